// Stand-in for the Xiaoneng customer-service SDK (cn.xiaoneng.uiapi.Ntalker). There is no chat service here:
// each call keeps what it was given and answers 0 (success), so the app's flow runs; no chat window opens.
package cn.xiaoneng.uiapi;

import android.content.Context;

public class Ntalker {
    private static final Ntalker INSTANCE = new Ntalker();

    public boolean initialized, debug, loggedIn;
    public String siteId, userId, userName, chatSettingId;
    public int userLevel;
    public XNSDKListener listener;

    public static Ntalker getInstance() {
        return INSTANCE;
    }

    public int initSDK(Context context, String siteid, String sdkkey) {
        siteId = siteid;
        initialized = true;
        return 0;
    }

    public int enableDebug(boolean on) {
        debug = on;
        return 0;
    }

    public void setSDKListener(XNSDKListener l) {
        listener = l;
    }

    public void removeSDKListener(XNSDKListener l) {
        if (listener == l) listener = null;
    }

    public int login(String uid, String uname, int ulevel) {
        userId = uid;
        userName = uname;
        userLevel = ulevel;
        loggedIn = true;
        return 0;
    }

    public int startChat(Context context, String settingid, String groupName, String kefuId, Object chatParams,
            Class<?> chatActivity, boolean showSessionEnd) {
        chatSettingId = settingid;
        return 0;
    }

    public int logout() {
        loggedIn = false;
        chatSettingId = null;
        return 0;
    }

    public int destroy() {
        initialized = false;
        listener = null;
        return 0;
    }
}
