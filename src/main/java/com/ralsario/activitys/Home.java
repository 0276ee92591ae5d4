/*
 * Builds the user-center screen. onCreate picks the cached DSCity that matches the current
 * landmark's CityID, then inflates the head, zoom and content views into a pull-to-zoom scroll
 * view, animates them in, wires every row to onClick and registers a local red-dot receiver. Each
 * onResume posts a GetProfile request. On success the handler stores the profile, calls initData
 * to fill the name, points, balance, coupons and VIP badge, and reloads the avatar when its URL
 * changed. An error with code 1 drops the login state instead. onClick sends most rows to their
 * screens, routing logged-out users to Login, and onDestroy unregisters the receiver.
 */
package com.ralsario.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSCity;
import com.ralsario.models.Profile;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.ImageUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.XNUtil;
import com.ralsario.widget.HomeItemView;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.PullToZoomScrollViewEx;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
@SuppressLint("InflateParams")
public class Home extends RalsaRioBaseActivity implements View.OnClickListener {

    /**
     * The three pieces handed to PullToZoomScrollViewEx. They are created in loadViewForCode, and
     * initData later toggles parts of contentView by id.
     */
    private View headView;
    private View contentView;
    private ImageView zoomView;
    private PullToZoomScrollViewEx scrollView;

    private LinearLayout mLayoutLogin;
    private ImageView mUserPictureImage;
    private TextView mTxtName;
    private ImageView mVipStatusImageView;
    private HomeItemView mPreferential;
    private HomeItemView mBalance;
    private HomeItemView mPoints;
    private HomeItemView mGetPreferential;
    private HomeItemView mDeliveryAddress;
    private HomeItemView mMyCollection;
    private HomeItemView mVipCard;
    private HomeItemView mVip;
    private HomeItemView mHelpCenter;
    private HomeItemView mMessageCenter;
    private HomeItemView mCustomerService;
    private HomeItemView mAboutHome;

    private DecimalFormat df = new DecimalFormat("######0.00");
    // 用户信息
    private Profile profile;
    /**
     * Set once in onCreate. When no cached city matches, it falls back to a blank DSCity, so the
     * field is non-null after onCreate.
     */
    private DSCity city;
    /**
     * Starts true so the first successful profile response loads the avatar even when the stored
     * URL equals the new one. The success handler sets it false after that load.
     */
    private boolean isRefreshHeadImage = true; // 首次进入或头像地址变化时刷新头像

