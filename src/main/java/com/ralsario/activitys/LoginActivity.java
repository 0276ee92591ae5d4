package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.app.constants.ApiConstants;
import com.ralsario.app.constants.PageFromConstants;
import com.ralsario.baseactivity.RalsaRioBaseFragmentActivity;
import com.ralsario.collect.Collect;
import com.ralsario.data.DataCache;
import com.ralsario.models.Profile;
import com.ralsario.models.request.LoginPicMsgRequest;
import com.ralsario.models.request.body.CheckLoginPicMsgRequest;
import com.ralsario.models.request.body.CheckLoginPicMsgRequestBody;
import com.ralsario.models.request.body.LoginPicMsgBody;
import com.ralsario.models.response.CheckLoginPicMsgResp;
import com.ralsario.models.response.CheckMembershipResp;
import com.ralsario.models.response.GetAuthorizationCodeResp;
import com.ralsario.models.response.GetPicMsgResp;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.net.RequestHelper;
import com.ralsario.receiver.CartStore;
import com.ralsario.receiver.SMSBroadcastReceiver;
import com.ralsario.requests.AuthCodeRequestBuilder;
import com.ralsario.requests.LoginRequestBuilder;
import com.ralsario.requests.MembershipRequestBuilder;
import com.ralsario.requests.ProfileRequestBuilder;
import com.ralsario.utils.AccountUtil;
import com.ralsario.utils.ActivityStackUtil;
import com.ralsario.utils.DeviceUtil;
import com.ralsario.utils.DialogUtil;
import com.ralsario.utils.DisplayUtil;
import com.ralsario.utils.EncryptUtil;
import com.ralsario.utils.KeyboardUtil;
import com.ralsario.utils.LocationUtil;
import com.ralsario.utils.LogUtil;
import com.ralsario.utils.PreferenceUtil;
import com.ralsario.utils.StringUtil;
import com.ralsario.utils.ToastUtil;
import com.ralsario.widget.ClearEditText;
import com.ralsario.widget.PhoneTextWatcher;
import com.ralsario.widget.ProgressBarButton;
import com.ralsario.widget.TranslationLinearLayout;
import com.ralsario.widget.custompasswordview.CustomPasswordView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends RalsaRioBaseFragmentActivity implements View.OnClickListener,
            TextView.OnEditorActionListener, CustomPasswordView.OnEditorActionListener,
            CustomPasswordView.OnPasswordChangedListener {
        Runnable mDismissRunnable = new LoginRunnable(this);
        LoginHandler mHandler;
        private boolean mIsWhere;
        int mCountdownSeconds = 60;
        int mAccountType;
        int mPageState;
        int mIsOldUser;
        boolean mPicMsgVisible;
        boolean mMobileChanged;

        Context mContext;
        String mVerifyCode;
        String mLastMobile;
        int LOGIN_TYPE_PASSWORD = 1;
        int LOGIN_TYPE_MOBILE = 2;
        String mCurrentMobile;
        /* ================= Intent Extras ================= */
        private boolean mLoginForCollection;
        private boolean mLoginForReviewOrder;
        private boolean mLoginForAddToCart;
        private boolean mLoginForShowcase;
        private boolean mJumpOrderComments;
        private int mCartId;
        private boolean mJumpVip;
        private boolean mJumpServiceCenter;
        private String mUrl;
        String mSavedAccount;
        private String mTitle;
        private SMSBroadcastReceiver mSmsReceiver;
        private boolean mNewUserSmsTracked;

        protected static final int LOGIN_REQUEST_CODE = 3;

        /* ================= UI (Butter Knife) ================= */
        @Bind(R.id.button_back_sign_in_view) ImageView mComeBack;
        @Bind(R.id.iv_login_close) ImageView mCloseDialog;
        @Bind(R.id.tv_login_dialog_title) TextView mTvLoginDialogTitle;
        @Bind(R.id.et_sign_in_mobile) ClearEditText mEtMobile;
        @Bind(R.id.btn_sign_in_next) ProgressBarButton btnLoginNext;
        @Bind(R.id.tv_send_send_auth_code) TextView mTvMobile;
        @Bind(R.id.btn_sign_in_confirm) ProgressBarButton mBtnSendMessage;
        @Bind(R.id.cpv_sign_in_auth_code) CustomPasswordView mNumPasswordView;
        @Bind(R.id.et_pwd_sign_in_mobile) ClearEditText mEtAccountPwd;
        @Bind(R.id.tv_sign_in_switch) RelativeLayout mLoginTabs;
        @Bind(R.id.btn_send_sign_in_confirm) ProgressBarButton mBtnPicMsg;
        @Bind(R.id.btn_mobile_sign_in_confirm) ProgressBarButton mBtnMobileLogin;
        @Bind(R.id.btn_pwd_sign_in_confirm) ProgressBarButton mBtnAccountLogin;
        @Bind(R.id.tv_pwd_send_send_auth_code) TextView tvAccountMobile;
        @Bind(R.id.iv_sign_in_refresh_icon) ImageView mIvPicMsg;
        @Bind(R.id.et_sign_in_auth_code) ClearEditText mEtPicMsg;
        @Bind(R.id.tv_sign_in_password_tab) TextView tv_Pwd_Login;
        @Bind(R.id.tv_sign_in_mobile_tab) TextView tv_mobile_msg;
        @Bind(R.id.scroller_sign_in_mobile_layout) LinearLayout mLLMoblieLogin;
        @Bind(R.id.scroller_sign_in_mobile_auth_code_layout) TranslationLinearLayout mLLMoblieMsg;
        @Bind(R.id.scroller_sign_in_auth_code_layout) LinearLayout mLLPicMsg;
        @Bind(R.id.scroller_sign_in_account_layout) LinearLayout mLLAccountLogin;
        @Bind(R.id.tv_sign_title) TextView mMsg_Title;
        

        /* ================= State ================= */
        int mLoginTab = 1;
        long mExpectedCrc = 20L;
        boolean mDialogShown = false;
        /** ===从购物车跳转过来未登录===*/
        private boolean mFromCartNotLoggedIn = false;
        /**
         * 是否从H5餐厅页面跳转过来
         */
        private boolean mFromH5Restaurant = false;

        // region Lifecycle

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                getTheme().obtainStyledAttributes(new int[] {
                        android.R.attr.windowAnimationStyle
                }).recycle();

                initIntentExtras();
                initViews();
                bindListeners();
        }

        @Override
        protected void onDestroy() {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
                if (mSmsReceiver != null) {
                        unregisterReceiver(mSmsReceiver);
                        mSmsReceiver = null;
                }
                super.onDestroy();
        }
        @Override
        public void onResume() {
                super.onResume();
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Login_ShowLogin");
                // 页面统计
                MobclickAgent.onPageStart("LoginIn");
                MobclickAgent.onResume(this);
                if (TextUtils.isEmpty(LocationUtil.getCurrentCity().CityID + "") == false) {
                        if (DataCache.getCachedList().size() <= 0) {
                                System.exit(0);
                        }
                        if (PreferenceUtil.getBoolean("SaveAccount") == false) {
                                PreferenceUtil.putBoolean("SaveAccount", true);
                                PreferenceUtil.putString("CityID", LocationUtil.getCurrentCity().CityID + "");
                        }

                }
        }

        @Override
        protected void onPause() {
                super.onPause();
                // 页面统计
                MobclickAgent.onPageEnd("LoginIn");
                MobclickAgent.onPause(mContext);
                KeyboardUtil.hideKeyboard(mContext);
        }
        /**
        * 初始化Intent传入的参数
        */

        private void initIntentExtras() {
                mHandler = new LoginHandler(this);
                mContext = this;
                mLoginForCollection = getIntent().getBooleanExtra("login_for_collection", false);
                mLoginForReviewOrder = getIntent().getBooleanExtra("login_for_review_order", false);
                mLoginForAddToCart = getIntent().getBooleanExtra("login_for_add_to_cartview", false);
                mLoginForShowcase = getIntent().getBooleanExtra("login_for_showcase", false);
                mJumpOrderComments = getIntent().getBooleanExtra("isJumpOrderComments", false);
                mJumpVip = getIntent().getBooleanExtra("jumpVIp", false);
                mJumpServiceCenter = getIntent().getBooleanExtra("jumpServiceCenter", false);
                mUrl = getIntent().getStringExtra("url");
                mTitle = getIntent().getStringExtra("title");
                mFromH5Restaurant = getIntent().getBooleanExtra("isFromH5Restaurant", false);
                mFromCartNotLoggedIn = getIntent().getBooleanExtra("is_from_cart_not_logged_in", false);
        }

        final void onReady() {}

        /**
        * 绑定监听器
        */

        private void bindListeners() {
                tv_Pwd_Login.setOnClickListener(this);
                tv_mobile_msg.setOnClickListener(this);
                mComeBack.setOnClickListener(this);
                mCloseDialog.setOnClickListener(this);
                mEtMobile.setOnEditorActionListener(this);
                mEtAccountPwd.setOnEditorActionListener(this);
                mEtPicMsg.setOnEditorActionListener(this);
                mNumPasswordView.setOnPasswordChangedListener(this);
                mNumPasswordView.setOnEditorActionListener(this);
                mBtnPicMsg.setOnClickListener(this);
                mBtnMobileLogin.setOnClickListener(this);
                mBtnAccountLogin.setOnClickListener(this);
                btnLoginNext.setOnClickListener(this);
                mIvPicMsg.setOnClickListener(this);
                mBtnSendMessage.setOnClickListener(this);
                mEtAccountPwd.addTextChangedListener(new AccountPwdWatcher(this));
                mEtPicMsg.addTextChangedListener(new PicMsgWatcher(this));
                mEtMobile.addTextChangedListener(new MobileWatcher(this));
                mSmsReceiver = new SMSBroadcastReceiver();

                mSmsReceiver.setSmsCallback(new SmsReceiverCallback(this));

                mEtMobile.addTextChangedListener(new PhoneTextWatcher(mEtMobile));

                registerSmsReceiver();
        }

        /**
        * 初始化View以及界面一开始要初始化的值
        */

        private void initViews() {
                btnLoginNext.setmTextSize(18F);
                mBtnSendMessage.setmTextSize(16F);
                mBtnMobileLogin.setmTextSize(18F);
                mBtnAccountLogin.setmTextSize(18F);
                mBtnPicMsg.setmTextSize(18f);
                mComeBack.setVisibility(View.GONE);
                mEtMobile.setText(StringUtil.formatMobile(AccountUtil.getSavedMobile()));
                mEtAccountPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                syncMobileDisplay();
                mBtnMobileLogin.setEnabled(false);
                mNumPasswordView.setPasswordVisibility(true);
                if (TextUtils.isEmpty(mEtMobile.getText().toString().trim())) {
                        btnLoginNext.setEnabled(false);
                        btnLoginNext.setBackgroundResource(R.drawable.btn_private_capsule_gray_bg);
                }
                if (TextUtils.isEmpty(mEtAccountPwd.getText().toString().trim())) {
                        mBtnAccountLogin.setEnabled(false);
                        mBtnAccountLogin.setBackgroundResource(R.drawable.btn_private_capsule_gray_bg);
                }
                if (TextUtils.isEmpty(mEtPicMsg.getText().toString().toString())) {
                        mBtnPicMsg.setEnabled(false);
                        mBtnPicMsg.setBackgroundResource(R.drawable.btn_private_capsule_gray_bg);
                }
                mBtnSendMessage.setEnabled(true);
                mBtnSendMessage.setBackgroundResource(R.drawable.btn_private_capsule_blue_bg);
            Intent intent = getIntent();
            if (intent != null) {
                mIsWhere = intent.getBooleanExtra("isWhere", false);
                String strPhone = intent.getStringExtra("phone");
                mCartId = intent.getIntExtra("cartID", 0);
                if (!StringUtil.isEmpty(strPhone)) {
                    mEtMobile.setText(StringUtil.formatMobile(strPhone));
                    if (!TextUtils.isEmpty(StringUtil.removeSpaces(mEtMobile.getText().toString()))) {
                        mEtMobile.setSelection(mEtMobile.getText().toString().length());
                        mTvMobile.setText(StringUtil.formatMobile(AccountUtil.getSavedMobile()));
                        tvAccountMobile.setText(StringUtil.formatMobile(AccountUtil.getSavedMobile()));
                    }
                }
            }
                KeyboardUtil.showKeyboard(mContext, mEtMobile);
        }

        /** 将输入框中的手机号同步到各显示控件 */
        private void syncMobileDisplay() {
                if (!TextUtils.isEmpty(StringUtil.removeSpaces(mEtMobile.getText().toString()))) {
                        mEtMobile.setSelection(mEtMobile.getText().toString().length());
                        mTvMobile.setText(mEtMobile.getText().toString());
                        tvAccountMobile.setText(mEtMobile.getText().toString());
                }
        }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_login;
    }

        @Override
        public void finish() {
                super.finish();
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }


        // endregion

        // region UI Helpers

        final void updateTabColors() {
                if (mPicMsgVisible) {
                        mLoginTabs.setVisibility(View.GONE);
                } else {
                        mLoginTabs.setVisibility(View.VISIBLE);
                }
                if (mLoginTab == 1) {
                        tv_mobile_msg.setTextColor(getResources().getColor(R.color.ralsario_main_color_day));
                        tv_Pwd_Login.setTextColor(getResources().getColor(R.color.ralsario_text_light_color_day));
                        Drawable drawable = getResources().getDrawable(R.drawable.ralsario_tab_line);
                        tv_mobile_msg.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                        tv_Pwd_Login.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        tv_mobile_msg.setClickable(false);
                        tv_Pwd_Login.setClickable(true);
                } else if (mLoginTab == 2) {
                        tv_Pwd_Login.setTextColor(getResources().getColor(R.color.ralsario_main_color_day));
                        tv_mobile_msg.setTextColor(getResources().getColor(R.color.ralsario_text_light_color_day));
                        Drawable drawable = getResources().getDrawable(R.drawable.ralsario_tab_line);
                        tv_Pwd_Login.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                        tv_mobile_msg.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        tv_Pwd_Login.setClickable(false);
                        tv_mobile_msg.setClickable(true);

                }
        }

        private void setLoginButtonProgress(int loginType, boolean show) {
                if (show) {
                        if (loginType == LOGIN_TYPE_MOBILE) {
                                mBtnMobileLogin.setProgressBarButtonState(true);
                        } else {
                                mBtnAccountLogin.setProgressBarButtonState(true);
                        }
                } else {
                        if (loginType == LOGIN_TYPE_MOBILE) {
                                mBtnMobileLogin.setProgressBarButtonState(false);
                        } else {
                                mBtnAccountLogin.setProgressBarButtonState(false);
                        }
                }
        }

        /**
        * 切换登录方式
        * @param clickedViewId
        * @param reverse
        * @param needTranslation
        */
        private void switchLoginTab(int clickedViewId, boolean reverse, boolean needTranslation){
                if (reverse == false) {
                        switch (clickedViewId) {
                        case R.id.scroller_sign_in_mobile_layout:
                                mLoginTab = 1;
                                updateTabColors();
                                mLLMoblieLogin.setVisibility(View.GONE);
                                mComeBack.setVisibility(View.VISIBLE);
                                if (mPageState == 0 || mPageState == 1 && mIsOldUser == 1) {
                                        mLLMoblieMsg.setVisibility(View.VISIBLE);
                                        mTvLoginDialogTitle.setText("");
                                        KeyboardUtil.showKeyboard(this, mNumPasswordView.getmInputView());
                                } else if (mPageState == 1) {
                                        switchToPicMsgLogin(true);
                                } else {
                                        switchToPicMsgLogin(false);
                                }
                                break;
                        case R.id.scroller_sign_in_account_layout:
                                if (needTranslation == true) {
                                        mLLMoblieMsg.startMoveAnim(0, DisplayUtil.dip2px(538), 1000);
                                }
                                KeyboardUtil.showKeyboard(this, mEtAccountPwd);
                                mLLAccountLogin.setVisibility(View.VISIBLE);
                                mTvLoginDialogTitle.setText("");
                                mBtnAccountLogin.setEnabled(false);
                                mBtnAccountLogin.setBackgroundResource(R.drawable.btn_private_capsule_gray_bg);
                                break;
                        case R.id.scroller_sign_in_auth_code_layout:
                                toggleMsgPanel(false);
                                break;
                        default:
                                break;
                        }
                } else {
                        switch (clickedViewId) {
                        case R.id.scroller_sign_in_mobile_auth_code_layout:
                                if (mPicMsgVisible) {
                                        toggleMsgPanel(false);
                                        mPicMsgVisible = false;
                                }
                                mLLMoblieMsg.setVisibility(View.GONE);
                                mComeBack.setVisibility(View.GONE);
                                mLLMoblieLogin.setVisibility(View.VISIBLE);
                                mLLAccountLogin.setVisibility(View.GONE);
                                mTvLoginDialogTitle.setText(getString(R.string.sign_in_hint_text));
                                mLoginTabs.setVisibility(View.INVISIBLE);
                                break;
                        case R.id.scroller_sign_in_account_layout:
                                if (needTranslation == true) {
                                        mLLMoblieMsg.startMoveAnim(DisplayUtil.dip2px(538), DisplayUtil.dip2px(-538), 1000);
                                }
                                KeyboardUtil.showKeyboard(this, mNumPasswordView.getmInputView());
                                mLLMoblieMsg.setVisibility(View.VISIBLE);
                                mTvLoginDialogTitle.setText("");
                                break;
                                
                        default:
                                break;
                        }
                }
        }

        // endregion

        // region Login Logic

        /**
        * 向服务器请求检查手机号是新用户还是老用户
        */

        private void requestMembershipCheck(final String bMobile) {
                try {
                        btnLoginNext.setProgressBarButtonState(true);
                        JSONObject jsonObject = new MembershipRequestBuilder().build(EncryptUtil.encryptMobile(bMobile));
                        JSONArray jsonArray = new JSONArray().put(jsonObject);
                        String results = jsonArray.toString();
                        RequestHelper.send(ApiConstants.URL, this, results, new 
                                MembershipCallback(this),CheckMembershipResp.class);
                } catch (AuthFailureError e) {
                e.printStackTrace();
                AccountUtil.onAuthFailure();
                }
        }

        /**
        * 去获取用户资料
        */
        private void fetchProfileThenLogin(int bSaveType) {
                if (TextUtils.equals("" + LocationUtil.getCurrentCity().CityID, "0")) {
                        handleLoginSuccess(0);
                } else {
                try {
                        JSONObject jsonObject = new ProfileRequestBuilder().build();
                        JSONArray jsonArray = new JSONArray().put(jsonObject);
                        String results = jsonArray.toString();
                        RequestHelper.send(ApiConstants.URL, this, results, new ProfileCallback(this, bSaveType),
                                GetProfileResp.class);
                } catch (AuthFailureError e) {
                        setLoginButtonProgress(bSaveType, false);
                        e.printStackTrace();
                        RalsaRioSession.getInstance().isLogined = false;
                        AccountUtil.onAuthFailure();
                }
                }
        }

        /**
        * 处理登录成功后的跳转
        * @param loginType
        */
        
        private void handleLoginSuccess(int loginType) {
            if (mFromH5Restaurant) {
                ActivityStackUtil.finishAll(this);
            }
            if (!mFromCartNotLoggedIn) {
                if (mJumpServiceCenter) {
                    ServiceAndHelpActivity.needRefresh = true;
                    Home.needRefresh = true;
                }
                if (mJumpVip) {
                    Intent intent = AccountUtil.getProfile().PersonalInformation.VipStatus != 3 ? new Intent(this, VipCenterActivity.class) : new Intent(
                            this, VipCenterActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (getIntent().getBooleanExtra("from_aff", false)) {
                        setResult(1);
                    } else if (mLoginForCollection) {
                        setResult(9003);
                    } else if (mLoginForReviewOrder) {
                        setResult(9004, new Intent());
                    } else if (mLoginForAddToCart) {
                        setResult(666);
                    } else if (mLoginForShowcase) {
                        setResult(-1);
                    } else {
                        setResult(-1);
                    }
                    if (!TextUtils.isEmpty(mUrl)) {
                        KeyboardUtil.hideKeyboard(mContext);
                        openWebPage();
                    } else {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("hidenRedDot"));
                        KeyboardUtil.hideKeyboard(mContext);
                        finish();
                    }
                }
            } else {
                if (mCartId != 0) {
                    Intent intent = null;
                    String logoPhone = AccountUtil.getSavedMobile();
                    CartStore.refresh();
                    if (TextUtils.equals(logoPhone, CartStore.getMobile())) {
                        if (mJumpOrderComments) {
                            intent = new Intent(this, OrderComments.class);
                            CartStore.refresh();
                            if (!StringUtil.isEmpty(CartStore.getCartId())) {
                                CartStore.refresh();
                                intent.putExtra("cartID", CartStore.getCartId());
                            }
                        } else {
                            intent = new Intent(mContext, OrderCommentsShow.class);
                            intent.putExtra("cartID", mCartId);
                        }
                        CartStore.refresh();
                        CartStore.setPushState(0);
                        intent.putExtra("pushComeIn", true);
                        startActivity(intent);
                    } else {
                        if (mJumpOrderComments) {
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("toCart"));
                        } else {
                            CartStore.refresh();
                            String tempS = CartStore.getMobile().substring(0, 3);
                            CartStore.refresh();
                            String logoName = tempS + "****" + CartStore.getMobile().substring(7, 11);
                            DialogUtil.showConfirmDialog(this, "请登录" + logoName + "查看回复", "确认", new ConfirmDialogCallback(this));
                        }
                    }
                } else {
                    KeyboardUtil.hideKeyboard(mContext);
                    Intent intent = new Intent();
                    intent.setAction("toCart");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
            RalsaRioSession.getInstance().isFreshCart = true;
        }

        /*
        * 登录
        */

        public void loginWithCredentials(int bSaveType, final String mobile, String pin) {
                setLoginButtonProgress(bSaveType, true);

                try {
                    LogUtil.log("login>>>>>>>>>>>");
                        String jsonStrings = "";
                        if (bSaveType == LOGIN_TYPE_PASSWORD) {
                                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "LoginViaPassword");
                                JSONObject jsonRequest = new LoginRequestBuilder().build(LOGIN_TYPE_PASSWORD,
                                        EncryptUtil.encryptMobile(mobile), EncryptUtil.encryptPassword(StringUtil.removeSpaces(pin)), "", PreferenceUtil.getString("baidu_userId"),
                                        PreferenceUtil.getString("channelId"));
                                JSONArray jsonArray = new JSONArray().put(jsonRequest);
                                jsonStrings = jsonArray.toString();
                        } else {
                                JSONObject jsonRequest = new LoginRequestBuilder().build(LOGIN_TYPE_MOBILE,
                                        EncryptUtil.encryptMobile(mobile), EncryptUtil.encryptPassword(""), StringUtil.removeSpaces(pin), PreferenceUtil.getString("baidu_userId"),
                                        PreferenceUtil.getString("channelId"));
                                JSONArray jsonArray = new JSONArray().put(jsonRequest);
                                jsonStrings = jsonArray.toString();
                        }

                        RequestHelper.send(ApiConstants.URL, this, jsonStrings,
                                new LoginCallback(this,bSaveType,mobile,pin));
                } catch (AuthFailureError e) {
                        setLoginButtonProgress(bSaveType, false);
                        e.printStackTrace();
                        RalsaRioSession.getInstance().isLogined = false;
                        AccountUtil.onAuthFailure();

                }
        }

        /**
        * 请求获取验证码
        */
        public void requestAuthorizationCode(String edtSendAuthCodeMsg, ProgressBarButton btnSendCode) {
                try {
                        mBtnSendMessage.setProgressBarButtonState(true);
                        Profile profile = AccountUtil.getProfile();
                        profile.PersonalInformation.Mobile = StringUtil.removeSpaces(edtSendAuthCodeMsg);
                        AccountUtil.saveProfile(profile);
                        JSONObject jsonObject = new AuthCodeRequestBuilder().build(EncryptUtil.encryptMobile(profile.PersonalInformation.Mobile));
                        JSONArray jsonArray = new JSONArray().put(jsonObject);
                        String jsonStrings = jsonArray.toString();
                        RequestHelper.send(ApiConstants.URL, this, jsonStrings, new 
                                AuthCodeCallback(this,btnSendCode),GetAuthorizationCodeResp.class);
                } catch (AuthFailureError e) {
                        mBtnSendMessage.setProgressBarButtonState(false);
                        e.printStackTrace();
                        AccountUtil.onAuthFailure();
                }
        }

        private void openWebPage() {
                Intent intent = new Intent(this, RalsaRioWebActivity.class);
                intent.putExtra("url", mUrl);
                intent.putExtra("title", mTitle);
                startActivity(intent);
                finish();
        }

            /**
         * 注册短信广播接收器
         */
        public void registerSmsReceiver() {

            IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            smsFilter.setPriority(1000);
            registerReceiver(mSmsReceiver, smsFilter);
        }

        /**
        *  输入框键盘动作的监听器
        */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (v.getId()) {
                case R.id.et_sign_in_mobile:
                        this.submitMobile();
                        break;
                case R.id.et_sign_in_auth_code:
                        this.checkPicMsgInput();
                        break;
                case R.id.et_pwd_sign_in_mobile:
                        this.submitPasswordLogin();
                        break;
                default:
                        break;
                }
                return false;
        }
        
        /**
        * 用来判断验证码输入正确与否的监听器
        */
        @Override
        public void onEditorActionListener(TextView view, int actionId, KeyEvent event) {
                this.submitSmsCode();
        }
        /**
        * 这个回调是判断密码输入是否正确
        */
        @Override
        public void onInputFinish(String code) {
                mVerifyCode = code;
                this.verifyCrcCode();
        }

        /**
        * 短信验证码输入变化时更新登录按钮状态
        */
        @Override
        public void onTextChanged(String code) {
                if (mIsOldUser == 0 && !mNewUserSmsTracked) {
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Login_NewUserInputSMS");
                        mNewUserSmsTracked = true;
                }
                if (StringUtil.removeSpaces(code.toString()).length() == 6) {
                        mBtnMobileLogin.setEnabled(true);
                        mBtnMobileLogin.setBackgroundResource(2130837637);
                } else {
                        mBtnMobileLogin.setEnabled(false);
                        mBtnMobileLogin.setBackgroundResource(R.drawable.btn_private_capsule_gray_bg);
                }
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.tv_sign_in_password_tab: //切换到密码登录的动作
                        if (mIsOldUser == 1) {
                                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Login_OldUserClickPasswordLogin");
                        }
                        mLoginTab = 2;
                        switchLoginTab(R.id.scroller_sign_in_account_layout, false, true);
                        updateTabColors();
                        mNumPasswordView.setPassword("");
                        break;
                case R.id.tv_sign_in_mobile_tab: // 切换到动态短信登录的时候
                        mLoginTab = 1;
                        updateTabColors();
                        switchLoginTab(R.id.scroller_sign_in_account_layout, true, true);
                        mEtAccountPwd.setText("");
                        break;

                case R.id.btn_sign_in_next:
                        this.submitMobile();
                        break;
                case R.id.btn_mobile_sign_in_confirm:
                        this.submitSmsCode();
                        break;
                case R.id.btn_sign_in_confirm:
                        if (mIsOldUser == 1) {
                                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Login_OldUserClickSendSMS");
                        }
                        requestAuthorizationCode(StringUtil.removeSpaces(mTvMobile.getText().toString()), mBtnSendMessage);
                        break;
                case R.id.btn_pwd_sign_in_confirm:
                        this.submitPasswordLogin();
                        break;
                case R.id.btn_send_sign_in_confirm:
                        checkPicMsgInput();
                        break;
                case R.id.iv_sign_in_refresh_icon:
                        requestPicCaptcha();
                        break;
                case R.id.button_back_sign_in_view:
                        handleBackPressed();
                        break;
                case R.id.iv_login_close:
                        KeyboardUtil.hideKeyboard(mContext);
                        finish();
                        break;
                default:
                        break;
                }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handleBackPressed();
                        return true;
                }
                return super.onKeyDown(keyCode, event);
        }

        private void submitMobile() {
                if (StringUtil.isEmpty(StringUtil.removeSpaces(mEtMobile.getText().toString()))) {
                        ToastUtil.show(this, getString(R.string.mobile_is_empty));
                } else if (!StringUtil.isMobile(StringUtil.removeSpaces(mEtMobile.getText().toString()))) {
                        ToastUtil.show(this, getString(R.string.mobile_is_wrong));
                } else {
                        syncMobileDisplay();
                        if (StringUtil.isEmpty(mLastMobile)) {
                                mLastMobile = StringUtil.removeSpaces(mEtMobile.getText().toString());
                        } else if (!mLastMobile.equals(StringUtil.removeSpaces(mEtMobile.getText().toString()))) {
                                mMobileChanged = true;
                                mCountdownSeconds = 0;
                        }
                        requestMembershipCheck(StringUtil.removeSpaces(mEtMobile.getText().toString()));
                }
        }

        /**
        * 校验图片验证码是否已输入，已输入则提交
        */
        private void checkPicMsgInput() {
                if (!StringUtil.isEmpty(mEtPicMsg.getText().toString())) {
                        checkPicCaptcha();
                } else {
                        ToastUtil.show(mContext, getString(R.string.pic_msg_is_empty));
                }
        }

        /**
        * 这个方法用来提交短信验证码
        */
        private void submitSmsCode() {
                recordLoginEvent("f-63");
                if (TextUtils.isEmpty(mVerifyCode) || mVerifyCode.length() != 6) {
                        ToastUtil.show(mContext, getString(R.string.sms_is_empty));
                } else {
                        verifyCrcCode();
                }
        }

        private void verifyCrcCode() {
                        CRC32 crc32 = new CRC32();
                        crc32.update(mVerifyCode.getBytes());
                        long value = crc32.getValue();
                        String phone = StringUtil.removeSpaces(mTvMobile.getText().toString());
                        if (mExpectedCrc == value) {
                                Profile p = AccountUtil.getProfile();
                                p.PersonalInformation.Mobile = phone;
                                AccountUtil.saveProfile(p);
                                loginWithCredentials(LOGIN_TYPE_MOBILE, phone, mVerifyCode);
                        } else {
                                ToastUtil.show(getApplicationContext(), getString(R.string.wrong_sms));
                }
        }
        /**
        * 提交账号密码登录
        */
        private void submitPasswordLogin() {
                        recordLoginEvent("f-63");
                        String phone = StringUtil.removeSpaces(tvAccountMobile.getText().toString());
                        String pwd = mEtAccountPwd.getText().toString();
                        if (!StringUtil.isEmpty(pwd)) {
                                loginWithCredentials(LOGIN_TYPE_PASSWORD, phone, pwd);
                        } else {
                                ToastUtil.show(mContext, getString(R.string.password_is_empty));
                }
        }

        /**
        * 显示短信验证码界面，为true时同时显示图片验证码并请求图片
        */
        private void switchToPicMsgLogin(boolean isOldUser) {
                mLLMoblieMsg.setVisibility(View.VISIBLE);
                toggleMsgPanel(isOldUser);
                if (isOldUser) {
                        mTvLoginDialogTitle.setText("");
                        KeyboardUtil.showKeyboard(mContext, mEtPicMsg);
                        requestPicCaptcha();
                } else {
                        mTvLoginDialogTitle.setText("");
                        KeyboardUtil.showKeyboard(mContext, mNumPasswordView.getmInputView());
                }
        }
        /**
        * 显示或隐藏图片验证码面板
        * @param show
        */
        private void toggleMsgPanel(boolean show) {
                if (show) {
                        mPicMsgVisible = true;
                        mMsg_Title.setVisibility(View.VISIBLE);
                        mLoginTabs.setVisibility(View.GONE);
                        mLLPicMsg.setVisibility(View.VISIBLE);
                        mTvLoginDialogTitle.setText("");
                        mLLMoblieMsg.startMoveAnim(
                                0,
                                DisplayUtil.dip2px(250),
                                1000);
                } else {
                        mPicMsgVisible = false;
                        mMsg_Title.setVisibility(View.GONE);
                        mLoginTabs.setVisibility(View.VISIBLE);
                        mLoginTab = 1;
                        mLLPicMsg.setVisibility(View.INVISIBLE);
                        updateTabColors();
                        mLLMoblieMsg.startMoveAnim(DisplayUtil.dip2px(250),DisplayUtil.dip2px(-250), 1000);
                        mTvLoginDialogTitle.setText("");
                }
        }

        // endregion

        // region Network Requests

        final void requestPicCaptcha() {
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Login_ShowCAPTCHA");

                List<LoginPicMsgRequest> loginPicMsgRequestList = new ArrayList<LoginPicMsgRequest>();
                LoginPicMsgRequest loginPicMsgRequest = new LoginPicMsgRequest();
                loginPicMsgRequest.Command = "GetCaptcha";
                LoginPicMsgBody loginPicMsgBody = new LoginPicMsgBody();
                loginPicMsgBody.Mobile = EncryptUtil.encryptMobile(StringUtil.removeSpaces(mTvMobile.getText().toString()));
                loginPicMsgBody.DeviceID = DeviceUtil.getDeviceId(mContext);
                loginPicMsgRequest.Body = loginPicMsgBody;
                loginPicMsgRequestList.add(loginPicMsgRequest);
                String bPreData = JSON.toJSONString(loginPicMsgRequestList);
                Class[] aClasses = new Class[] {
                    GetPicMsgResp.class
                };

                try {
                        RequestHelper.sendToDefaultUrl(this, bPreData, new PicMsgCallback(this),aClasses);
                } catch (AuthFailureError e) {
                        e.printStackTrace();
                        AccountUtil.onAuthFailure();
                }
        }

        private void checkPicCaptcha() {
                mBtnPicMsg.setProgressBarButtonState(true);

                List<CheckLoginPicMsgRequest> list = new ArrayList<CheckLoginPicMsgRequest>();
                CheckLoginPicMsgRequest loginPicMsgRequest = new CheckLoginPicMsgRequest();
                loginPicMsgRequest.Command = "CheckCaptcha";
                CheckLoginPicMsgRequestBody loginPicMsgBody = new CheckLoginPicMsgRequestBody();
                loginPicMsgBody.Mobile = EncryptUtil.encryptMobile(StringUtil.removeSpaces(mTvMobile.getText().toString()));
                loginPicMsgBody.DeviceID = DeviceUtil.getDeviceId(mContext);
                loginPicMsgBody.Captcha = mEtPicMsg.getText().toString();
                loginPicMsgRequest.Body = loginPicMsgBody;
                list.add(loginPicMsgRequest);

                String bPreData = JSON.toJSONString(list);
                Class[] aClasses = new Class[] {
                    CheckLoginPicMsgResp.class
                };
                try {
                        RequestHelper.sendToDefaultUrl(this, bPreData, new CheckPicMsgCallback(this), aClasses);
                } catch (AuthFailureError e) {
                        mBtnPicMsg.setProgressBarButtonState(false);
                        e.printStackTrace();
                        AccountUtil.onAuthFailure();
                }
        }

        // endregion

        // region Helpers

        private void recordLoginEvent(String condition) {
                ArrayList<String> sl = new ArrayList<String>();
                sl.add(DeviceUtil.getDeviceId(RalsarioApplication.getInstance()));
                sl.add(AccountUtil.getUserId());
                sl.add(PageFromConstants.SOURCE);
                if (TextUtils.isEmpty(AccountUtil.getProfile().PersonalInformation.Mobile) == false) {
                        sl.add(AccountUtil.getProfile().PersonalInformation.Mobile);
                }
                Collect.sharedInstance().recordEvent(condition, LocationUtil.getLocationValue("gpsLongitude"), LocationUtil.getLocationValue("gpsLatitude"), sl);
        }

        private void handleBackPressed() {
                mMsg_Title.setVisibility(View.GONE);
                mLoginTab = 1;
                if (mLLMoblieMsg.getVisibility() == View.VISIBLE || mLLAccountLogin.getVisibility() == View.VISIBLE) {
                        switchLoginTab(R.id.scroller_sign_in_mobile_auth_code_layout, true, false);
                        mNumPasswordView.setPassword("");
                        mEtPicMsg.setText("");
                } else {
                        finish();
                }
        }

}
