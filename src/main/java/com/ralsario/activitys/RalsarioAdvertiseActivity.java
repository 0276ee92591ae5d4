/*
 * Shows a full-screen splash advert and then opens RalsarioActivityGroup, either after a 3-second
 * delay or at once when the skip button is tapped. onCreate loads the stored carousel picture from
 * SPUtil through ImageLoaderUtil, writes its Picture value back with saveLunbo and posts a delayed
 * message to MyHander. Both routes start the group with REORDER_TO_FRONT and finish this activity.
 * onDestroy removes the pending message, so finishing through skip does not trigger a second
 * launch.
 */
package com.ralsario.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.handler.BaseHandler;
import com.ralsario.models.DSLunbo;
import com.ralsario.util.AppUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.SPUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * @ClassName: com.ralsario.activitys.RalsarioAdvertiseActivity
 * @Description: 广告页
 */
public class RalsarioAdvertiseActivity extends RalsaRioBaseActivity implements View.OnClickListener {
    private MyHander myHander;
    private Button tv_skip_advertise;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppUtil.hideNavigation(this);
        setContentView(R.layout.ralsario_advertise_activity);
        tv_skip_advertise = (Button) findViewById(R.id.tv_skip_advertise);
        tv_skip_advertise.setOnClickListener(this);
        ImageView imgPic = (ImageView) findViewById(R.id.img_pic);
        DSLunbo dsLunbo = SPUtil.getLunbo();
        String url = AppUtil.getPublicAllocation().ImageUrl + dsLunbo.Picture;
        // With no picture, the URL is left blank rather than set to the image base path alone.
        if(TextUtils.isEmpty(dsLunbo.Picture)) {
        	url = "";
        }
        // The image is cached on disk but not in memory, and the view is cleared before loading so
        // that no earlier image shows.
        ImageLoaderUtil.display(url, imgPic, new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build());
        SPUtil.saveLunbo(dsLunbo.Picture);
        myHander = new MyHander(this);
        gotoRalsaRio();
    }

    /**
     * @Description: 3s后，进入DaojiaActivityGroup
     */
    private void gotoRalsaRio() {
        // Posts message code 1 after 3000 ms; MyHander acts on any message it receives.
        myHander.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip_advertise:
                // REORDER_TO_FRONT brings an existing RalsarioActivityGroup forward instead of
                // stacking a new one.
                Intent mainIntent = new Intent(RalsarioAdvertiseActivity.this, RalsarioActivityGroup.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mainIntent);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages here stops the delayed launch from firing after the skip button
        // has already started the group.
        if (myHander != null) {
            myHander.removeCallbacksAndMessages(null);
            myHander = null;
        }
        super.onDestroy();
    }

    private static class MyHander extends BaseHandler<RalsarioAdvertiseActivity> {
        public MyHander(RalsarioAdvertiseActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(RalsarioAdvertiseActivity reference,
                                     Message msg) {
            // Makes the same launch as the skip button, plus a fade transition applied after
            // finish.
            Intent mainIntent = new Intent(reference, RalsarioActivityGroup.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            reference.startActivity(mainIntent);
            reference.finish();
            reference.overridePendingTransition(R.anim.ad_alphain, R.anim.ad_alphaout);
        }
    }
}
