/*
 * Holds app-wide session state in one shared instance and converts between command names and the
 * server's JSON. A caller first sets the input fields a command reads (for example SMSChecksum,
 * setSmsCodeType or the current cart), then calls interactWithServer with command names.
 * getParameter encodes one request object per command and sends them as one array. handleMessages
 * routes each reply element to handleMessage, which decodes bodies whose Command ends in "Resp"
 * into fields such as todayOrders, cardList or currentCart. Callers read those fields afterwards
 * and turn a non-zero status into text with error().
 */
package com.ralsario.models.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.business.ResponsErrorHelper;
import com.ralsario.common.constant.Config;
import com.ralsario.db.DaoManager;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.Card;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSCouponItem;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCatagory;
import com.ralsario.models.DSLunbo;
import com.ralsario.models.DSMessage;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.InvitInfo;
import com.ralsario.models.OrderBean;
import com.ralsario.models.Paymethod;
import com.ralsario.models.Profile;
import com.ralsario.models.ResFood;
import com.ralsario.models.SerachFood;
import com.ralsario.models.SuccessH5;
import com.ralsario.models.response.body.CreateOrderBody;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.protocol.ChangePayPassword;
import com.ralsario.protocol.CheckAddress;
import com.ralsario.protocol.CheckCard;
import com.ralsario.protocol.CheckCoupon;
import com.ralsario.protocol.CheckMembership;
import com.ralsario.protocol.DeleteHistoryAddress;
import com.ralsario.protocol.DoGiftCardRecharge;
import com.ralsario.protocol.DoLogout;
import com.ralsario.protocol.GetAdvertiseList;
import com.ralsario.protocol.GetAreaList;
import com.ralsario.protocol.GetAuthorizationCode;
import com.ralsario.protocol.GetCardList;
import com.ralsario.protocol.GetHistoryAddress;
import com.ralsario.protocol.GetHistoryOrderList;
import com.ralsario.protocol.GetProfile;
import com.ralsario.protocol.GetPublicAllocation;
import com.ralsario.protocol.GetRemarkList;
import com.ralsario.protocol.GetRestaurantMessageList;
import com.ralsario.protocol.GetSMSCode;
import com.ralsario.protocol.GetTodayOrderList;
import com.ralsario.protocol.GetUserTradeRecord;
import com.ralsario.protocol.GetViableCoupon;
import com.ralsario.protocol.ResetPassword;
import com.ralsario.protocol.SetVerifySMSPay;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

//网络请求信息整合需要用到的model类
public class RalsaRioSession {

    /**
     * Status value for success; handleMessages stops at the first element whose status differs
     * from it.
     */
    protected static final int RALSARIO_ERROR_SUCCESS = 0;

    /**
     * Sent by getParameter when encoding GetAdvertiseList. The response handler keeps only
     * Catagory "4" ads, whatever value was requested here.
     */
    public String advertiseCatagory= "1";

    /**
     * volatile is what makes the double-checked locking in getInstance work: another thread cannot
     * see a reference to a half-built object.
     */
    private static volatile RalsaRioSession instance = null;
    public final String DESCRIPTOR = "com.umeng.share";
    /**
     * Not assigned by any shown method.
     */
    public CreateOrderBody orderResp;
    public boolean isBackFromSetmark = false;    //附加要求

    public String htmlToActivityStr ;             //Html代码暂存类
    /**
     * Filled only by decoding a CheckAddressResp.
     */
    public ArrayList<Object> reply;

    /**
     * Replaced by each successful GetRestaurantMessageListResp.
     */
    public ArrayList<DSMessage> messages;
    public SuccessH5 orderSuccessH5; //支付成功h5链接

    public String historyRestaurantDetail = "";
    public Double onlinePenment = 0.0; //限制在线支付金额上限，给app来根据这个金额来判断是否需要再次支付

    /**
     * Replaced as a whole by each GetTodayOrderListResp. The LinkedHashMap keeps the order in
     * which the decoder inserted the orders.
     */
    public LinkedHashMap<String, OrderBean> todayOrders;
    /**
     * Replaced as a whole by each GetHistoryOrderListResp, just like todayOrders.
     */
    public LinkedHashMap<String, OrderBean> historyOrders;

