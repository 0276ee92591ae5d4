// Stand-in for Umeng online config (com.umeng.onlineconfig.OnlineConfigAgent): no server; an update only
// records that it was asked for.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();
    public int updateRequests;

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context) {
        updateRequests++;
    }
}
