package com.ralsario.activitys;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博回调的activity
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