    public OrderBean DoAgainOrderBean;                 //再来一单时候的orderbean对象
    /**
     * Set from GetCardListResp on status 0 or 2.
     */
    public List<Card> cardList;

    public String foodID;  //设置点餐步骤中有用
    public String restaurantID; //设置成员变量可以传到界面中去，餐馆id 流程中可以用到
    public boolean isChangeLogin = false;
    /**
     * Holds only the Catagory "4" ads from GetAdvertiseListResp. The same list object is cleared
     * and refilled, so holders of the reference see new contents.
     */
    public List<DSLunbo> orderAdvertise;       //订单页轮播层

    public boolean isChangeGetRestaurantByLastAddress = false;    //是否添加地址之后进入了首页餐馆列表
    public boolean isLogined = false;                            //是否已经登录
    /**
     * Overwritten from every parsed response body, so after a batch it holds the tip of the last
     * element handled. error() shows it for codes 2 and 10.
     */
    public String upgradeTips;   //返回码为2时返回的status tips
    public boolean isHistoryRestaurant = false;    //用以判断返回时需要返回两次的附加要求页面
    public boolean isDoAgainToLogin = false;      //用于判断再来一单点登录的返回
    public float cardFavorable;                   //点完餐算出来要减去的钱（礼品卡）
    /**
     * Written from the ChangePayPasswordResp body.
     */
    public String tipForChangePayPsw; //修改支付密码后，后台返回的提示信息
    /**
     * Written from the SetVerifySMSPayResp body.
     */
    public String setVerifySMSPayTip; // 设置短信验证后， 后台返回的提示信息
    public int alreadyPrompt;         // 修改支付密码的一些步骤
    /**
     * Replaced by each GetViableCouponResp.
     */
    public ArrayList<DSCouponItem> newUserCouponItems; //用于新用户优惠券列表显示（从门店详情页返回时更新）

    /**
     * Together with PaymentPassword, read by getParameter for ChangePayPassword; both must be set
     * before that command is sent.
     */
    public String SMSChecksum;
    public String PaymentPassword;
    /**
     * payNotifyAmount, verifyCode and mode are the three inputs getParameter passes to
     * SetVerifySMSPay encoding.
     */
    public String payNotifyAmount;
    public String verifyCode;
    public String mode;
    public String OrderConversion_Type;

    /**
     * Written from DoGiftCardRechargeResp even on a failure status. error() returns it for code
     * 18.
     */
    public String GiftCardTip;

    public String sequenceID = "0";
    public String checkDigit = "0";
    public String channel = "daojiaweb";

    /**
     * Input: encoded into GetSMSCode requests.
     */
    public int setSmsCodeType = 1; //设置发送短信验证码的方式
    /**
     * Output: set from the decoded GetSMSCodeResp, so it can differ from setSmsCodeType.
     */
    public int getSmsCodeType = 1; //获取发送短信验证码的方式
    public int[] foodAddLocation = new int[2]; //餐馆详情页飞入购物车动画 起始位置
    public int[] endLocation = new int[2]; //餐馆详情页飞入购物车动画 结束位置
    public boolean isStart = false; //是否启动
    public boolean isFreshCart = false; //是否更新购物车列表
    public int foosKeywordPosition = 0;  //检索时候，关键字所在的位置
    public int timestampDiff;                 //服务器时间和手机本地系统时间的差值。 每次服务器时间更新时都要重新赋值。这个变量一直表示最新的差值。  提交订单时候使用的

