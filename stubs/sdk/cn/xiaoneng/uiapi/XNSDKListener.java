// Stand-in for the Xiaoneng customer-service SDK's callback interface (cn.xiaoneng.uiapi.XNSDKListener).
package cn.xiaoneng.uiapi;

public interface XNSDKListener {
    void onChatMsg(boolean isSelfMsg, String settingid, String settingname, String username, String msgcontent, long msgtime);

    void onUnReadMsg(String settingid, String settingname, String username, String msgcontent, int messagecount);

    void onClickMatchedStr(String returnstr, String matchstr);

    void onClickUrlorEmailorNumber(int contentType, String urlorEmailorNumber);

    void onClickShowGoods(int appgoodsinfo_type, int clientgoodsinfo_type, String goods_id, String goods_name,
            String goods_price, String goods_image, String goods_url, String goods_showurl);

    void onError(int errorcode);
}