    private boolean isOpenXNChat = false;
    /**
     * Public and static, so it can be set from outside this instance. onResume reads it once: when
     * true it opens customer service and clears the flag, so the opening happens only on the next
     * resume.
     */
    public static boolean isLoginTOXNChat = false;
    /**
     * Passed unchanged to XNUtil's initCustomerServiceInfo, both from the customer_service row and
     * from onResume.
     */
    private String XN_settingId = "YOUR_XN_SETTING_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        // Copies the cached city map's values and scans them in order. The first city whose CityID
        // equals the current landmark's CityID wins, and the scan stops there.
        ArrayList<DSCity> cities = new ArrayList<DSCity>(CityDBUtil.getCityList().values());
        for (int i = 0; i < cities.size(); i++) {
            if (AddressUtil.getCurrentLandmarkInfo().CityID == cities.get(i).CityID) {
                city = cities.get(i);
                break;
            }
        }
        // With no match, or an empty city list, a new DSCity is used so later code never sees
        // null.
        if (city == null) {
            city = new DSCity();
        }
        // loadViewForCode must run first, because initListener attaches listeners to the views it
        // looks up; reversing the two would dereference null fields.
        loadViewForCode();
        initListener();
        /**
         * 注册广播
         */
        registrReceiver();
    }

    /**
     * 注册广播
     */
    private void registrReceiver() {
        // Three local actions share one filter. showRedDot and hidenAllRedDot have branches in
        // redDotReceiver, and onClick sends hidenRedDot when a coupon dot is cleared.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("showRedDot");
        intentFilter.addAction("hidenRedDot");
        intentFilter.addAction("hidenAllRedDot");
        // LocalBroadcastManager delivers only within this process. The registration holds a
        // reference to this activity until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(Home.this).registerReceiver(redDotReceiver, intentFilter);
    }

    private void loadViewForCode() {

        // With a null root, the attach flag has no effect, so the true passed on the next line
        // changes nothing. Each view is returned detached and later added by the scroll view's
        // setters.
        headView = LayoutInflater.from(this).inflate(R.layout.mycenter_head_view, null, false);
        zoomView = (ImageView) LayoutInflater.from(this).inflate(R.layout.mycenter_zoom_view, null, true);
        contentView = LayoutInflater.from(this).inflate(R.layout.mycenter_content_view, null, false);

        mLayoutLogin = (LinearLayout) headView.findViewById(R.id.layout_login);
        mUserPictureImage = (ImageView) headView.findViewById(R.id.user_picture_image);
        mTxtName = (TextView) headView.findViewById(R.id.txt_name);
        mVipStatusImageView = (ImageView) headView.findViewById(R.id.imgV_vip);

        mPreferential = (HomeItemView) contentView.findViewById(R.id.preferential);
        mBalance = (HomeItemView) contentView.findViewById(R.id.balance);
        mPoints = (HomeItemView) contentView.findViewById(R.id.points);
        mGetPreferential = (HomeItemView) contentView.findViewById(R.id.get_preferential);
        mDeliveryAddress = (HomeItemView) contentView.findViewById(R.id.delivery_address);
        mMyCollection = (HomeItemView) contentView.findViewById(R.id.my_collection);
        mVipCard = (HomeItemView) contentView.findViewById(R.id.vip_card);
        mVip = (HomeItemView) contentView.findViewById(R.id.vip_center);
        mHelpCenter = (HomeItemView) contentView.findViewById(R.id.help_service_center);
        mMessageCenter = (HomeItemView) contentView.findViewById(R.id.message_center);
        mCustomerService = (HomeItemView) contentView.findViewById(R.id.customer_service);
        mAboutHome = (HomeItemView) contentView.findViewById(R.id.about_home);

        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        // The intro animation starts right after the views are handed to the scroll view. The
        // avatar is looked up from headView again here, giving the same view as mUserPictureImage.
        startAnim(headView, zoomView, contentView, headView.findViewById(R.id.user_picture_image));

        // The header spans the full screen width and has a height of 245 - 8 = 237 dp, converted
        // to pixels.
        scrollView.setHeaderViewSize(DeviceInfoUtils.getScreenWidth(this), DensityUtils.dip2px(245 - 8));
    }

    /**
     * 加载网络头像
     */
    public void loadHeadImage() {
        // The avatar loads only when the user is logged in and a head image URL is stored, with
        // user_picture as the loader's placeholder. Otherwise only the zoom background is reset,
        // and the avatar view is left as it is.
        if (RalsaRioSession.getInstance().isLogined && !TextUtils.isEmpty(ImageUtil.getHeadImageURL())) {
            ImageLoaderUtil.display(ImageUtil.getHeadImageURL(), mUserPictureImage, ImageLoaderOptionsUtil.getHeadImageOptions(R.drawable.user_picture));
        } else {
            zoomView.setImageResource(R.drawable.user_picture_background);
        }
    }

    /**
     * Rebuilds the screen from the cached profile and the login flag. The profile success and
     * error handlers call it, as does a RESULT_OK return for request code 10, so it has to cope
     * with being run repeatedly.
     */
    private void initData() {
        if (RalsaRioSession.getInstance().isLogined) {
            mTxtName.setText("");
            profile = AppUtil.getProfile();
            if (profile != null) {
                String name;
                // Names over 5 characters keep their first 5 plus "...". For example, "Alexander"
                // becomes "Alexa...", while a 5-character name is shown whole.
                if (!TextUtils.isEmpty(profile.PersonalInformation.Name) && profile.PersonalInformation.Name.length() > 5) {
                    name = profile.PersonalInformation.Name.substring(0, 5) + "...";
                } else {
                    name = profile.PersonalInformation.Name;
                }
                mTxtName.setText(name);
                mTxtName.setCompoundDrawablePadding(DensityUtils.dip2px(5));
                // Gender 1 puts the male icon to the right of the name, and any other value puts
                // the female icon, with 5 dp of padding.
                mTxtName.setCompoundDrawablesWithIntrinsicBounds(0, 0, profile.PersonalInformation.Gender == 1 ? R.drawable.gender_male : R.drawable.gender_female, 0);

                // Negative points, balance or coupon counts display as "0". The balance goes
                // through formatBalance so whole amounts drop their decimals.
                mPoints.setItemContent(profile.Point >= 0 ? "" + profile.Point : "0");
                mPoints.setItemContentUnitText("分");
                mBalance.setItemContent(profile.Balance >= 0 ? ("" + formatBalance(profile)) : "0");
                mBalance.setItemContentUnitText("元");
                mPreferential.setItemContent(profile.CouponNum >= 0 ? ("" + String.valueOf(profile.CouponNum)) : "0");
                mPreferential.setItemContentUnitText("张");
            }

            //会员有效期内始终显示会员标志，否则只在VipStatus为1时显示
            boolean isHidenVipImage = profile.VipEffective.Status == 1 ? true : false;
            // While VipEffective.Status is 1, the badge stays visible, and VipStatus 1 picks the
            // large VIP icon while any other value picks to_be_vip. Outside that period, the badge
            // appears only for VipStatus 1.
            if (isHidenVipImage) {
                mVipStatusImageView.setVisibility(View.VISIBLE);
                mVipStatusImageView.setImageResource(profile.PersonalInformation.VipStatus == 1 ? R.drawable.vip_larger_icon : R.drawable.to_be_vip);
            } else {
                if (profile.PersonalInformation.VipStatus == 1) {
                    mVipStatusImageView.setVisibility(View.VISIBLE);
                    mVipStatusImageView.setImageResource(R.drawable.vip_larger_icon);
                } else {
                    mVipStatusImageView.setVisibility(View.GONE);
                    mVipStatusImageView.setImageResource(R.drawable.to_be_vip);
                }
            }

        } else {
            //init vip status
            mVipStatusImageView.setVisibility(View.GONE);
            // The logged-out layout: default avatar and background, the login prompt with no
            // gender icon, and the coupon, balance and points values hidden, with their selector
            // icons restored.
            zoomView.setImageResource(R.drawable.user_picture_background);
            mTxtName.setText(R.string.login_or_register);
            mTxtName.setCompoundDrawablePadding(0);
            mTxtName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mUserPictureImage.setImageResource(R.drawable.user_picture);
            mPreferential.setContentVisiblity(View.GONE);
            mPreferential.setItemIcon(getResources().getDrawable(R.drawable.selector_preferential));
            mBalance.setItemIcon(getResources().getDrawable(R.drawable.selector_balance));
            mBalance.setContentVisiblity(View.GONE);
            mPoints.setItemIcon(getResources().getDrawable(R.drawable.selector_points));
            mPoints.setContentVisiblity(View.GONE);
        }
        //红点是否显示
        if (SPUtil.getBoolean("showRedDot") && RalsaRioSession.getInstance().isLogined) {
            // This only ever shows the coupon dot. Hiding it happens in onClick and in
            // redDotReceiver, so a dot already shown stays until one of those runs.
            mPreferential.setRedDotVisiblity(View.VISIBLE);
        }

        // MsgCenterOpen 1 shows the message-center row and customer_line, and hides text_line and
        // tv_stateposition. Any other value reverses all four.
        if (AppUtil.getPublicAllocation().MsgCenterOpen == 1) {
            mMessageCenter.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.customer_line).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.text_line).setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_stateposition).setVisibility(View.GONE);
            //消息中心新消息通提示
            if (AppUtil.getProfile().NewMsgCount > 0 && RalsaRioSession.getInstance().isLogined) {
                // The unread dot needs a positive NewMsgCount and a logged-in user.
                mMessageCenter.setRedDotVisiblity(View.VISIBLE);
            }
        } else {
            mMessageCenter.setVisibility(View.GONE);
            contentView.findViewById(R.id.customer_line).setVisibility(View.GONE);
            contentView.findViewById(R.id.text_line).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_stateposition).setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // 用户信息
        mLayoutLogin.setOnClickListener(this);
        // Every row and the VIP badge share this activity as listener, so all taps go to onClick's
        // switch on view id.
        mPreferential.setOnClickListener(this);
        mBalance.setOnClickListener(this);
        mPoints.setOnClickListener(this);
        mGetPreferential.setOnClickListener(this);
        // vip center
        mDeliveryAddress.setOnClickListener(this);
        mMyCollection.setOnClickListener(this);
        mVipCard.setOnClickListener(this);
        mVipStatusImageView.setOnClickListener(this);// 头部vip图片icon 进入会员中心
        mVip.setOnClickListener(this);
        // setting center
        mHelpCenter.setOnClickListener(this);
        mMessageCenter.setOnClickListener(this);
        mAboutHome.setOnClickListener(this);
        mCustomerService.setOnClickListener(this);
    }

    /**
     * 动画出现
     *
     * @param v1 标题
     * @param v2 背景
     * @param v3 内容
     * @param v4 头像
     */
    public void startAnim(View v1, final View v2, final View v3, View v4) {

        // fromY of -1 relative to self starts the header and the zoom background one full own
        // height above their place. They slide down over 500 ms after a 100 ms offset, and both
        // views share this AnimationSet.
        AnimationSet animup = new AnimationSet(true);
        TranslateAnimation mup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        mup.setDuration(500);
        mup.setStartOffset(100);
        animup.addAnimation(mup);
        v1.startAnimation(animup);
        v2.startAnimation(animup);

        AnimationSet animdn = new AnimationSet(true);
        // The content starts one full own height below its place and slides up with the same
        // timing as the header.
        TranslateAnimation mdn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        mdn.setDuration(500);
        mdn.setStartOffset(100);
        mdn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // After the slide, the content gets WRAP_CONTENT params with a top margin of -16.
                // setMargins takes raw pixels, so this is not scaled by density.
                layoutParams.setMargins(0, -16, 0, 0);
                v3.setLayoutParams(layoutParams);
            }
        });
        animdn.addAnimation(mdn);
        v3.startAnimation(animdn);

        AnimationSet animalp = new AnimationSet(true);
        // The avatar fades from transparent to opaque over 600 ms, starting at once, with no 100
        // ms offset.
        AlphaAnimation alp = new AlphaAnimation(0, 1);
        alp.setDuration(600);
        animalp.addAnimation(alp);
        v4.startAnimation(animalp);
    }

    @Override
    public void onClick(View v) {
        // The whole click is ignored when AppUtil.isFastClick reports a rapid repeat tap.
        if (!AppUtil.isFastClick()) {
            Intent intent;
            switch (v.getId()) {
                case R.id.layout_login:
                    //点击登录
                    if (RalsaRioSession.getInstance().isLogined) {
                        // An empty mobile number, or the literal text "null", counts as having no
                        // number.
                        if (TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) || AppUtil.getProfile().PersonalInformation.Mobile.equals("null")) {
                            String name = "";
                            String phone = "";
                            String gender = "";
                            // This branch reads the field profile set by initData, which can be
                            // null, so name, phone and gender stay empty then. The phone is masked
                            // only when it has 11 or more characters: "12345678901" becomes
                            // "123****8901".
                            if (profile != null && profile.PersonalInformation.Mobile != null) {
                                name = profile.PersonalInformation.Name;
                                if (profile.PersonalInformation.Mobile.length() >= 11) {
                                    phone = profile.PersonalInformation.Mobile.substring(0, 3) + "****" + profile.PersonalInformation.Mobile.substring(7, 11);
                                }
                                if (profile.PersonalInformation.Gender == 1) {
                                    gender = "先生";
                                } else {
                                    gender = "女士";
                                }
                            }
                            // Request code 10 ties this launch to onActivityResult, which re-runs
                            // initData on RESULT_OK.
                            startActivitys(Home.this, name + " " + gender, phone, 10);
                        } else {
                            // Relies on the number having at least 11 characters, because
                            // substring(7, 11) throws on anything shorter.
                            String phone = AppUtil.getProfile().PersonalInformation.Mobile.substring(0, 3) + "****" + AppUtil.getProfile().PersonalInformation.Mobile.substring(7, 11);
                            String gender;
                            if (AppUtil.getProfile().PersonalInformation.Gender == 1) {
                                // The leading space here replaces the separator added on the other
                                // branch, so both produce "Name 先生" or "Name 女士".
                                gender = " 先生";
                            } else {
                                gender = " 女士";
                            }
                            startActivitys(Home.this, AppUtil.getProfile().PersonalInformation.Name + gender, phone, 10);
                        }

                    } else {
                        startLoginActivity();
                    }
                    break;
                case R.id.preferential:
                    //点击我的优惠劵
                    if (!RalsaRioSession.getInstance().isLogined) {
                        startLoginActivity();
                    } else {
                        //--根据有没有红点来判断是否发送通知来将红点去掉
                        if (SPUtil.getBoolean("showRedDot")) {
                            mPreferential.setRedDotVisiblity(View.GONE);
                            SPUtil.put("showRedDot", false);
                            LocalBroadcastManager.getInstance(Home.this).sendBroadcast(new Intent("hidenRedDot"));
                        }
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Visit_MyCoupon");
                        intent = new Intent(Home.this, Coupon.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.balance:
                    //点击余额
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Balance_Click");
                    if (!RalsaRioSession.getInstance().isLogined) {
                        startLoginActivity();
                    } else {
                        intent = new Intent(Home.this, AccountBalanceActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.points:
                    //点击我的积分
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Integration_Click");
                    if (!RalsaRioSession.getInstance().isLogined) {
                        startLoginActivity();
                    } else {
                        /* 采集-我的积分 */
                        collectRecord("f-61");

                        // The points page URL is PointURL plus the current city as a query. For
                        // example, PointURL "P" with CityID 21 gives "P?city=21".
                        String strURL = AppUtil.getProfile().PointURL + "?city=" + AddressUtil.getCurrentLandmarkInfo().CityID;
                        intent = new Intent(Home.this, RalsaRioWebActivity.class);
                        intent.putExtra("title", "积分兑换");
                        intent.putExtra("url", strURL);
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Visit_MyPoint");
                        startActivity(intent);
                    }
                    break;
                case R.id.get_preferential:
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_InviteToGetCoupon");
                    // 点击邀请有礼
                    if (!RalsaRioSession.getInstance().isLogined) {
                        startLoginActivity();
                    } else {
                        intent = new Intent(Home.this, RalsaRioWebActivity.class);
                        // The invitation page is the configured H5Url followed by "/Invitation",
                        // opened with no title extra.
                        intent.putExtra("url", AppUtil.getPublicAllocation().H5Url + "/Invitation");
                        startActivity(intent);
                    }
                    break;
                case R.id.vip_center:
                    // Unlike startLoginActivity, this login intent also carries jumpVIp=true.
                    if (!RalsaRioSession.getInstance().isLogined) {

                        intent = new Intent(Home.this, Login.class);
                        intent.putExtra("is_show_left", true);
                        intent.putExtra("jumpVIp", true);
                        startActivity(intent);
                    } else {
                        //点击VIP中心
                        if (AppUtil.getProfile().PersonalInformation.VipStatus != 3) {
                            // Any VipStatus other than 3 opens the VIP center, and 3 opens
                            // ToBeVipActivity. The header badge case below applies the same rule.
                            intent = new Intent(Home.this, VipCenterActivity.class);
                        } else {
                            //进入会员详情
                            intent = new Intent(Home.this, ToBeVipActivity.class);
                        }

                        startActivity(intent);
                    }
                    break;
                case R.id.my_collection:
                    /* 采集-我的收藏 */
                    collectRecord("f-62");
                    //点击我的收藏
                    if (!RalsaRioSession.getInstance().isLogined) {
                        // The collection event is recorded before the login check, so logged-out
                        // taps are collected too.
                        startLoginActivity();
                    } else {
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Visit_MyFavor");
                        intent = new Intent(Home.this, MyCollectionRestaurant.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.vip_card:
                    //点击会员卡
                    if (!RalsaRioSession.getInstance().isLogined) {
                        startLoginActivity();
                    } else {
                        intent = new Intent(Home.this, CardListFragment.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.delivery_address:
                    //点击配送地址
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_RoomAdress");
                    if (!RalsaRioSession.getInstance().isLogined) {
                        startLoginActivity();
                    } else {
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Visit_MyAddress");
                        intent = new Intent(Home.this, HomeAddressActivity.class);
                        intent.putExtra("title", getString(R.string.delivery_address));
                        startActivity(intent);
                    }
                    break;
                case R.id.help_service_center:
                    intent = new Intent(Home.this, ServiceAndHelpActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_ServiceAndFeedback", getResources().getString(R.string.Click_ServiceAndFeedback));
                    break;

                case R.id.customer_service:
                    // No login check applies here. Customer service starts from XNUtil with the
                    // stored setting id.
                    XNUtil.getInstance(Home.this).initCustomerServiceInfo(XN_settingId);
                    break;
                case R.id.about_home:
                    //点击关于到家
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_AboutRalsario");
                    intent = new Intent(Home.this, About.class);
                    startActivity(intent);
                    break;
                case R.id.message_center:
                    if (!RalsaRioSession.getInstance().isLogined) {
                        startLoginActivity();
                    } else {
                        //消息中心新消息去除红点
                        if (AppUtil.getProfile().NewMsgCount > 0) {
                            // Only the view's dot is hidden here. NewMsgCount is left as it is, so
                            // the next initData shows the dot again while the cached profile still
                            // reports unread messages.
                            mMessageCenter.setRedDotVisiblity(View.GONE);
                        }
                        intent = new Intent(Home.this, MyMessageCenter.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.imgV_vip:
                    //进入VIP详情界面
                    if (profile.PersonalInformation.VipStatus != 3) {
                        // Reads the field profile, which initData fills, with the same status-3
                        // rule as the vip_center row.
                        intent = new Intent(Home.this, VipCenterActivity.class);
                    } else {
                        //进入会员详情
                        intent = new Intent(Home.this, ToBeVipActivity.class);
                    }
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 记录采集信息,此方法只用于单一纬度和经度的采集
     *
     * @param ser 采集编码
     */
    private void collectRecord(String ser) {
        // The collected values are ordered as device IMEI, collect version, the Home page constant
        // and the profile's mobile number. They are sent with the GPS longitude and latitude under
        // the given event code.
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        arrayList.add(AppUtil.getCollectVersion());
        arrayList.add(CollectConstant.Home);
        arrayList.add(AppUtil.getProfile().PersonalInformation.Mobile);
        Collect.sharedInstance().recordEvent(ser, AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), arrayList);
    }

    /**
     * 登录方法
     */
    private void startLoginActivity() {
        // is_show_left=true is the only extra; other rows that need login all come through here.
        Intent intent = new Intent(Home.this, Login.class);
        intent.putExtra("is_show_left", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is a one-shot: when set, customer service is opened and the flag cleared.
        // Otherwise XNUtil's destoryXNChat runs on every resume.
        if (isLoginTOXNChat) {
            XNUtil.getInstance(Home.this).initCustomerServiceInfo(XN_settingId);
            isLoginTOXNChat = false;
        } else {
            XNUtil.getInstance(Home.this).destoryXNChat();
        }
        // Page tracking starts here and ends in onPause, so the two must stay paired.
        MobclickAgent.onPageStart("Ucenter");
        MobclickAgent.onResume(Home.this);
        if (AddressUtil.getCurrentLandmarkInfo().CityID + "" != null) {
            // The profile is re-fetched on each resume, so values changed on other screens appear
            // when the user returns.
            doGetProfile();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page and session that onResume opened.
        MobclickAgent.onPageEnd("Ucenter");
        MobclickAgent.onPause(Home.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed and shows a quit prompt. The left button clears the image memory cache
        // and ends the process, and the right button only dismisses the prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            DialogUtil.showAlertDialog(Home.this, getResources().getString(R.string.prompt_quit), getResources().getString(R.string.label_yes),
                    getResources().getString(R.string.label_no), new PublicDialog.OnButtonClickListener() {
                        @Override
                        public void onRightClick() {
                        }

                        @Override
                        public void onLeftClick() {
                            // 清除图片内存缓存后退出
                            ImageLoaderUtil.clerMemory();
                            // System.exit(0) ends the whole process, not just this activity, so no
                            // later lifecycle callbacks are relied on.
                            System.exit(0);
                        }
                    });
        } else {
            // Every other key keeps the default handling.
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * 获取用户信息
     */
    private void doGetProfile() {
        // Sends one GetProfile command. The session builds the request parameters, and the reply
        // is parsed as GetProfileResp. An AuthFailureError is only printed, and the screen is left
        // as it was.
        try {
            List<String> commands = new ArrayList<String>();
            commands.add("GetProfile");
            String params = RalsaRioSession.getInstance().getParameter(commands, Home.this);
            JSONRequestManager.post(Config.LOOKUPS, Home.this, params, new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    if (json != null) {
                        // Only the first parsed object is used. A null list or null Body skips
                        // every update.
                        GetProfileResp resp = (GetProfileResp) json.get(0);
                        if (resp != null && resp.Body != null) {
                            Profile profile = resp.Body;
                            if (profile != null) {
                                // Invite info is saved first. updateProfile must come before
                                // initData, because initData reads the profile back through
                                // AppUtil.getProfile.
                                RalsaRioSession.getInstance().saveInviteInfo(profile.InvitInfo);
                            }
                            AppUtil.updateProfile(profile);
                            initData();
                            // 比较头像地址是否一致
                            String userImageUrl = AppUtil.getPublicAllocation().ImageUrl + profile.PersonalInformation.Avatar;
                            if (isRefreshHeadImage || !TextUtils.equals(userImageUrl, ImageUtil.getHeadImageURL())) {
                                ImageUtil.setHeadImageURL(userImageUrl);
                                loadHeadImage();
                                isRefreshHeadImage = false;
                            }
                        }
                    }
                }

                @Override
                public void requestError(int code, String msg) {
                    LogUtil.debug(msg);
                    // Code 1 logs the user out locally: today's orders, balance and balance
                    // payment are zeroed, the token is emptied and the login flag is cleared. A
                    // setOrderSize broadcast with 0 then refreshes order counts, and initData
                    // draws the logged-out layout. Other codes only redraw from the cached
                    // profile.
                    if (code == 1) {
                        Profile profile = AppUtil.getProfile();
                        profile.TodayOrders = 0;
                        profile.Balance = 0;
                        profile.BalancePayment = 0;
                        AppUtil.updateProfile(profile);
                        SPUtil.putToken("");
                        RalsaRioSession.getInstance().isLogined = false;
                        // 刷新订单
                        Intent i = new Intent();
                        i.setAction("setOrderSize");
                        i.putExtra("todayOrder", 0);
                        LocalBroadcastManager.getInstance(Home.this).sendBroadcast(i);
                        initData();

                    } else {
                        initData();
                    }
                }
            }, GetProfileResp.class);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }
    /**
     * Registered in onCreate for three actions. It acts on showRedDot and hidenAllRedDot.
     */
    private BroadcastReceiver redDotReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * 显示或隐藏红点
             */
            if (TextUtils.equals(intent.getAction(), "showRedDot")) {
                // showRedDot shows the coupon dot only while the stored flag is still true, so a
                // dot cleared by a tap is not revived by a late broadcast.
                if (SPUtil.getBoolean("showRedDot"))
                    mPreferential.setRedDotVisiblity(View.VISIBLE);
            }
            if (TextUtils.equals(intent.getAction(), "hidenAllRedDot")) {
                // hidenAllRedDot hides both the message-center dot and the coupon dot, without
                // touching the stored flag.
                Home.this.mMessageCenter.setRedDotVisiblity(View.GONE);
                mPreferential.setRedDotVisiblity(View.GONE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 from startActivitys is handled, and -1 is Activity.RESULT_OK.
        switch (requestCode) {
            case 10:
                if (-1 == resultCode) {
                    initData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 格式化账户余额
     *
     * @param profile
     * @return
     */
    public String formatBalance(Profile profile) {
        // A null profile yields an empty string. Text such as "12.0" (digits, a point, only zeros)
        // is formatted with "#" to give "12", and "12.5" is kept as it is. Any other form, such as
        // "-3.5", goes through an int cast and becomes "-3".
        String str = "";
        if (profile != null) {
            if (String.valueOf(profile.Balance).matches("\\d+(\\.\\d+)")) {
                if (String.valueOf(profile.Balance).matches("\\d+(\\.[0]*)")) {
                    DecimalFormat df = new DecimalFormat("#");
                    str = df.format(profile.Balance);
                } else {
                    str = String.valueOf(profile.Balance);
                }
            } else {
                str = String.valueOf((int) profile.Balance);
            }
        }
        return str;
    }

    /**
     * Opens MyAccountActivity for a result with name and phone extras. The result returns to the
     * passed activity's onActivityResult under the given request code.
     */
    public void startActivitys(Activity context, String name, String phone, int requestcode) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        context.startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down, so no
        // broadcast reaches a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(redDotReceiver);


        super.onDestroy();
    }
}
