/*
 * Runs a phone-based sign-in screen. The user enters a mobile number and the server reports
 * whether it belongs to an existing member. The screen then slides to an SMS-code panel, an
 * image-captcha panel or a password panel. Every request is a JSON command array sent through
 * JSONRequestManager, and the static nested callbacks hold the activity and start the next step,
 * sharing fields such as mIsOldUser, mPageState, mExpectedCrc and mCountdownSeconds. A
 * six-character SMS code is compared locally with the CRC32 value returned by the code request
 * before login is sent. After login the profile is fetched, and handleLoginSuccess picks the
 * result code, follow-up screen or broadcast from the intent extras.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseFragmentActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.handler.BaseHandler;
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
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.CheckMembership;
import com.ralsario.protocol.DoLogin;
import com.ralsario.protocol.GetAuthorizationCode;
import com.ralsario.protocol.GetProfile;
import com.ralsario.receiver.PushTag;
import com.ralsario.receiver.SMSBroadcastReceiver;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.H5ToReviewOrderUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.ClearEditText;
import com.ralsario.widget.PhoneTextWatcher;
import com.ralsario.widget.ProgressBarButton;
import com.ralsario.widget.PublicDialog;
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
        /**
         * Posted to mHandler once per second during the SMS countdown. Each run sends message 0,
         * which LoginHandler turns into one tick.
         */
        Runnable mDismissRunnable = new LoginRunnable(this);
        /**
         * Created in initIntentExtras, then set to null in onDestroy after its queue is cleared.
         * LoginRunnable checks it for null before sending.
         */
        LoginHandler mHandler;
        private boolean mIsWhere;
        /**
         * Seconds left before the send-code button is enabled again. It is reset to 60 when a code
         * is sent and drops by one per tick. submitMobile forces it to 0 when the number changes,
         * so a running countdown ends on its next tick.
         */
        int mCountdownSeconds = 60;
        int mAccountType;
        /**
         * Set by MembershipCallback: 1 when the number changed since the previous check, otherwise
         * 0. switchLoginTab combines it with mIsOldUser to choose between the SMS panel and the
         * captcha panel.
         */
        int mPageState;
        /**
         * 0 for a new user, where the membership request succeeded. 1 for an existing member,
         * where the request failed with status 3. It also selects which analytics events are sent.
         */
        int mIsOldUser;
        /**
         * True while the image-captcha panel is shown. updateTabColors hides the tab row while it
         * is set.
         */
        boolean mPicMsgVisible;
        /**
         * Raised by submitMobile when the entered number differs from mLastMobile, and cleared
         * again by MembershipCallback.next.
         */
        boolean mMobileChanged;

        Context mContext;
        /**
         * The last code the code-entry view reported as complete. submitSmsCode requires it to be
         * exactly 6 characters before the CRC check.
         */
        String mVerifyCode;
        /**
         * Trimmed number from the last membership check. While it is empty, submitMobile only
         * records the first number and does not flag a change.
         */
        String mLastMobile;
        /**
         * Login type codes passed to DoLogin and setLoginButtonProgress. setLoginButtonProgress
         * treats every value other than LOGIN_TYPE_MOBILE as the password path.
         */
        int LOGIN_TYPE_PASSWORD = 1;
        int LOGIN_TYPE_MOBILE = 2;
        String mCurrentMobile;
        /* ================= Intent Extras ================= */
        private boolean mLoginForCollection;
        private boolean mLoginForReviewOrder;
        private boolean mLoginForAddToCart;
        private boolean mLoginForShowcase;
        private boolean mJumpOrderComments;
        /**
         * Non-zero only when the intent carries cartID. On the from-cart path it selects the
         * order-comment handling in handleLoginSuccess.
         */
        private int mCartId;
        private boolean mJumpVip;
        private boolean mJumpServiceCenter;
        private String mUrl;
        String mSavedAccount;
        private String mTitle;
        /**
         * Created and registered in bindListeners, unregistered in onDestroy. It forwards each
         * received code to the code-entry view.
         */
        private SMSBroadcastReceiver mSmsReceiver;
        /**
         * Ensures the new-user SMS-input analytics event is sent at most once per activity
         * instance.
         */
        private boolean mNewUserSmsTracked;

        protected static final int LOGIN_REQUEST_CODE = 3;

        /* ================= UI (Butter Knife) ================= */
        @Bind(R.id.button_back_sign_in_view) ImageView mComeBack;
        @Bind(R.id.iv_close_dialog) ImageView mCloseDialog;
        @Bind(R.id.tv_login_dialog_title) TextView mTvLoginDialogTitle;
        @Bind(R.id.et_sign_in_mobile) ClearEditText mEtMobile;
        @Bind(R.id.btn_sign_in_next) ProgressBarButton btnLoginNext;
        @Bind(R.id.tv_send_send_auth_code) TextView mTvMobile;
        @Bind(R.id.btn_sign_in_confirm) ProgressBarButton mBtnSendMessage;
        @Bind(R.id.cpv_sign_in_auth_code) CustomPasswordView mNumPasswordView;
        @Bind(R.id.et_pwd_sign_in_mobile) ClearEditText mEtAccountPwd;
        @Bind(R.id.tv_sign_in_switch) RelativeLayout mLoginTabs;
        @Bind(R.id.btn_pic_msg) ProgressBarButton mBtnPicMsg;
        @Bind(R.id.btn_mobile_sign_in_confirm) ProgressBarButton mBtnMobileLogin;
        @Bind(R.id.btn_pwd_sign_in_confirm) ProgressBarButton mBtnAccountLogin;
        @Bind(R.id.tv_pwd_send_send_auth_code) TextView tvAccountMobile;
        @Bind(R.id.iv_pic_msg) ImageView mIvPicMsg;
        @Bind(R.id.et_pic_msg) ClearEditText mEtPicMsg;
        @Bind(R.id.tv_sign_in_password_tab) TextView tv_Pwd_Login;
        @Bind(R.id.tv_sign_in_mobile_tab) TextView tv_mobile_msg;
        @Bind(R.id.scroller_sign_in_mobile_layout) LinearLayout mLLMoblieLogin;
        @Bind(R.id.scroller_sign_in_mobile_auth_code_layout) TranslationLinearLayout mLLMoblieMsg;
        @Bind(R.id.scroller_sign_in_auth_code_layout) LinearLayout mLLPicMsg;
        @Bind(R.id.scroller_sign_in_account_layout) LinearLayout mLLAccountLogin;
        @Bind(R.id.tv_sign_title) TextView mMsg_Title;
        

        /* ================= State ================= */
        int mLoginTab = 1;
        /**
         * CRC32 value that the typed SMS code must match. Each successful code request overwrites
         * it with Body.Code; until then codes are compared with this initial value.
         */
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
                // The order matters. The layout must be set before ButterKnife.bind so the views
                // exist. initIntentExtras creates mHandler and mContext. initViews fills the
                // fields before bindListeners attaches the text watchers, so the prefilled text
                // does not fire them.
                super.onCreate(savedInstanceState);
                setContentView(getContentLayoutId());
                ButterKnife.bind(this);
                getTheme().obtainStyledAttributes(new int[] {
                        android.R.attr.windowAnimationStyle
                }).recycle();

                initIntentExtras();
                initViews();
                bindListeners();
        }

        @Override
        protected void onDestroy() {
                // Pending countdown ticks are removed before the handler is dropped, so no tick
                // runs after destruction. The SMS receiver is unregistered only if it was created.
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
                // Runs only when the city id string is non-empty. If the local city list is empty,
                // the process exits. The first time SaveAccount is false, the flag is set and the
                // current city id is stored, so later resumes skip that write.
                if (TextUtils.isEmpty(AddressUtil.getCurrentLandmarkInfo().CityID + "") == false) {
                        if (CityDBUtil.getCityList().size() <= 0) {
                                System.exit(0);
                        }
                        if (SPUtil.getBoolean("SaveAccount") == false) {
                                SPUtil.put("SaveAccount", true);
                                SPUtil.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID + "");
                        }

                }
        }

        @Override
        protected void onPause() {
                super.onPause();
                // 页面统计
                MobclickAgent.onPageEnd("LoginIn");
                // Uses mContext, which initIntentExtras set to this activity.
                MobclickAgent.onPause(mContext);
                KeyBoardUtils.closeKeyBoard(this);
        }
        /**
        * 初始化Intent传入的参数
        */

        private void initIntentExtras() {
                // The handler and context are set first because the callbacks rely on them. Each
                // flag defaults to false when its extra is absent.
                mHandler = new LoginHandler(this);
                mContext = this;
                mLoginForCollection = getIntent().getBooleanExtra("login_for_collection", false);
                mLoginForReviewOrder = getIntent().getBooleanExtra("login_for_review_order", false);
                mLoginForAddToCart = getIntent().getBooleanExtra("login_for_add_to_cartview", false);
                mLoginForShowcase = getIntent().getBooleanExtra("login_for_showcase", false);
                mJumpOrderComments = getIntent().getBooleanExtra("isJumpOrderComments", false);
                mJumpVip = getIntent().getBooleanExtra("jumpVIp", false);
                mJumpServiceCenter = getIntent().getBooleanExtra("jumpServiceCenter", false);
                // Both are null when absent. A non-empty mUrl makes handleLoginSuccess open a web
                // page instead of finishing directly.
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
                // The activity itself handles clicks and editor actions, dispatching on view id in
                // onClick and onEditorAction.
                tv_Pwd_Login.setOnClickListener(this);
                tv_mobile_msg.setOnClickListener(this);
                mComeBack.setOnClickListener(this);
                mCloseDialog.setOnClickListener(this);
                mEtMobile.setOnEditorActionListener(this);
                mEtAccountPwd.setOnEditorActionListener(this);
                mEtPicMsg.setOnEditorActionListener(this);
                // The code view reports every change through onTextChanged, which gates the login
                // button, and completion through onInputFinish, which runs the CRC check.
                mNumPasswordView.setOnPasswordChangedListener(this);
                mNumPasswordView.setOnEditorActionListener(this);
                mBtnPicMsg.setOnClickListener(this);
                mBtnMobileLogin.setOnClickListener(this);
                mBtnAccountLogin.setOnClickListener(this);
                btnLoginNext.setOnClickListener(this);
                mIvPicMsg.setOnClickListener(this);
                mBtnSendMessage.setOnClickListener(this);
                // Each watcher re-checks its button after every edit. The password and captcha
                // buttons need non-blank text, and the next button needs an 11-character number.
                mEtAccountPwd.addTextChangedListener(new AccountPwdWatcher(this));
                mEtPicMsg.addTextChangedListener(new PicMsgWatcher(this));
                mEtMobile.addTextChangedListener(new MobileWatcher(this));
                mSmsReceiver = new SMSBroadcastReceiver();

                mSmsReceiver.setSmsCallback(new SmsReceiverCallback(this));

                mEtMobile.addTextChangedListener(new PhoneTextWatcher(mEtMobile));

                // Registration needs mSmsReceiver, so it comes after the receiver and its callback
                // are created.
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
                // Prefills the number from the stored user id. No watcher is attached yet, so the
                // button states below are set here by hand instead of by the watchers.
                mEtMobile.setText(StringUtils.formatPhone(AppUtil.getUserId()));
                mEtAccountPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Copies the prefilled number into the SMS and password panels' display fields.
                // Those fields are later read as the number to log in with.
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
                // The send-code button starts enabled and is disabled only while a countdown runs.
                mBtnSendMessage.setEnabled(true);
                mBtnSendMessage.setBackgroundResource(R.drawable.btn_private_capsule_blue_bg);
            // A phone extra replaces the prefilled number. cartID defaults to 0, which
            // handleLoginSuccess treats as no cart-specific handling.
            Intent intent = getIntent();
            if (intent != null) {
                mIsWhere = intent.getBooleanExtra("isWhere", false);
                String strPhone = intent.getStringExtra("phone");
                mCartId = intent.getIntExtra("cartID", 0);
                if (!StringUtils.isEmpty(strPhone)) {
                    mEtMobile.setText(StringUtils.formatPhone(strPhone));
                    if (!TextUtils.isEmpty(StringUtils.trimAll(mEtMobile.getText().toString()))) {
                        mEtMobile.setSelection(mEtMobile.getText().toString().length());
                        mTvMobile.setText(StringUtils.formatPhone(AppUtil.getUserId()));
                        tvAccountMobile.setText(StringUtils.formatPhone(AppUtil.getUserId()));
                    }
                }
            }
                KeyBoardUtils.showKeyboard(this, mEtMobile);
        }

        /** 将输入框中的手机号同步到各显示控件 */
        private void syncMobileDisplay() {
                // Does nothing when the field is blank, so the earlier display text is kept.
                // Otherwise it moves the cursor to the end and copies the field text, as typed,
                // into both display fields.
                if (!TextUtils.isEmpty(StringUtils.trimAll(mEtMobile.getText().toString()))) {
                        mEtMobile.setSelection(mEtMobile.getText().toString().length());
                        mTvMobile.setText(mEtMobile.getText().toString());
                        tvAccountMobile.setText(mEtMobile.getText().toString());
                }
        }

    protected int getContentLayoutId() {
        return R.layout.activity_login;
    }

        @Override
        public void finish() {
                // Applies the closing animation after every finish, including the finishes in
                // handleLoginSuccess and openWebPage.
                super.finish();
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }


        // endregion

        // region UI Helpers

        final void updateTabColors() {
                // Tab 1 highlights the SMS-code tab and tab 2 the password tab. The active tab
                // gets the main color and the underline and is made unclickable so it cannot be
                // chosen again. Any other value leaves the colors unchanged.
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

        /**
         * Turns the progress state on or off for the button matching the login type.
         * LOGIN_TYPE_MOBILE selects the SMS login button; every other value, including 0, selects
         * the password button.
         */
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
                // With reverse false the screen moves forward from mobile entry to a panel; with
                // reverse true it moves back. The ids passed are panel ids, not the clicked views.
                if (reverse == false) {
                        switch (clickedViewId) {
                        case R.id.scroller_sign_in_mobile_layout:
                                mLoginTab = 1;
                                updateTabColors();
                                mLLMoblieLogin.setVisibility(View.GONE);
                                mComeBack.setVisibility(View.VISIBLE);
                                // Because && binds tighter than ||, the SMS panel opens when the
                                // number is unchanged, or when it changed for an existing member.
                                // Example: a new user who changed the number has mPageState 1 and
                                // mIsOldUser 0, so the next branch shows the captcha panel first.
                                if (mPageState == 0 || mPageState == 1 && mIsOldUser == 1) {
                                        mLLMoblieMsg.setVisibility(View.VISIBLE);
                                        mTvLoginDialogTitle.setText("");
                                        KeyBoardUtils.showKeyboard(this, mNumPasswordView.getmInputView());
                                } else if (mPageState == 1) {
                                        switchToPicMsgLogin(true);
                                } else {
                                        switchToPicMsgLogin(false);
                                }
                                break;
                        case R.id.scroller_sign_in_account_layout:
                                // When requested, slides the SMS panel by 538dp over one second.
                                // It then shows the password panel with its login button disabled
                                // until text is typed.
                                if (needTranslation == true) {
                                        mLLMoblieMsg.startMoveAnim(0, DensityUtils.dip2px(538), 1000);
                                }
                                KeyBoardUtils.showKeyboard(this, mEtAccountPwd);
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
                        // Returns to mobile entry. It collapses the captcha panel if shown, hides
                        // the code panel, password panel and back button, restores the prompt
                        // title and hides the tab row.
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
                        // Undoes the password switch: slides the SMS panel by the opposite offset
                        // and shows it again with the keyboard on the code input.
                        case R.id.scroller_sign_in_account_layout:
                                if (needTranslation == true) {
                                        mLLMoblieMsg.startMoveAnim(DensityUtils.dip2px(538), DensityUtils.dip2px(-538), 1000);
                                }
                                KeyBoardUtils.showKeyboard(this, mNumPasswordView.getmInputView());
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
                        // The next button shows progress until MembershipCallback resets it, or
                        // the failure branch below does.
                        btnLoginNext.setProgressBarButtonState(true);
                        // The number is encrypted before encoding. The command is wrapped in a
                        // one-element JSON array, the same request shape used by the other
                        // protocol calls here.
                        JSONObject jsonObject = new CheckMembership().encoding(EncryptionUtils.encryptPhone(bMobile));
                        JSONArray jsonArray = new JSONArray().put(jsonObject);
                        String results = jsonArray.toString();
                        // A successful response means a new user, and an error with status 3 means
                        // an existing member; MembershipCallback handles both.
                        JSONRequestManager.post(Config.LOOKUPS, this, results, new 
                                MembershipCallback(this),CheckMembershipResp.class);
                } catch (AuthFailureError e) {
                e.printStackTrace();
                AppUtil.showRequstWhenNetworkError();
                }
        }

        /**
        * 去获取用户资料
        */
        private void fetchProfileThenLogin(int bSaveType) {
                // When the current city id is 0, the profile request is skipped and
                // handleLoginSuccess runs at once with type 0. Otherwise the profile is fetched
                // and ProfileCallback continues the login.
                if (TextUtils.equals("" + AddressUtil.getCurrentLandmarkInfo().CityID, "0")) {
                        handleLoginSuccess(0);
                } else {
                try {
                        JSONObject jsonObject = new GetProfile().encoding();
                        JSONArray jsonArray = new JSONArray().put(jsonObject);
                        String results = jsonArray.toString();
                        JSONRequestManager.post(Config.LOOKUPS, this, results, new ProfileCallback(this, bSaveType),
                                GetProfileResp.class);
                } catch (AuthFailureError e) {
                        // If the request cannot be built, the button progress is cleared and the
                        // session is marked logged out, as in loginWithCredentials.
                        setLoginButtonProgress(bSaveType, false);
                        e.printStackTrace();
                        RalsaRioSession.getInstance().isLogined = false;
                        AppUtil.showRequstWhenNetworkError();
                }
                }
        }

        /**
        * 处理登录成功后的跳转
        * @param loginType
        */
        
        private void handleLoginSuccess(int loginType) {
            // This branch does not return, so the steps below still run after goOrder.
            if (mFromH5Restaurant) {
                H5ToReviewOrderUtil.goOrder(this);
            }
            // There are two paths. The normal path sets a result and finishes, or opens mUrl. The
            // from-cart path broadcasts or opens order comments without finishing this activity.
            if (!mFromCartNotLoggedIn) {
                if (mJumpServiceCenter) {
                    // These static flags are set before any navigation so that the chat screens
                    // can read them after login.
                    ServiceAndHelpActivity.isLoginTOXNChat = true;
                    Home.isLoginTOXNChat = true;
                }
                // The VIP jump opens VipCenterActivity and finishes without setting a result code.
                if (mJumpVip) {
                    Intent intent = AppUtil.getProfile().PersonalInformation.VipStatus != 3 ? new Intent(this, VipCenterActivity.class) : new Intent(
                            this, VipCenterActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Result codes are checked in order and the first match wins: from_aff gives
                    // 1, collection 9003, review order 9004 with an empty intent, add-to-cart 666,
                    // and anything else -1 (Activity.RESULT_OK). Example: an intent with both
                    // login_for_collection and login_for_add_to_cartview yields 9003.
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
                    // With a URL, the web page replaces this screen, since openWebPage finishes.
                    // Without one, hidenRedDot is broadcast before finishing.
                    if (!TextUtils.isEmpty(mUrl)) {
                        KeyBoardUtils.closeKeyBoard(this);
                        openWebPage();
                    } else {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("hidenRedDot"));
                        KeyBoardUtils.closeKeyBoard(this);
                        finish();
                    }
                }
            } else {
                // With a cart id, the logged-in number is compared with the mobile number PushTag
                // holds.
                if (mCartId != 0) {
                    Intent intent = null;
                    String logoPhone = AppUtil.getUserId();
                    PushTag.getinstanse();
                    // When the numbers match: if mJumpOrderComments is set, OrderComments opens,
                    // with PushTag's order id when one is stored; otherwise OrderCommentsShow
                    // opens with mCartId. Either way the push status is then reset to 0.
                    if (TextUtils.equals(logoPhone, PushTag.getMobile())) {
                        if (mJumpOrderComments) {
                            intent = new Intent(this, OrderComments.class);
                            PushTag.getinstanse();
                            if (!StringUtils.isEmpty(PushTag.getOrderId())) {
                                PushTag.getinstanse();
                                intent.putExtra("cartID", PushTag.getOrderId());
                            }
                        } else {
                            intent = new Intent(mContext, OrderCommentsShow.class);
                            intent.putExtra("cartID", mCartId);
                        }
                        PushTag.getinstanse();
                        PushTag.setPushStatu(0);
                        intent.putExtra("pushComeIn", true);
                        startActivity(intent);
                    } else {
                        // When the numbers differ: with mJumpOrderComments the toCart broadcast is
                        // sent; otherwise a dialog asks the user to log in with the masked number.
                        if (mJumpOrderComments) {
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("toCart"));
                        } else {
                            PushTag.getinstanse();
                            // The mask keeps the first three characters and those at index 7 to
                            // 10, so PushTag's number needs at least 11 characters. For example,
                            // 12345678901 becomes 123****8901.
                            String tempS = PushTag.getMobile().substring(0, 3);
                            PushTag.getinstanse();
                            String logoName = tempS + "****" + PushTag.getMobile().substring(7, 11);
                            DialogUtil.showAlertDialogWithPositiveButton(this, "请登录" + logoName + "查看回复", "确认", new ConfirmDialogCallback(this));
                        }
                    }
                } else {
                    // With no cart id, only the toCart broadcast is sent and this screen stays
                    // open.
                    KeyBoardUtils.closeKeyBoard(this);
                    Intent intent = new Intent();
                    intent.setAction("toCart");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
            // Runs on every path, so the cart is marked for refresh after any login that reaches
            // here.
            RalsaRioSession.getInstance().isFreshCart = true;
        }

        /*
        * 登录
        */

        public void loginWithCredentials(int bSaveType, final String mobile, String pin) {
                // Progress is shown first. LoginCallback, ProfileCallback or the failure branch
                // below clears it.
                setLoginButtonProgress(bSaveType, true);

                try {
                    LogUtil.debug("login>>>>>>>>>>>");
                        String jsonStrings = "";
                        // Password login sends the MD5 of the trimmed password and an empty code.
                        // SMS login sends the MD5 of an empty string as the password, plus the
                        // trimmed code. Both send the encrypted number and the stored baidu_userId
                        // and channelId values.
                        if (bSaveType == LOGIN_TYPE_PASSWORD) {
                                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "LoginViaPassword");
                                JSONObject jsonRequest = new DoLogin().encoding(LOGIN_TYPE_PASSWORD,
                                        EncryptionUtils.encryptPhone(mobile), EncryptionUtils.MD5(StringUtils.trimAll(pin)), "", SPUtil.get("baidu_userId"),
                                        SPUtil.get("channelId"));
                                JSONArray jsonArray = new JSONArray().put(jsonRequest);
                                jsonStrings = jsonArray.toString();
                        } else {
                                JSONObject jsonRequest = new DoLogin().encoding(LOGIN_TYPE_MOBILE,
                                        EncryptionUtils.encryptPhone(mobile), EncryptionUtils.MD5(""), StringUtils.trimAll(pin), SPUtil.get("baidu_userId"),
                                        SPUtil.get("channelId"));
                                JSONArray jsonArray = new JSONArray().put(jsonRequest);
                                jsonStrings = jsonArray.toString();
                        }

                        // postArray delivers the raw JSON array, which LoginCallback scans for the
                        // DoLoginResp element.
                        JSONRequestManager.postArray(Config.LOOKUPS, this, jsonStrings,
                                new LoginCallback(this,bSaveType,mobile,pin));
                } catch (AuthFailureError e) {
                        setLoginButtonProgress(bSaveType, false);
                        e.printStackTrace();
                        RalsaRioSession.getInstance().isLogined = false;
                        AppUtil.showRequstWhenNetworkError();

                }
        }

        /**
        * 请求获取验证码
        */
        public void requestAuthorizationCode(String edtSendAuthCodeMsg, ProgressBarButton btnSendCode) {
                try {
                        mBtnSendMessage.setProgressBarButtonState(true);
                        // The number is written into the stored profile before the request, so the
                        // profile keeps it even if the request fails.
                        Profile profile = AppUtil.getProfile();
                        profile.PersonalInformation.Mobile = StringUtils.trimAll(edtSendAuthCodeMsg);
                        AppUtil.updateProfile(profile);
                        JSONObject jsonObject = new GetAuthorizationCode().encoding(EncryptionUtils.encryptPhone(profile.PersonalInformation.Mobile));
                        JSONArray jsonArray = new JSONArray().put(jsonObject);
                        String jsonStrings = jsonArray.toString();
                        // AuthCodeCallback stores the expected CRC and runs the countdown on
                        // btnSendCode. Every caller here passes mBtnSendMessage, the same button
                        // whose progress was turned on above.
                        JSONRequestManager.post(Config.LOOKUPS, this, jsonStrings, new 
                                AuthCodeCallback(this,btnSendCode),GetAuthorizationCodeResp.class);
                } catch (AuthFailureError e) {
                        mBtnSendMessage.setProgressBarButtonState(false);
                        e.printStackTrace();
                        AppUtil.showRequstWhenNetworkError();
                }
        }

        private void openWebPage() {
                // Passes the url and title extras on, then finishes, so this screen is not
                // returned to.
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
            // A high priority places this receiver early among the receivers of the SMS broadcast.
            smsFilter.setPriority(1000);
            registerReceiver(mSmsReceiver, smsFilter);
        }

        /**
        *  输入框键盘动作的监听器
        */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME action on each field runs the same step as that field's button.
                // Returning false lets the default editor handling continue.
                switch (v.getId()) {
                case R.id.et_sign_in_mobile:
                        this.submitMobile();
                        break;
                case R.id.et_pic_msg:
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
                // Follows the same path as the SMS login button.
                this.submitSmsCode();
        }
        /**
        * 这个回调是判断密码输入是否正确
        */
        @Override
        public void onInputFinish(String code) {
                // Runs the CRC check as soon as the view reports completion, without the
                // 6-character check that submitSmsCode makes.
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
                // The login button is enabled only at exactly 6 characters; 5 or 7 disable it
                // again.
                if (StringUtils.trimAll(code.toString()).length() == 6) {
                        mBtnMobileLogin.setEnabled(true);
                        mBtnMobileLogin.setBackgroundResource(R.drawable.btn_mobile_login_disabled);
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
                        // mLoginTab is set before switchLoginTab so updateTabColors highlights the
                        // password tab. Any typed SMS code is then cleared.
                        mLoginTab = 2;
                        switchLoginTab(R.id.scroller_sign_in_account_layout, false, true);
                        updateTabColors();
                        mNumPasswordView.setPassword("");
                        break;
                case R.id.tv_sign_in_mobile_tab: // 切换到动态短信登录的时候
                        // Back to the SMS tab: colors are updated first, then the panel slides
                        // back. Clearing the password makes AccountPwdWatcher disable its button.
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
                        // The number is read from the SMS panel's display field, not from the
                        // input field.
                        requestAuthorizationCode(StringUtils.trimAll(mTvMobile.getText().toString()), mBtnSendMessage);
                        break;
                case R.id.btn_pwd_sign_in_confirm:
                        this.submitPasswordLogin();
                        break;
                case R.id.btn_pic_msg:
                        checkPicMsgInput();
                        break;
                case R.id.iv_pic_msg:
                        requestPicCaptcha();
                        break;
                case R.id.button_back_sign_in_view:
                        handleBackPressed();
                        break;
                case R.id.iv_close_dialog:
                        KeyBoardUtils.closeKeyBoard(this);
                        finish();
                        break;
                default:
                        break;
                }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // The back key is always consumed and handled like the back button, so from a
                // panel it returns to mobile entry before it can finish.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handleBackPressed();
                        return true;
                }
                return super.onKeyDown(keyCode, event);
        }

        private void submitMobile() {
                // An empty or invalid number only shows a toast. A valid number is copied to the
                // display fields and checked with the server.
                if (StringUtils.isEmpty(StringUtils.trimAll(mEtMobile.getText().toString()))) {
                        ToastUtil.show(this, getString(R.string.mobile_is_empty));
                } else if (!StringUtils.isPhoneNumber(StringUtils.trimAll(mEtMobile.getText().toString()))) {
                        ToastUtil.show(this, getString(R.string.mobile_is_wrong));
                } else {
                        syncMobileDisplay();
                        // The first submission only records the number. A later, different number
                        // flags the change and zeroes the countdown, so the send-code button
                        // becomes usable for the new number. mLastMobile itself is updated in
                        // MembershipCallback.next.
                        if (StringUtils.isEmpty(mLastMobile)) {
                                mLastMobile = StringUtils.trimAll(mEtMobile.getText().toString());
                        } else if (!mLastMobile.equals(StringUtils.trimAll(mEtMobile.getText().toString()))) {
                                mMobileChanged = true;
                                mCountdownSeconds = 0;
                        }
                        requestMembershipCheck(StringUtils.trimAll(mEtMobile.getText().toString()));
                }
        }

        /**
        * 校验图片验证码是否已输入，已输入则提交
        */
        private void checkPicMsgInput() {
                // Non-empty captcha text goes to the server check; empty text only shows a toast.
                if (!StringUtils.isEmpty(mEtPicMsg.getText().toString())) {
                        checkPicCaptcha();
                } else {
                        ToastUtil.show(mContext, getString(R.string.pic_msg_is_empty));
                }
        }

        /**
        * 这个方法用来提交短信验证码
        */
        private void submitSmsCode() {
                // The analytics event is recorded on every attempt, including rejected ones.
                recordLoginEvent("f-63");
                // Example: a 5-character code shows the empty-code toast, while 6 characters go on
                // to the CRC check.
                if (TextUtils.isEmpty(mVerifyCode) || mVerifyCode.length() != 6) {
                        ToastUtil.show(mContext, getString(R.string.sms_is_empty));
                } else {
                        verifyCrcCode();
                }
        }

        private void verifyCrcCode() {
                        // Compares the CRC32 of the code's bytes, in the platform default charset,
                        // with mExpectedCrc. On a match, the display number is stored in the
                        // profile and SMS login starts. Otherwise a wrong-code toast is shown and
                        // no request is sent.
                        CRC32 crc32 = new CRC32();
                        crc32.update(mVerifyCode.getBytes());
                        long value = crc32.getValue();
                        String phone = StringUtils.trimAll(mTvMobile.getText().toString());
                        if (mExpectedCrc == value) {
                                Profile p = AppUtil.getProfile();
                                p.PersonalInformation.Mobile = phone;
                                AppUtil.updateProfile(p);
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
                        // The number is read from the password panel's display field. The password
                        // is passed untrimmed here and trimmed before hashing in
                        // loginWithCredentials.
                        String phone = StringUtils.trimAll(tvAccountMobile.getText().toString());
                        String pwd = mEtAccountPwd.getText().toString();
                        if (!StringUtils.isEmpty(pwd)) {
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
                        KeyBoardUtils.showKeyboard(this, mEtPicMsg);
                        // A new captcha image is requested each time this panel opens.
                        requestPicCaptcha();
                } else {
                        mTvLoginDialogTitle.setText("");
                        KeyBoardUtils.showKeyboard(this, mNumPasswordView.getmInputView());
                }
        }
        /**
        * 显示或隐藏图片验证码面板
        * @param show
        */
        private void toggleMsgPanel(boolean show) {
                // Showing sets mPicMsgVisible, shows the captcha panel and title and hides the
                // tabs. Hiding undoes each of these, resets mLoginTab to 1 and refreshes the tab
                // colors.
                if (show) {
                        mPicMsgVisible = true;
                        mMsg_Title.setVisibility(View.VISIBLE);
                        mLoginTabs.setVisibility(View.GONE);
                        mLLPicMsg.setVisibility(View.VISIBLE);
                        mTvLoginDialogTitle.setText("");
                        mLLMoblieMsg.startMoveAnim(
                                0,
                                DensityUtils.dip2px(250),
                                1000);
                } else {
                        mPicMsgVisible = false;
                        mMsg_Title.setVisibility(View.GONE);
                        mLoginTabs.setVisibility(View.VISIBLE);
                        mLoginTab = 1;
                        mLLPicMsg.setVisibility(View.INVISIBLE);
                        updateTabColors();
                        mLLMoblieMsg.startMoveAnim(DensityUtils.dip2px(250),DensityUtils.dip2px(-250), 1000);
                        mTvLoginDialogTitle.setText("");
                }
        }

        // endregion

        // region Network Requests

        final void requestPicCaptcha() {
                // Requests a new captcha image for the number on the SMS panel and the device
                // IMEI. PicMsgCallback displays it.
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Login_ShowCAPTCHA");

                List<LoginPicMsgRequest> loginPicMsgRequestList = new ArrayList<LoginPicMsgRequest>();
                LoginPicMsgRequest loginPicMsgRequest = new LoginPicMsgRequest();
                loginPicMsgRequest.Command = "GetCaptcha";
                LoginPicMsgBody loginPicMsgBody = new LoginPicMsgBody();
                loginPicMsgBody.Mobile = EncryptionUtils.encryptPhone(StringUtils.trimAll(mTvMobile.getText().toString()));
                loginPicMsgBody.DeviceID = DeviceInfoUtils.getIMEI(mContext);
                loginPicMsgRequest.Body = loginPicMsgBody;
                loginPicMsgRequestList.add(loginPicMsgRequest);
                // Serialized with fastjson as a one-element command list. The response class array
                // tells JSONRequestManager how to parse the reply.
                String bPreData = JSON.toJSONString(loginPicMsgRequestList);
                Class[] aClasses = new Class[] {
                    GetPicMsgResp.class
                };

                try {
                        JSONRequestManager.post(this, bPreData, new PicMsgCallback(this),aClasses);
                } catch (AuthFailureError e) {
                        e.printStackTrace();
                        AppUtil.showRequstWhenNetworkError();
                }
        }

        private void checkPicCaptcha() {
                // Progress is cleared by CheckPicMsgCallback on either outcome, or in the catch
                // below if the request cannot be sent.
                mBtnPicMsg.setProgressBarButtonState(true);

                List<CheckLoginPicMsgRequest> list = new ArrayList<CheckLoginPicMsgRequest>();
                CheckLoginPicMsgRequest loginPicMsgRequest = new CheckLoginPicMsgRequest();
                loginPicMsgRequest.Command = "CheckCaptcha";
                CheckLoginPicMsgRequestBody loginPicMsgBody = new CheckLoginPicMsgRequestBody();
                loginPicMsgBody.Mobile = EncryptionUtils.encryptPhone(StringUtils.trimAll(mTvMobile.getText().toString()));
                loginPicMsgBody.DeviceID = DeviceInfoUtils.getIMEI(mContext);
                // The captcha text is sent as typed, without trimming.
                loginPicMsgBody.Captcha = mEtPicMsg.getText().toString();
                loginPicMsgRequest.Body = loginPicMsgBody;
                list.add(loginPicMsgRequest);

                String bPreData = JSON.toJSONString(list);
                Class[] aClasses = new Class[] {
                    CheckLoginPicMsgResp.class
                };
                try {
                        JSONRequestManager.post(this, bPreData, new CheckPicMsgCallback(this), aClasses);
                } catch (AuthFailureError e) {
                        mBtnPicMsg.setProgressBarButtonState(false);
                        e.printStackTrace();
                        AppUtil.showRequstWhenNetworkError();
                }
        }

        // endregion

        // region Helpers

        private void recordLoginEvent(String condition) {
                // The event payload is the IMEI, the user id and a screen constant, plus the
                // profile mobile when one is stored. It is sent with the GPS coordinates.
                ArrayList<String> sl = new ArrayList<String>();
                sl.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                sl.add(AppUtil.getUserId());
                sl.add(CollectConstant.LoginActivity);
                if (TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) == false) {
                        sl.add(AppUtil.getProfile().PersonalInformation.Mobile);
                }
                Collect.sharedInstance().recordEvent(condition, AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), sl);
        }

        private void handleBackPressed() {
                // Back always resets to tab 1 and hides the captcha title.
                mMsg_Title.setVisibility(View.GONE);
                mLoginTab = 1;
                // When a code or password panel is showing, back returns to mobile entry and
                // clears the typed code and captcha. The activity closes only from the
                // mobile-entry screen.
                if (mLLMoblieMsg.getVisibility() == View.VISIBLE || mLLAccountLogin.getVisibility() == View.VISIBLE) {
                        switchLoginTab(R.id.scroller_sign_in_mobile_auth_code_layout, true, false);
                        mNumPasswordView.setPassword("");
                        mEtPicMsg.setText("");
                } else {
                        finish();
                }
        }

        /**
         * Being static, it keeps no implicit outer reference and holds the activity explicitly. It
         * sends the tick only while mHandler exists.
         */
        static class LoginRunnable implements Runnable {
                private final LoginActivity a;
                LoginRunnable(LoginActivity a) { this.a = a; }
                @Override public void run() {
                        if (a.mHandler != null) {
                                a.mHandler.sendEmptyMessage(0);
                        }
                }
        }

        /** 短信验证码倒计时 */
        static class LoginHandler extends BaseHandler<LoginActivity> {
                LoginHandler(LoginActivity reference) { super(reference); }
                /**
                 * Handles one countdown tick. Example: after a send the count is 60; the first
                 * tick makes it 59 and shows 59s, and the sixtieth tick reaches 0, re-enables the
                 * button and restores its label. Only the else branch posts the next tick, so the
                 * countdown stops by itself.
                 */
                @Override protected void handleMessage(LoginActivity a, Message msg) {
                        a.mCountdownSeconds--;
                        if (a.mCountdownSeconds <= 0) {
                                a.mBtnSendMessage.setEnabled(true);
                                a.mBtnSendMessage.setBackgroundResource(R.drawable.btn_private_capsule_blue_bg);
                                a.mBtnSendMessage.setmText(a.getString(R.string.get_message));
                        } else {
                                a.mBtnSendMessage.setmText("已发送（" + a.mCountdownSeconds + "s）");
                                a.mHandler.postDelayed(a.mDismissRunnable, 1000);
                        }
                }
        }

        /** 按输入内容切换按钮可用状态 */
        abstract static class ButtonWatcher implements TextWatcher {
                /**
                 * Shared base for the three input watchers; only afterTextChanged does any work.
                 */
                final LoginActivity a;
                ButtonWatcher(LoginActivity a) { this.a = a; }
                abstract ProgressBarButton button();
                abstract boolean ready(String text);
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                /**
                 * Enabled state and background always change together: blue when ready, gray
                 * otherwise.
                 */
                @Override public void afterTextChanged(Editable s) {
                        boolean ready = ready(s.toString());
                        button().setEnabled(ready);
                        button().setBackgroundResource(ready ? R.drawable.btn_private_capsule_blue_bg : R.drawable.btn_private_capsule_gray_bg);
                }
        }

        static class AccountPwdWatcher extends ButtonWatcher {
                AccountPwdWatcher(LoginActivity a) { super(a); }
                ProgressBarButton button() { return a.mBtnAccountLogin; }
                boolean ready(String text) { return !TextUtils.isEmpty(text.trim()); }
        }

        static class PicMsgWatcher extends ButtonWatcher {
                PicMsgWatcher(LoginActivity a) { super(a); }
                ProgressBarButton button() { return a.mBtnPicMsg; }
                boolean ready(String text) { return !TextUtils.isEmpty(text.trim()); }
        }

        static class MobileWatcher extends ButtonWatcher {
                MobileWatcher(LoginActivity a) { super(a); }
                ProgressBarButton button() { return a.btnLoginNext; }
                /**
                 * Ready only at exactly 11 characters after StringUtils.trimAll; 10 or 12
                 * characters disable the next button.
                 */
                boolean ready(String text) { return StringUtils.trimAll(text).length() == 11; }
        }

        static class SmsReceiverCallback implements SMSBroadcastReceiver.SmsCallback {
                private final LoginActivity a;
                SmsReceiverCallback(LoginActivity a) { this.a = a; }
                /**
                 * Puts the received code into the code-entry view.
                 */
                @Override public void onReceived(String code) {
                        a.mNumPasswordView.setPassword(code);
                }
        }

        /** 新老用户：老用户(Status 3)直接发短信；换了手机号的新用户先过图片验证码 */
        static class MembershipCallback implements RequestModelListener {
                private final LoginActivity a;
                MembershipCallback(LoginActivity a) { this.a = a; }
                /**
                 * A successful response marks the number as new (0), and status 3 on the error
                 * path marks an existing member (1). Any other error stops with the network-error
                 * message and leaves the screen unchanged.
                 */
                @Override public void requestSuccess(List<Object> json) {
                        next(0);
                }
                @Override public void requestError(int status, String error) {
                        if (status == 3) {
                                next(1);
                        } else {
                                a.btnLoginNext.setProgressBarButtonState(false);
                                AppUtil.showRequstWhenNetworkError();
                        }
                }
                /**
                 * Records the user kind, turns a pending number change into mPageState 1 and
                 * clears it, stores the current number as mLastMobile, then opens the next panel.
                 * Example: a second submission with a different number gives mPageState 1, so a
                 * new user sees the captcha panel and an existing member the SMS panel.
                 */
                private void next(int isOldUser) {
                        a.btnLoginNext.setProgressBarButtonState(false);
                        a.mIsOldUser = isOldUser;
                        a.mPageState = a.mMobileChanged ? 1 : 0;
                        a.mMobileChanged = false;
                        a.mLastMobile = StringUtils.trimAll(a.mEtMobile.getText().toString());
                        a.switchLoginTab(R.id.scroller_sign_in_mobile_layout, false, false);
                }
        }

        static class AuthCodeCallback implements RequestModelListener {
                private final LoginActivity a;
                private final ProgressBarButton button;
                AuthCodeCallback(LoginActivity a, ProgressBarButton button) { this.a = a; this.button = button; }
                @Override public void requestSuccess(List<Object> json) {
                        button.setProgressBarButtonState(false);
                        // Only a response with a body starts the countdown and replaces
                        // mExpectedCrc. Otherwise the button only stops its progress and stays
                        // usable.
                        if (json != null && json.get(0) != null && ((GetAuthorizationCodeResp) json.get(0)).Body != null) {
                                a.mExpectedCrc = ((GetAuthorizationCodeResp) json.get(0)).Body.Code;
                                a.mCountdownSeconds = 60;
                                button.setEnabled(false);
                                button.setBackgroundResource(R.drawable.btn_private_capsule_gray_bg);
                                button.setmText("已发送（" + a.mCountdownSeconds + "s）");
                                a.mHandler.postDelayed(a.mDismissRunnable, 1000);
                        }
                }
                @Override public void requestError(int status, String error) {
                        button.setProgressBarButtonState(false);
                        // Status 130 shows a fixed failure text; any other status shows the
                        // server's error text.
                        ToastUtil.show(a, 130 == status ? "获取验证码失败" : error);
                }
        }

        static class LoginCallback implements RequestJsonListener {
                private final LoginActivity a;
                private final int loginType;
                private final String mobile, pin;
                LoginCallback(LoginActivity a, int loginType, String mobile, String pin) {
                        this.a = a; this.loginType = loginType; this.mobile = mobile; this.pin = pin;
                }
                /**
                 * Only the first element whose Command is DoLoginResp is handled, and the loop
                 * breaks after it. If parsing throws, a failure toast is shown and the loop moves
                 * to the next element. If no element matches, nothing further happens.
                 */
                @Override public void requestSuccess(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                                try {
                                        JSONObject responseJson = response.optJSONObject(i);
                                        if (!TextUtils.equals(responseJson.getString("Command"), "DoLoginResp")) {
                                                continue;
                                        }
                                        JSONObject json = new JSONObject(responseJson.getString("Body"));
                                        int status = json.getInt("Status");
                                        // LoginFailed is checked before Status, and its toast
                                        // names the code or the password depending on the login
                                        // type.
                                        if (json.getInt("LoginFailed") == 1) {
                                                a.setLoginButtonProgress(loginType, false);
                                                ToastUtil.show(a, a.getString(loginType == a.LOGIN_TYPE_PASSWORD
                                                        ? R.string.verification_code_or_password_error : R.string.verification_code_error));
                                        } else if (status == 0) {
                                                // Status 0 means success. The session flags are set,
                                                // SplitCode is saved when present and the
                                                // credentials are stored. The flow then continues
                                                // with the profile fetch, which clears the progress
                                                // state.
                                                RalsaRioSession.getInstance().isLogined = true;
                                                RalsaRioSession.getInstance().isChangeLogin = true;
                                                if (json.has("SplitCode")) {
                                                        SPUtil.put("SplitCode", json.getString("SplitCode"));
                                                }
                                                AppUtil.saveUserIdAndPassword(mobile, pin);
                                                a.fetchProfileThenLogin(loginType);
                                        } else {
                                                // Any other status clears the token and shows the
                                                // session's message for that status.
                                                a.setLoginButtonProgress(loginType, false);
                                                RalsaRioSession.getInstance().isLogined = false;
                                                SPUtil.putToken("");
                                                ToastUtil.show(a, RalsaRioSession.getInstance().error(status, a.getResources()));
                                        }
                                        break;
                                } catch (Exception e) {
                                        a.setLoginButtonProgress(loginType, false);
                                        ToastUtil.show(a, a.getString(R.string.login_fail));
                                        e.printStackTrace();
                                }
                        }
                }
                /**
                 * A transport failure gets the same cleanup as a failed status, with the generic
                 * network message.
                 */
                @Override public void requestError(VolleyError error) {
                        a.setLoginButtonProgress(loginType, false);
                        RalsaRioSession.getInstance().isLogined = false;
                        SPUtil.putToken("");
                        AppUtil.showRequstWhenNetworkError();
                }
        }

        static class ProfileCallback implements RequestModelListener {
                private final LoginActivity a;
                private final int saveType;
                ProfileCallback(LoginActivity a, int saveType) { this.a = a; this.saveType = saveType; }
                @Override public void requestSuccess(List<Object> json) {
                        a.setLoginButtonProgress(saveType, false);
                        // Progress is cleared first. handleLoginSuccess runs only when the reply
                        // has a profile body, so an empty reply leaves the screen open.
                        if (json != null && json.get(0) != null && ((GetProfileResp) json.get(0)).Body != null) {
                                Profile profile = ((GetProfileResp) json.get(0)).Body;
                                AppUtil.updateProfile(profile);
                                // The showRedDot broadcast is sent only when there are new
                                // messages and their count differs from the stored is_default_red
                                // value.
                                if (profile.NewMsgCount > 0 && SPUtil.getInt("is_default_red") != profile.NewMsgCount) {
                                        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("showRedDot"));
                                }
                                a.handleLoginSuccess(saveType);
                        }
                }
                @Override public void requestError(int status, String error) {
                        a.setLoginButtonProgress(saveType, false);
                        RalsaRioSession.getInstance().isLogined = false;
                        // Status 1 only clears the token; any other error is shown in a dialog.
                        if (status == 1) {
                                SPUtil.putToken("");
                        } else {
                                DialogUtil.showAlertDialogWithPositiveButton(a, error, a.getString(R.string.confirm), null);
                        }
                }
        }

        static class PicMsgCallback implements RequestModelListener {
                private final LoginActivity a;
                PicMsgCallback(LoginActivity a) { this.a = a; }
                @Override public void requestSuccess(List<Object> json) {
                        if (json != null && json.get(0) != null && ((GetPicMsgResp) json.get(0)).Body != null) {
                                // PicMsg holds Base64 image data, which is decoded into a bitmap.
                                // Without a body, the previous image stays.
                                byte[] bytes = Base64.decode(((GetPicMsgResp) json.get(0)).Body.PicMsg, Base64.DEFAULT);
                                a.mIvPicMsg.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        }
                }
                @Override public void requestError(int status, String error) {
                        ToastUtil.show(a, error);
                }
        }

        /** 图片验证码通过后收起验证码面板并发送短信验证码 */
        static class CheckPicMsgCallback implements RequestModelListener {
                private final LoginActivity a;
                CheckPicMsgCallback(LoginActivity a) { this.a = a; }
                /**
                 * When the captcha passes: collapse the panel, clear the field, request the SMS
                 * code and move the keyboard to the code input.
                 */
                @Override public void requestSuccess(List<Object> json) {
                        a.mBtnPicMsg.setProgressBarButtonState(false);
                        a.toggleMsgPanel(false);
                        a.mEtPicMsg.setText("");
                        a.requestAuthorizationCode(StringUtils.trimAll(a.mTvMobile.getText().toString()), a.mBtnSendMessage);
                        KeyBoardUtils.showKeyboard(a, a.mNumPasswordView.getmInputView());
                }
                /**
                 * A failed check clears the field and fetches a new image, so each image gets a
                 * single attempt.
                 */
                @Override public void requestError(int status, String error) {
                        a.mBtnPicMsg.setProgressBarButtonState(false);
                        a.mEtPicMsg.setText("");
                        ToastUtil.show(a, a.getString(R.string.login_check_captcha_fail));
                        a.requestPicCaptcha();
                }
        }

        static class ConfirmDialogCallback implements PublicDialog.OnSingleButtonClickListener {
                private final LoginActivity a;
                ConfirmDialogCallback(LoginActivity a) { this.a = a; }
                @Override public void onSingleClick() {
                        // RalsarioActivityGroup.index selects the broadcast: 0 sends toRestaurant,
                        // 1 toCart, 2 toMy. Any other index sends nothing.
                        String[] actions = {"toRestaurant", "toCart", "toMy"};
                        if (RalsarioActivityGroup.index >= 0 && RalsarioActivityGroup.index < actions.length) {
                                LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(actions[RalsarioActivityGroup.index]));
                        }
                }
        }

}