    public boolean isStroll;
    public String foodKeyword;
    public String restaurantKeyword;
    public HashMap<String, DSFood> foodList = new HashMap<String, DSFood>();
    public HashMap<String, DSFood> hotFoodList = new HashMap<String, DSFood>();
    public HashMap<String, DSFoodCatagory> foodCatagoryList = new HashMap<String, DSFoodCatagory>();
    public HashMap<String, DSRestaurantCatagory> restaurantCatagoryList = new HashMap<String, DSRestaurantCatagory>();
    public HashMap<String, DSRestaurant> teaList = new HashMap<String, DSRestaurant>();
    public ArrayList<SerachFood> serachFoods = new ArrayList<SerachFood>();
    public ArrayList<DSCart> setMealMarketCartList = new ArrayList<DSCart>();
    public int pagePosition;
    public ResFood resFood = new ResFood();
    public ArrayList<DSAddressItem> addressItems;
    public String address;
    public String addressDetail;
    public String historyAddress;
    public String historyRestaurantAddress;
    public String suggest;
    public String addressAreaId;
    public double resLatitude;
    public double resLongitude;
    public Paymethod currentPayment;
    public String passwd;
    public long authorizationCode;
    public String picAddress;
    public String picName;
    public boolean isShowPic;
    public String cartID;
    public boolean isStarGPS;
    public String currentVersion, manufacturer, model, os_version, mac, imei, resolution;
    public int w, h;


    /**
     * The constructor is public, so separate instances can exist. Only the one from getInstance is
     * shared, and handleMessage writes into whichever instance it is called on.
     */
    public RalsaRioSession() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static RalsaRioSession getInstance() {

        if (instance == null) {
            synchronized (RalsaRioSession.class) {
                if (instance == null) {
                    instance = new RalsaRioSession();
                }
            }
        }
        return instance;
    }

