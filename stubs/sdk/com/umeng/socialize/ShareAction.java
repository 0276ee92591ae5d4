// Stand-in for Umeng share's ShareAction: keeps platform, content and callback. No platform client (WeChat, QQ,
// Weibo) is installed here, so share() reports an error to the callback, as the SDK does for a missing client.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    public final Activity activity;
    public SHARE_MEDIA platform;
    public ShareContent content;
    public UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        this.content = content;
        return this;
    }

    public void share() {
        if (callback != null) callback.onError(platform, new Throwable("no " + platform + " client installed"));
    }
}
