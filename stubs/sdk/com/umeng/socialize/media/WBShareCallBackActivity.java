// Stand-in for Umeng share's Weibo callback screen (com.umeng.socialize.media.WBShareCallBackActivity): a plain
// Activity; no Weibo client ever calls back here.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