    /**
     * Each array element must be an object with string fields "Command" and "Body". The return
     * value is the status of the last element handled. Example: for [A status 0, B status 1, C], A
     * is applied, B logs the user out, C is never parsed, and 1 is returned. An empty array
     * returns 0.
     */
    public int handleMessages(JSONArray response) {
        LogUtil.debug("handleMessages response is ===" + response.toString());
        int result = RALSARIO_ERROR_SUCCESS;
        for (int i = 0; i < response.length(); i++) {
            // optJSONObject gives null for a non-object element; the getString call that follows
            // then throws. The catch below logs it and moves on, and result keeps its previous
            // value.
            JSONObject tmpResponse = response.optJSONObject(i);
            String command;
            String body;
            try {
                command = tmpResponse.getString("Command");
                body = tmpResponse.getString("Body");
                LogUtil.debug("body ===" + body);
                result = handleMessage(command, body);
                // Stopping here means later replies in the same batch are not applied after a
                // failure status.
                if (result != RALSARIO_ERROR_SUCCESS) break;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Parses Body and reads Status and UpgradeTips. Status 1 logs the user out. Status 0 or 2, or
     * one of five commands listed below, leads to command-specific decoding into fields. Any other
     * status is returned without decoding. Any exception while parsing or decoding yields 130, the
     * same code interactWithServer returns when no reply came.
     */
    protected int handleMessage(String command, String respData) {
        LogUtil.debug(command + " response is ===" + respData);
        int result = RALSARIO_ERROR_SUCCESS;
        try {
            JSONObject respObject = new JSONObject(respData);
            // validate response errors

            result = respObject.getInt("Status");

            // getString throws when the key is absent, so a body without UpgradeTips turns even a
            // status 0 reply into 130.
            upgradeTips = respObject.getString("UpgradeTips");

            // Treated as an expired login: the stored profile's order count and balances are
            // zeroed and saved, and the stored token is cleared. This branch wins even for the
            // five commands listed below.
            if (result == 1) { //可能登录信息过期，自动退出登录 --------------------------------------
                isLogined = false;
                Profile profile = AppUtil.getProfile();
                profile.TodayOrders = 0;
                profile.Balance = 0;
                profile.BalancePayment = 0;

                AppUtil.updateProfile(profile);
                SPUtil.putToken("");
            } else if (result == RALSARIO_ERROR_SUCCESS
                    || result == 2
                    || TextUtils.equals(command, "CheckCardResp")
                    || TextUtils.equals(command, "CheckCouponResp")
                    || TextUtils.equals(command, "DoGiftCardRechargeResp")
                    || TextUtils.equals(command, "CreateOrderResp")
                    || TextUtils.equals(command, "GetProfileResp")
            ) {
                if (TextUtils.equals(command, "GetAdvertiseListResp")) {
                    GetAdvertiseList getAdvertiseList = new GetAdvertiseList();
                    List<DSLunbo> arDS = getAdvertiseList.decoding(respData);

                    //通过catagory区分不同的轮播广告
                    if (orderAdvertise == null){
                        orderAdvertise = new ArrayList<>();
                    } else {
                        orderAdvertise.clear();
                    }
                    for (DSLunbo ds : arDS) {
                        if ("4".equals(ds.Catagory)) {
                            orderAdvertise.add(ds);
                        }
                    }
                }
                else if (TextUtils.equals(command, "GetAreaListResp")) {
                    GetAreaList getAreaList = new GetAreaList();
                    // All stored areas are deleted before the inserts, so the table holds only the
                    // current city's areas. If decoding then throws, the table stays empty and 130
                    // is returned.
                    DaoManager.getInstance().getAreaDao().deleteAll();
                    // CityID gets "" appended to make the string argument. Each list element is a
                    // map whose "area" entry is cast to DSArea and upserted.
                    ArrayList<HashMap<String, Object>> listHashmap =  getAreaList.decoding(respData, AddressUtil.getCurrentLandmarkInfo().CityID + "");
                    for (int i = 0; i < listHashmap.size(); i++) {
                        AreaDBUtil.insertOrUpdataArea((DSArea) listHashmap.get(i).get("area"));
                    }
                }
                else if (TextUtils.equals(command, "GetRestaurantMessageListResp")) {
                    GetRestaurantMessageList getRestaurantMessageList = new GetRestaurantMessageList();
                    messages = getRestaurantMessageList.decoding(respObject);
                }
                else if (TextUtils.equals(command, "GetProfileResp")) {
                    GetProfile getProfile = new GetProfile();
                    Profile profile = getProfile.decoding(respObject);
                    if (profile != null) {
                        saveInviteInfo(profile.InvitInfo);
                    }
                    AppUtil.updateProfile(profile);
                    if (result == RALSARIO_ERROR_SUCCESS) {
                        isLogined = true;
                    } else {
                        isLogined = false;
                    }
                }
                else if (TextUtils.equals(command, "DoRegisterResp")) {
                    // Only sets the flag on success; a failed registration leaves isLogined as it
                    // was.
                    if (result == RALSARIO_ERROR_SUCCESS) {
                        isLogined = true;
                    }
                }
                else if (TextUtils.equals(command, "CheckAddressResp")) {
                    CheckAddress checkAddress = new CheckAddress();
                    reply = checkAddress.decoding(respObject);
                }
                else if (TextUtils.equals(command, "GetTodayOrderListResp")) {
                    GetTodayOrderList getTodayOrderList = new GetTodayOrderList();
                    todayOrders = getTodayOrderList.decoding(respData);
                }
                else if (TextUtils.equals(command, "GetHistoryOrderListResp")) {
                    GetHistoryOrderList getHistoryOrderList = new GetHistoryOrderList();
                    historyOrders = getHistoryOrderList.decoding(respData);
                }
                else if (TextUtils.equals(command, "GetCardListResp")) {
//待确认
                    GetCardList getCardList = new GetCardList();
                    cardList = getCardList.decoding(respObject);
                }
                else if (TextUtils.equals(command, "CheckCardResp")) { //确认订单
//待确认
                    CheckCard checkCard = new CheckCard();
                    // The decoder receives the current cart and its result replaces currentCart.
                    // References taken earlier through getCurrentCart then point to the previous
                    // object.
                    currentCart = checkCard.decoding(respObject,getCurrentCart());
                }
                else if (TextUtils.equals(command, "CheckCouponResp")) {
//待确认
                    CheckCoupon checkCoupon = new CheckCoupon();
                    // The city is looked up by the current landmark's CityID as a string key, as
                    // getParameter does when encoding CheckCoupon.
                    DSCity currentCity = CityDBUtil.getCityList().get(AddressUtil.getCurrentLandmarkInfo().CityID + "");
                    currentCart = checkCoupon.decoding(respObject,getCurrentCart(),currentCity);
                }
                else if (TextUtils.equals(command, "DoLogoutResp")) {
                    // On success, clears the user table and the stored token. isLogined is not
                    // changed in this branch.
                    if (result == RALSARIO_ERROR_SUCCESS) {
                        DaoManager.getInstance().getUserDao().deleteAll();
                        SPUtil.putToken(""); //退出登录操作
                    }
                }
                else if (TextUtils.equals(command, "GetSMSCodeResp")) {
                    GetSMSCode getSMSCode = new GetSMSCode();
                    getSmsCodeType = getSMSCode.decoding(respObject);
                }
                else if (TextUtils.equals(command, "DoGiftCardRechargeResp")) {
                    DoGiftCardRecharge doGiftCardRecharge = new DoGiftCardRecharge();
                    GiftCardTip = doGiftCardRecharge.decoding(respObject);
                }
                else if (TextUtils.equals(command, "ChangePayPasswordResp")) {
                    ChangePayPassword changePayPassword = new ChangePayPassword();
                    tipForChangePayPsw = changePayPassword.decoding(respObject);
                }
                else if (TextUtils.equals(command, "SetVerifySMSPayResp")) {
                    SetVerifySMSPay setVerifySMSPay = new SetVerifySMSPay();
                    setVerifySMSPayTip = setVerifySMSPay.decoding(respObject);
                }
                else if (TextUtils.equals(command, "GetViableCouponResp")) { //获取新用户优惠券列表
                    GetViableCoupon getViableCoupon = new GetViableCoupon();
                    newUserCouponItems = getViableCoupon.decoding(respObject);
                }
            }
        } catch (Exception ex) {
            LogUtil.debug("JSONException ------>" + ex.toString());
            result = 130;
        }
        return result;
    }

    /**
     * Static: writes seven invite keys through the application context. A null argument writes
     * nothing. For a non-null one, InvitWords and its WeChat, Moments and SMS members are
     * dereferenced, so all must be present.
     */
    public static void saveInviteInfo(InvitInfo invitInfo) {
        if (invitInfo != null){
            SPUtil.putInviteInfo(RalsarioApplication.getInstance(),"isOpenInvite", invitInfo.IsopenInvit);
            SPUtil.putInviteInfo(RalsarioApplication.getInstance(),"WeChatTitle",    invitInfo.InvitWords.WeChat.Title);
            SPUtil.putInviteInfo(RalsarioApplication.getInstance(),"WeChatContent",  invitInfo.InvitWords.WeChat.Contents);
            SPUtil.putInviteInfo(RalsarioApplication.getInstance(),"MomentsTitle",   invitInfo.InvitWords.Moments.Title);
            SPUtil.putInviteInfo(RalsarioApplication.getInstance(),"MomentsContent", invitInfo.InvitWords.Moments.Contents);
            SPUtil.putInviteInfo(RalsarioApplication.getInstance(),"SmsTitle",       invitInfo.InvitWords.SMS.Title);
            SPUtil.putInviteInfo(RalsarioApplication.getInstance(),"SmsContent",     invitInfo.InvitWords.SMS.Contents);
        }
    }

    /**
     * Sends getParameter(commands) to Config.LOOKUPS and waits for the reply, which handleMessages
     * applies; returns its status, or 130 when no reply came. Blocks, so only for worker threads.
     */
    public int interactWithServer(List<String> commands, Object unusedA, Object unusedB) {
        // Anonymous listeners can only capture effectively final locals, so a one-element array
        // carries the reply out of the callback.
        final JSONArray[] reply = new JSONArray[1];
        // Count of one: both the success and the error callback release it, so await returns after
        // either outcome.
        final CountDownLatch done = new CountDownLatch(1);
        try {
            JSONRequestManager.postArray(Config.LOOKUPS, this, getParameter(commands, RalsarioApplication.getInstance()),
                    new RequestJsonListener() {
                        @Override
                        public void requestSuccess(JSONArray response) {
                            reply[0] = response;
                            done.countDown();
                        }

                        @Override
                        public void requestError(VolleyError error) {
                            done.countDown();
                        }
                    });
            // await has no timeout, so the calling thread waits until one of the two callbacks has
            // run.
            done.await();
        } catch (AuthFailureError | InterruptedException e) {
            e.printStackTrace();
        }
        return reply[0] == null ? 130 : handleMessages(reply[0]);
    }

    /**
     * Produces a JSON array string with one object per command, in the order given, each built
     * from the current session, profile and landmark state. An unrecognised name still adds an
     * empty object, so positions stay aligned. Example: ["GetProfile", "GetSMSCode"] gives a
     * two-element array, the second encoded with setSmsCodeType.
     */
    public String getParameter(List<String> commands, Context mContext) {
        JSONArray jsonArray = new JSONArray();
        for (final String command : commands) {


            JSONObject jsonObject = new JSONObject();


            if (TextUtils.equals(command, "GetAdvertiseList")) {
                GetAdvertiseList getAdvertiseList = new GetAdvertiseList();
                jsonObject = getAdvertiseList.encoding(advertiseCatagory);
            } else if (TextUtils.equals(command, "GetAreaList")) {
                GetAreaList getAreaList = new GetAreaList();
                // Converts CityID to text and parses it back to an int, using "0" when the text is
                // empty.
                int cityID = Integer.parseInt(TextUtils.isEmpty(AddressUtil.getCurrentLandmarkInfo().CityID + "" ) ? "0" : AddressUtil.getCurrentLandmarkInfo().CityID + ""  );
                jsonObject = getAreaList.encoding(cityID);
            }

            else if (TextUtils.equals(command, "GetProfile")) {
                GetProfile getProfile = new GetProfile();
                jsonObject = getProfile.encoding();
            }
            else if (TextUtils.equals(command, "CheckMembership")) {
                CheckMembership checkMembership = new CheckMembership();
                jsonObject = checkMembership.encoding(AppUtil.getProfile().PersonalInformation.Mobile);
            }
            else if (TextUtils.equals(command, "GetAuthorizationCode")) {
                GetAuthorizationCode getAuthorizationCode = new GetAuthorizationCode();
                jsonObject = getAuthorizationCode.encoding(AppUtil.getProfile().PersonalInformation.Mobile);
            }
            else if (TextUtils.equals(command, "GetAddressList")) {
                GetHistoryAddress getHistoryAddress = new GetHistoryAddress();
                jsonObject = getHistoryAddress.encoding();
            }
            else if (TextUtils.equals(command, "GetHistoryOrderList")) {
                GetHistoryOrderList getHistoryAddress = new GetHistoryOrderList();
                jsonObject = getHistoryAddress.encoding();
            }
            else if (TextUtils.equals(command, "CheckAddress")) {
                CheckAddress checkAddress = new CheckAddress();
                jsonObject = checkAddress.encoding(AddressUtil.getCurrentLandmarkInfo().LandmarkName.trim());
            }
            else if (TextUtils.equals(command, "ResetPassword")) {
                ResetPassword resetPassword = new ResetPassword();
                // The new password is read from the stored key "newPassword", so the caller must
                // store it before sending ResetPassword.
                jsonObject = resetPassword.encoding(AppUtil.getProfile().PersonalInformation.Mobile, SPUtil.get("newPassword"));
            }

            else if (TextUtils.equals(command, "GetTodayOrderList")) {
                GetTodayOrderList getTodayOrderList = new GetTodayOrderList();
                jsonObject = getTodayOrderList.encoding();
            }
            else if (TextUtils.equals(command, "DoLoadRemark")) {
                GetRemarkList getRemarkList = new GetRemarkList();
                jsonObject = getRemarkList.encoding(AddressUtil.getCurrentLandmarkInfo().AreaId);
            }
            else if (TextUtils.equals(command, "GetCardList")) {
                GetCardList getCardList = new GetCardList();
                jsonObject = getCardList.encoding();
            }
            else if (TextUtils.equals(command, "DeleteHistoryAddress")) {
                DeleteHistoryAddress deleteHistoryAddress = new DeleteHistoryAddress();
                jsonObject = deleteHistoryAddress.encoding(AddressUtil.getCurrentLandmarkInfo().LandmarkName);
            }

            else if (TextUtils.equals(command, "CheckCard")) { //确认订单
                CheckCard checkCard = new CheckCard();
                // Requires the current cart to have cartInfo set; its Card is what the server
                // checks.
                jsonObject = checkCard.encoding(getCurrentCart().cartInfo.Card);
            }
            else if (TextUtils.equals(command, "CheckCoupon")) {
                CheckCoupon checkCoupon = new CheckCoupon();
                // Appending "" turns the integer CityID into the string key the city map uses.
                DSCity currentCity = CityDBUtil.getCityList().get(AddressUtil.getCurrentLandmarkInfo().CityID + ""); //用于整形转string
                jsonObject = checkCoupon.encoding(getCurrentCart(), currentCity);
            }

            else if (TextUtils.equals(command, "DoLogout")) {
                DoLogout doLogout = new DoLogout();
                jsonObject = doLogout.encoding();
            }
            else if (TextUtils.equals(command, "GetSMSCode")) {
                GetSMSCode getSMSCode = new GetSMSCode();
                jsonObject = getSMSCode.encoding(setSmsCodeType);
            }
            else if (TextUtils.equals(command, "GetUserTradeRecord")) {
                GetUserTradeRecord getUserTradeRecord = new GetUserTradeRecord();
                jsonObject = getUserTradeRecord.encoding();
            }

            else if (TextUtils.equals(command, "ChangePayPassword")) {
                ChangePayPassword changePayPassword = new ChangePayPassword();
                jsonObject = changePayPassword.encoding(SMSChecksum,PaymentPassword);
            }
            else if (TextUtils.equals(command, "SetVerifySMSPay")) {
                SetVerifySMSPay setVerifySMSPay = new SetVerifySMSPay();
                jsonObject = setVerifySMSPay.encoding(verifyCode,payNotifyAmount,mode);
            }

            else if (TextUtils.equals(command, "GetViableCoupon")) {
                GetViableCoupon getViableCoupon = new GetViableCoupon();
                jsonObject = getViableCoupon.encoding();
            }

            else if (TextUtils.equals(command, "GetPublicAllocation")) {
                GetPublicAllocation getPublicAllocation = new GetPublicAllocation();
                jsonObject = getPublicAllocation.encoding();
            }
            // Runs for every command, matched or not, which keeps the request and reply lists the
            // same length.
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Package-private, starting as an empty DSCart. It is replaced by setCurrentCart and by
     * CheckCardResp and CheckCouponResp decoding, so call getCurrentCart again after those rather
     * than keeping an old reference.
     */
    DSCart currentCart = new DSCart();

    public void setCurrentCart(DSCart currentCart) {
        this.currentCart = currentCart;
    }

    public DSCart getCurrentCart() {
        return currentCart;
    }

    /**
     * Turns a status from handleMessage or interactWithServer into display text. For 2 it shows
     * upgradeTips, or the generic loading error string when upgradeTips is null or empty. For 10
     * it returns upgradeTips unchecked, and for 18 GiftCardTip. Every other code, including 130,
     * goes to ResponsErrorHelper.
     */
    public String error(int errCode, Resources res) {

        String errStr;
        switch (errCode) {
        /*THIS CAN BE CHANGED TO TIPS FROM BACK*/
            case 2:
                if (TextUtils.isEmpty(upgradeTips)) {
                    errStr = res.getString(R.string.public_loading_msg_error);
                } else {
                    errStr = upgradeTips;
                }
                break;

            case 10:
                errStr = upgradeTips;
                break;
            case 18:
                errStr = GiftCardTip;
                break;

            default:
                errStr = ResponsErrorHelper.instance().error(errCode, res);
                break;
        }

        return errStr;
    }


}
