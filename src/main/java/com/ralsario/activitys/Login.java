/*
 * Runs the login screen, which has two modes: password login and SMS-code login. The tab headers
 * switch between them by swapping the visible panel and copying the phone number from one field to
 * the other. Password login first calls checkUserIsExists. That membership lookup either offers
 * registration or continues into login, or into getVerificationCode when the user asked for a
 * code. login posts a DoLogin command, and getData reads its status; on success, getProfile
 * refreshes the stored profile and next picks the destination from the intent extras read at
 * creation. Code requests start 60-second countdowns that MyHandler drives through two runnables;
 * onDestroy clears them.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.handler.BaseHandler;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.Profile;
import com.ralsario.models.response.CheckMembershipResp;
import com.ralsario.models.response.GetAuthorizationCodeResp;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.response.body.GetAuthorizationCodeBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.CheckMembership;
import com.ralsario.protocol.DoLogin;
import com.ralsario.protocol.GetAuthorizationCode;
import com.ralsario.protocol.GetProfile;
import com.ralsario.receiver.PushTag;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.H5ToReviewOrderUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录
 */
public class Login extends RalsaRioBaseActivity implements View.OnClickListener, TextWatcher {

    private EditText mAccountEditText, mPasswordEditText, mMessageMobileEditText, mVerificationCodeEditText,
            mMessageCodeEditText;
    private Button mAcountLoginButton, mButtonSendMessage, mGetVerificationCodeButton, mMessageLoginButtom;
    private TextView mTextRegister, mResetPasswordButton;
    private ImageView mTitleLeftButton, mImageViewAccountLogin, mImageViewMessageLogin;
    private LinearLayout mLinearLayoutAccountLoginTitle, mLinearLayoutMessageLoginTitle, mLinearLayoutAccountLogin,
            mLinearLayoutMessageLogin, mVerificationLayout;
    private TextView mTextViewAccountLogin, mTextViewMessageLogin;
    private MyHandler mHandler;
    private Context mContext;
    private String mVipReserveTips, mVipTips;
    /**
     * Taken from the "cartID" extra. A non-zero value sends next() into the branch that opens the
     * order comment screens.
     */
    private int pushOrderId;
    /**
     * Read from the "is_show_left" extra, default true. It shows or hides the back arrow, makes
     * the hardware back key ask to quit when false, and selects the main branch in next().
     */
    private boolean isShowTitleLeftButton;
    /**
     * Forwarded to Register and used to tag the register click when the screen was opened from
     * order confirmation.
     */
    private boolean isWhere;
    private String mUrl;
    private String mTitle;
    private boolean mFromTag;
    private boolean isJumpVip;
    private boolean isJumpOrderComments;
    private boolean isJumpServiceCenter;
    private boolean mLoginForAddToCartView;
    private boolean isFromH5Restaurant;
    private boolean mLoginForCollection;
    private boolean mLoginForReviewOrder;
    private boolean mLoginForShowcase;
    /**
     * Counts failed password logins. The first failure shows one message and every later failure
     * shows another.
     */
    private int countFailed;
    /**
     * Seconds left on the password panel's code button. getVerificationCode resets it to 60 and
     * MyHandler counts it down once per second.
     */
    private int accountSeconds = 60;
    /**
     * Seconds left on the SMS send button, reset and counted down the same way as accountSeconds.
     */
    private int messageSeconds = 60;
    /**
     * Login modes that login() compares and also passes into DoLogin's encoding as the login type.
     */
    private int ACCOUNTLOGINSORT = 1, MESSAGELOGINSORT = 2;
    /**
     * Message codes that the two countdown runnables send and MyHandler switches on.
     */
    protected static final int COUNT_DOWN_VERIFICATION_CODE = 2;
    protected static final int COUNT_DOWN_MESSAGE_CODE = 3;
    /**
     * Replaced by the Code field of each successful GetAuthorizationCode response. A typed
     * verification code passes only when its CRC32 equals this value.
     */
    private long authorizationCode = 20;

    /**
     * True while the SMS countdown runs. onTextChanged reads it so that editing the phone number
     * cannot re-enable the send button early.
     */
    private boolean isSendMessageCountTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the slide-in animation for this activity's entry. finish() sets the matching
        // slide-out.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_in_top2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The handler must exist before any code request, because the success callbacks post the
        // countdown runnables through it.
        mHandler = new MyHandler(this);
        mContext = this;

        // These flags from the caller decide which result code next() returns and where the user
        // goes after login.
        mLoginForCollection = getIntent().getBooleanExtra("login_for_collection",
                false);
        mLoginForReviewOrder = getIntent().getBooleanExtra("login_for_review_order",
                false);
        mLoginForAddToCartView = getIntent().getBooleanExtra("login_for_add_to_cartview",
                false);
        mLoginForShowcase = getIntent().getBooleanExtra("login_for_showcase",
                false);
        isJumpOrderComments = getIntent().getBooleanExtra("isJumpOrderComments",
                false);
        isJumpVip = getIntent().getBooleanExtra("jumpVIp", false);
        isJumpServiceCenter = getIntent().getBooleanExtra("jumpServiceCenter", false);
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        isFromH5Restaurant = getIntent().getBooleanExtra("isFromH5Restaurant", false);
        // initView must run first, because initSetting writes into the views it looks up.
        initView();
        initSetting();
    }

    /**
     * Looks up every widget and wires the listeners. Both phone fields share this activity as
     * their TextWatcher, so an edit in either field runs onTextChanged and afterTextChanged.
     */
    private void initView() {
        mVerificationLayout = (LinearLayout) findViewById(R.id.verification_layout);
        mGetVerificationCodeButton = (Button) findViewById(R.id.btn_get_verification_code);
        mVerificationCodeEditText = (EditText) findViewById(R.id.et_verification_code);
        mAcountLoginButton = (Button) findViewById(R.id.account_login);
        mAccountEditText = (EditText) findViewById(R.id.edit_account_mobile);
        mPasswordEditText = (EditText) findViewById(R.id.edit_passwd);
        mTitleLeftButton = (ImageView) findViewById(R.id.img_back);
        mResetPasswordButton = (TextView) findViewById(R.id.btn_reset_password);
        mTextRegister = (TextView) findViewById(R.id.txt_register);
        mMessageLoginButtom = (Button) findViewById(R.id.message_login);
        mButtonSendMessage = (Button) findViewById(R.id.btn_send_message);
        mMessageMobileEditText = (EditText) findViewById(R.id.edit_message_mobile);
        mMessageCodeEditText = (EditText) findViewById(R.id.edit_message_number);

        mLinearLayoutAccountLoginTitle = (LinearLayout) findViewById(R.id.ll_account_login);
        mLinearLayoutMessageLoginTitle = (LinearLayout) findViewById(R.id.ll_message_login);
        mLinearLayoutAccountLogin = (LinearLayout) findViewById(R.id.llayout_account_login);
        mLinearLayoutMessageLogin = (LinearLayout) findViewById(R.id.llayout_message_login);
        mTextViewAccountLogin = (TextView) findViewById(R.id.btn_account_login);
        mTextViewMessageLogin = (TextView) findViewById(R.id.btn_message_login);
        mImageViewAccountLogin = (ImageView) findViewById(R.id.img_login_title_sign1);
        mImageViewMessageLogin = (ImageView) findViewById(R.id.img_login_title_sign2);

        mAcountLoginButton.setOnClickListener(this);
        mAccountEditText.addTextChangedListener(this);
        mMessageMobileEditText.addTextChangedListener(this);
        mTitleLeftButton.setOnClickListener(this);
        mResetPasswordButton.setOnClickListener(this);
        mGetVerificationCodeButton.setOnClickListener(this);

        mTextRegister.setOnClickListener(this);
        mLinearLayoutAccountLoginTitle.setOnClickListener(this);
        mLinearLayoutMessageLoginTitle.setOnClickListener(this);
        mButtonSendMessage.setOnClickListener(this);
        mMessageLoginButtom.setOnClickListener(this);
        // Pressing Enter in the password field or the SMS code field submits the matching form
        // through onKeyListener.
        mPasswordEditText.setOnKeyListener(onKeyListener);
        mMessageCodeEditText.setOnKeyListener(onKeyListener);
    }

    /**
     * Prefills both phone fields with the stored user id. A non-empty "phone" extra then overrides
     * both.
     */
    private void initSetting() {
        mAccountEditText.setText(AppUtil.getUserId());
        mMessageMobileEditText.setText(AppUtil.getUserId());
        Intent intent = getIntent();
        if (intent != null) {
            isShowTitleLeftButton = intent.getBooleanExtra("is_show_left", true);
            // With the back arrow hidden, the only exit is the quit prompt in onKeyDown.
            mTitleLeftButton.setVisibility(isShowTitleLeftButton ? View.VISIBLE : View.GONE);
            isWhere = intent.getBooleanExtra("isWhere", false);
            String phone = intent.getStringExtra("phone");
            pushOrderId = intent.getIntExtra("cartID", 0);
            if (!StringUtils.isEmpty(phone)) {
                mAccountEditText.setText(phone);
                mMessageMobileEditText.setText(phone);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginIn"); //统计页面
        MobclickAgent.onResume(this);
        if ((AddressUtil.getCurrentLandmarkInfo().CityID + "") != null) {
            if (CityDBUtil.getCityList().size() <= 0) {
                System.exit(0);
            }
            // The flag makes this store happen only once, so later resumes never overwrite the
            // saved CityID.
            if (!SPUtil.getBoolean("SaveAccount")) {
                SPUtil.put("SaveAccount", true);
                SPUtil.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
            }
            if (!StringUtils.isEmpty(mAccountEditText.getText().toString())) {
                mAccountEditText.setSelection(mAccountEditText.getText().toString().length());
            }
            if (!StringUtils.isEmpty(mMessageMobileEditText.getText().toString())) {
                mMessageMobileEditText.setSelection(mMessageMobileEditText.getText().toString().length());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginIn");//统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * Enables the SMS send button only when the SMS phone field holds exactly 11 characters and no
     * countdown is running. In any other case the button is disabled if it was enabled. For
     * example, typing the 11th digit enables it, and deleting one digit disables it again. The
     * account field also triggers this method, but the check always reads the SMS field.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mMessageMobileEditText.getText().toString().length() == 11 && !isSendMessageCountTime) {
            mButtonSendMessage.setEnabled(true);
            mButtonSendMessage.setBackgroundResource(R.drawable.button_send_message);
        } else if (mButtonSendMessage.isEnabled()) {
            mButtonSendMessage.setEnabled(false);
            mButtonSendMessage.setBackgroundResource(R.drawable.btn_login_sendmessage_pressed);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Clears the secret that goes with a phone field once that field is cut down to three
     * characters or fewer after trimming. Erasing a number back to "138", for example, wipes the
     * password or SMS code typed for it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mAccountEditText.getText().toString().trim().length() <= 3) {
            mPasswordEditText.setText("");
        }
        if (mMessageMobileEditText.getText().toString().trim().length() <= 3) {
            mMessageCodeEditText.setText("");
        }
    }

    /**
     * Sends one analytics event. The segmentation list holds the device IMEI, the collect version
     * and the login page constant, plus the profile mobile when it is set, and the event carries
     * the GPS longitude and latitude. ser is the event id, such as "f-63" for a login tap.
     */
    private void collectRecord(String ser) {
        ArrayList<String> segmentation = new ArrayList<>();
        segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.LoginActivity);
        if (!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile)) {
            segmentation.add(AppUtil.getProfile().PersonalInformation.Mobile);
        }
        Collect.sharedInstance().recordEvent(ser,
                AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, before the switch handles the tapped view.
        AppUtil.setAgImmersion(this);
        switch (v.getId()) {
            case R.id.img_back://标题返回
                back();
                break;
            case R.id.ll_account_login://账号登录
                // Acts only when the account tab is not already active, so tapping the current tab
                // again changes nothing.
                if (mImageViewAccountLogin.getVisibility() != View.VISIBLE) {
                    mLinearLayoutMessageLogin.setVisibility(View.GONE);
                    mLinearLayoutAccountLogin.setVisibility(View.VISIBLE);
                    mImageViewAccountLogin.setVisibility(View.VISIBLE);
                    mTextViewAccountLogin.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
                    mImageViewMessageLogin.setVisibility(View.INVISIBLE);
                    mTextViewMessageLogin.setTextColor(mContext.getResources().getColor(R.color.font_public_gray));
                    // Carries the number typed on the SMS panel over to the account panel and
                    // places the cursor at its end.
                    String moblieText = mMessageMobileEditText.getText().toString();
                    mAccountEditText.setText(moblieText);
                    //赋值鼠标位置
                    if (!TextUtils.isEmpty(moblieText)) {
                        mAccountEditText.setSelection(moblieText.length());
                    }
                }
                break;
            case R.id.ll_message_login://手机验证码登录
                // The mirror of the account tab switch: it shows the SMS panel and copies the
                // account number across.
                if (mImageViewMessageLogin.getVisibility() != View.VISIBLE) {
                    mLinearLayoutAccountLogin.setVisibility(View.GONE);
                    mLinearLayoutMessageLogin.setVisibility(View.VISIBLE);
                    mImageViewMessageLogin.setVisibility(View.VISIBLE);
                    mTextViewMessageLogin.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
                    mImageViewAccountLogin.setVisibility(View.INVISIBLE);
                    mTextViewAccountLogin.setTextColor(mContext.getResources().getColor(R.color.font_public_gray));
                    String moblieText = mAccountEditText.getText().toString();
                    mMessageMobileEditText.setText(moblieText);
                    if (!TextUtils.isEmpty(moblieText)) {
                        mMessageMobileEditText.setSelection(moblieText.length());
                    }
                }
                break;
            // Requests a verification code for the password panel. checkUserIsExists(true) fetches
            // the code only after the membership lookup confirms the number is registered.
            case R.id.btn_get_verification_code:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "LoginFailed_ClickGetAuthcode");
                if (StringUtils.isEmpty(mAccountEditText.getText().toString())) {
                    ToastUtil.show(this, (R.string.prompt_register_mobile_empty));
                } else if (!StringUtils.isPhoneNumber(mAccountEditText.getText().toString())) {
                    ToastUtil.show(this, "手机号错误，请重新填写");
                } else {
                    checkUserIsExists(true);
                }
                break;
            case R.id.account_login://登录
                collectRecord("f-63");
                if (StringUtils.isEmpty(mAccountEditText.getText().toString().trim())) {
                    ToastUtil.show(this, "请输入手机号");
                } else if (!StringUtils.isPhoneNumber(mAccountEditText.getText().toString().trim())) {
                    ToastUtil.show(this, "手机号错误，请重新填写");
                } else if (StringUtils.isEmpty(mPasswordEditText.getText().toString().trim())) {
                    ToastUtil.show(this, "请输入密码");
                } else if (mVerificationLayout.getVisibility() == View.VISIBLE) {
                    CRC32 crc32 = new CRC32();
                    crc32.update(mVerificationCodeEditText.getText().toString().getBytes());
                    long code = crc32.getValue();
                    if (authorizationCode != code) {
                        ToastUtil.show(getApplicationContext(), "验证码或密码错误");
                        return;
                    } else {
                        // Stores the typed number in the profile before the membership check, so
                        // later steps read the same mobile.
                        Profile profile = AppUtil.getProfile();
                        profile.PersonalInformation.Mobile = mAccountEditText.getText().toString();
                        AppUtil.updateProfile(profile);
                        checkUserIsExists(false);
                    }
                } else {
                    Profile profile = AppUtil.getProfile();
                    profile.PersonalInformation.Mobile = mAccountEditText.getText().toString();
                    AppUtil.updateProfile(profile);
                    checkUserIsExists(false);
                }
                break;
            // Opens Register with request code 100. When it returns data, onActivityResult
            // prefills the account field from its "phone" extra.
            case R.id.txt_register:
                collectRecord("f-64");
                if (isWhere) {//确认订单登录
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "OrderLogin_ClickRegister");
                }
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "step1ForRegistration");
                Intent intent = new Intent(this, Register.class);
                intent.putExtra("isWhere", isWhere);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_reset_password:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Login_ClickResetPassword");
                Intent resetPasswordIntent = new Intent(this, ResetPasswordActivity.class);
                resetPasswordIntent.putExtra("phone", mAccountEditText.getText().toString());
                startActivity(resetPasswordIntent);
                break;
            // Shows a loading dialog that the callbacks of getVerificationCode hide on success or
            // error.
            case R.id.btn_send_message:           //发送验证码
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "MessageLogin_ClickGetAuthcode");
                if (StringUtils.isEmpty(mMessageMobileEditText.getText().toString())) {
                    ToastUtil.show(this, (R.string.prompt_register_mobile_empty));
                } else if (!StringUtils.isPhoneNumber(mMessageMobileEditText.getText().toString())) {
                    ToastUtil.show(this, "手机号错误，请重新填写");
                } else {
                    DialogUtil.showLoadingDialog(Login.this, getResources().getString(R.string.prompt_sendmessage));
                    getVerificationCode(mMessageMobileEditText, mButtonSendMessage);
                }
                break;
            // SMS login skips the membership check and calls login directly in MESSAGELOGINSORT
            // mode.
            case R.id.message_login://手机验证码登录
                collectRecord("f-63");
                if (StringUtils.isEmpty(mMessageMobileEditText.getText().toString().trim())) {
                    ToastUtil.show(this, "请输入手机号");
                } else if (!StringUtils.isPhoneNumber(mMessageMobileEditText.getText().toString().trim())) {
                    ToastUtil.show(this, "手机号错误，请重新填写");
                } else if (StringUtils.isEmpty(mMessageCodeEditText.getText().toString().trim())) {
                    ToastUtil.show(this, "请输入验证码");
                } else {
                    Profile profile = AppUtil.getProfile();
                    profile.PersonalInformation.Mobile = mMessageMobileEditText.getText().toString();
                    AppUtil.updateProfile(profile);
                    DialogUtil.showLoadingDialog(Login.this, getResources().getString(R.string.prompt_login));
                    login(MESSAGELOGINSORT, mMessageMobileEditText, mMessageCodeEditText);
                }
                break;
        }
    }

    /**
     * Removes all whitespace from the phone, saves it to the profile, and posts a one-element
     * GetAuthorizationCode array with the encrypted phone. On success it stores the returned Code
     * and starts the countdown that belongs to the field passed in. An error with status 130 shows
     * a fetch failure, and any other status asks for a correct phone number.
     */
    public void getVerificationCode(final EditText accountEditText, final Button codeButton) {
        try {
            Profile profile = AppUtil.getProfile();
            profile.PersonalInformation.Mobile = StringUtils.trimAll(accountEditText.getText().toString());
            AppUtil.updateProfile(profile);
            JSONObject jsonObject = new GetAuthorizationCode()
                    .encoding(EncryptionUtils.encryptPhone(profile.PersonalInformation.Mobile));
            JSONArray array = new JSONArray().put(jsonObject);
            String params = array.toString();

            JSONRequestManager.post(Config.LOOKUPS, this, params, new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    DialogUtil.hideLoadingDialog();
                    if (json != null && json.get(0) != null) {
                        if (((GetAuthorizationCodeResp) json.get(0)).Body != null) {

                            authorizationCode = (((GetAuthorizationCodeBody) ((GetAuthorizationCodeResp) json
                                    .get(0)).Body).Code);
                            // Compares view identity. The account field starts the password panel
                            // countdown, and any other field starts the SMS countdown.
                            if (accountEditText.equals(mAccountEditText)) {
                                accountSeconds = 60;
                                codeButton.setText("已发送（" + accountSeconds + "s）");
                                // The first tick comes after 1000 ms. Each tick in MyHandler
                                // decrements the counter and posts again, so the label runs 60, 59
                                // and so on, and the button unlocks about 60 seconds later.
                                mHandler.postDelayed(accountTimeRunnable, 1000);
                            } else {
                                messageSeconds = 60;
                                // Set before the button is disabled, so that onTextChanged keeps
                                // the button off while the countdown runs.
                                isSendMessageCountTime = true;
                                codeButton.setBackgroundResource(R.drawable.btn_login_sendmessage_pressed);
                                codeButton.setText("已发送（" + messageSeconds + "s）");
                                mHandler.postDelayed(messageTimeRunnable, 1000);
                            }

                            // Both panels' buttons stay disabled and gray until MyHandler's
                            // countdown reaches zero.
                            codeButton.setEnabled(false);
                            codeButton.setTextColor(Color.GRAY);
                        }
                    }
                }

                @Override
                public void requestError(int status, String error) {
                    DialogUtil.hideLoadingDialog();
                    if (130 == status) {
                        ToastUtil.show(getApplicationContext(), "获取验证码失败");
                    } else {
                        ToastUtil.show(getApplicationContext(), "请输入正确的手机号");
                    }
                }
            }, GetAuthorizationCodeResp.class);

        } catch (AuthFailureError e) {
            // The loading dialog shown by the caller is hidden here, because neither request
            // callback will run.
            DialogUtil.hideLoadingDialog();
            e.printStackTrace();
            AppUtil.showRequstWhenNetworkError();
        }

    }

    /**
     * Shows a loading dialog and posts CheckMembership with the encrypted, trimmed account number.
     * A success with a non-null body is treated as an unregistered number and opens a dialog
     * offering to retype or to register. The registered path comes through requestError with
     * status 3: it fetches a code when isGetAuthCode is true and otherwise continues into a
     * password login. Any other error status shows the network error prompt.
     */
    private void checkUserIsExists(final boolean isGetAuthCode) {
        try {
            DialogUtil.showLoadingDialog(Login.this, getResources().getString(R.string.prompt_login));
            JSONObject jsonObject = new CheckMembership().encoding(EncryptionUtils.encryptPhone(mAccountEditText.getText()
                    .toString().trim()));
            JSONArray array = new JSONArray().put(jsonObject);
            String params = array.toString();
            JSONRequestManager.post(Config.LOOKUPS, this, params, new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    DialogUtil.hideLoadingDialog();
                    if (json != null && json.get(0) != null) {
                        if (((CheckMembershipResp) json.get(0)).Body != null) {
                            DialogUtil.showAlertDialog(Login.this, StringUtils.formatPhone(mAccountEditText.getText().toString().trim()) + "还未注册",
                                    "重新输入", "去注册", new PublicDialog.OnButtonClickListener() {
                                        @Override
                                        public void onLeftClick() {
                                            // The retype choice clears the number and password and
                                            // reopens the keyboard on the account field.
                                            mAccountEditText.setText("");
                                            mPasswordEditText.setText("");
                                            KeyBoardUtils.showKeyboard(Login.this, mAccountEditText);
                                        }

                                        @Override
                                        public void onRightClick() {
                                            // The register choice opens Register with the
                                            // formatted number, without waiting for a result.
                                            Intent intent = new Intent(Login.this, Register.class);
                                            intent.putExtra("phone", StringUtils.formatPhone(mAccountEditText.getText().toString().trim()));
                                            startActivity(intent);
                                        }
                                    });
                        }
                    }
                }

                @Override
                public void requestError(int status, String error) {
                    if (status == 3) {
                        if (isGetAuthCode) {
                            DialogUtil.hideLoadingDialog();
                            ToastUtil.show(getApplicationContext(), getString(R.string.get_verification_code_ing));
                            getVerificationCode(mAccountEditText, mGetVerificationCodeButton);
                        } else {
                            // The loading dialog stays up here, and login's own callbacks hide it.
                            login(ACCOUNTLOGINSORT, mAccountEditText, mPasswordEditText);
                        }
                    } else {
                        AppUtil.showRequstWhenNetworkError();
                    }
                }
            }, CheckMembershipResp.class);
        } catch (AuthFailureError e) {
            e.printStackTrace();
            AppUtil.showRequstWhenNetworkError();
        }
    }

    /**
     * Builds a one-element DoLogin array and posts it with postArray, so the raw JSON response is
     * parsed here. Password mode sends the encrypted account number, the MD5 of the trimmed
     * password and an empty code. SMS mode sends the MD5 of an empty string and the trimmed SMS
     * code. Both modes add the stored "baidu_userId" and "channelId". The request fields always
     * come from the member views; the passed EditTexts are used only to save or clear credentials
     * afterwards.
     */
    public void login(final int loginSort, final EditText accountEditText, final EditText passwordEditText) {
        try {
            String params;
            LogUtil.debug("login>>>>>>>>>>>");
            if (loginSort == ACCOUNTLOGINSORT) {
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "LoginViaPassword");
                JSONObject jsonObject = new DoLogin().encoding(ACCOUNTLOGINSORT, EncryptionUtils.encryptPhone(mAccountEditText.getText().toString()),
                        EncryptionUtils.MD5(mPasswordEditText.getText().toString().trim()), "", SPUtil.get("baidu_userId"), SPUtil.get("channelId"));
                JSONArray array = new JSONArray().put(jsonObject);
                params = array.toString();
            } else {
                JSONObject jsonObject = new DoLogin().encoding(MESSAGELOGINSORT, EncryptionUtils.encryptPhone(mMessageMobileEditText.getText().toString()),
                        EncryptionUtils.MD5(""), mMessageCodeEditText.getText().toString().trim(), SPUtil.get("baidu_userId"), SPUtil.get("channelId"));
                JSONArray array = new JSONArray().put(jsonObject);
                params = array.toString();
            }
            JSONRequestManager.postArray(Config.LOOKUPS, this, params, new RequestJsonListener() {
                @Override
                public void requestSuccess(JSONArray response) {
                    LogUtil.debug("login>>>>>>>>>>>requestSuccess");
                    // Looks for the entry whose Command is "DoLoginResp" and stops after handling
                    // it. If an entry throws, the user sees a login failure toast and the loop
                    // moves on to the next entry.
                    for (int i = 0, length = response.length(); i < length; i++) {
                        try {
                            JSONObject responseJson = response.optJSONObject(i);
                            if (TextUtils.equals(responseJson.getString("Command"), "DoLoginResp")) {
                                String body = responseJson.getString("Body");
                                JSONObject json = new JSONObject(body);
                                int loginFailed = json.getInt("LoginFailed");
                                int FirstQuickLogin = json.getInt("FirstQuickLogin");

                                // LoginFailed equal to 1 means the server rejected the
                                // credentials. In password mode the failure is counted and the
                                // verification code row is shown, so every later password login
                                // must pass the CRC32 check in onClick. In SMS mode only a code
                                // error toast is shown.
                                if (loginFailed == 1) {
                                    DialogUtil.hideLoadingDialog();
                                    if (loginSort == ACCOUNTLOGINSORT) {
                                        countFailed++;
                                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "LoginFailed_NeedAuthcode");
                                        if (countFailed == 1) {
                                            ToastUtil.show(getApplicationContext(), getString(R.string.prompt_login_authentication_failed));
                                        } else {
                                            ToastUtil.show(getApplicationContext(), getString(R.string.verification_code_or_password_error));
                                        }
                                        mVerificationLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        ToastUtil.show(getApplicationContext(), getString(R.string.verification_code_error));
                                    }
                                } else {
                                    // getData reads the Status of the entries. It also sets
                                    // isLogined when DoLoginResp reports 0.
                                    int resultCode = getData(response);
                                    if (resultCode == 0) {
                                        // On status 0 the session is flagged as changed and any
                                        // SplitCode is saved. The credentials are also saved; in
                                        // SMS mode the second field is the code field, so the code
                                        // is stored in place of a password.
                                        RalsaRioSession.getInstance().isChangeLogin = true;
                                        if (json.has("SplitCode")) {
                                            String splitCode = json.getString("SplitCode");
                                            SPUtil.put("SplitCode", splitCode);
                                        }

                                        //save account and password
                                        AppUtil.saveUserIdAndPassword(accountEditText.getText().toString().trim(),
                                                passwordEditText.getText().toString().trim());
                                        // A first SMS login shows a notice that a password can be
                                        // set through reset. The profile fetch waits until that
                                        // notice is dismissed, and in every other case it starts
                                        // at once.
                                        if ((loginSort == MESSAGELOGINSORT)
                                                && FirstQuickLogin == 1) {
                                            DialogUtil.showAlertDialogWithPositiveButton(
                                                    Login.this,
                                                    "登录成功！使用重置密码功能可以设置密码。",
                                                    "知道了",
                                                    new PublicDialog.OnSingleButtonClickListener() {
                                                        @Override
                                                        public void onSingleClick() {
                                                            getProfile(accountEditText, passwordEditText);
                                                        }
                                                    });
                                            MobclickAgent.onEvent(RalsarioApplication.getInstance(),
                                                    "NewUserLoginViaSMS", getResources()
                                                            .getString(R.string.NewUserLoginViaSMS));
                                        } else {
                                            getProfile(accountEditText, passwordEditText);
                                            MobclickAgent.onEvent(RalsarioApplication.getInstance(),
                                                    "UserLoginViaSMS", getResources()
                                                            .getString(R.string.UserLoginViaSMS));
                                        }
                                    } else {
                                        // On a non-zero status, the logged-in flag and the token
                                        // are cleared. Status 1 also wipes both fields and the
                                        // stored profile mobile. Password mode shows the session's
                                        // message for the status code, and SMS mode shows a code
                                        // error.
                                        DialogUtil.hideLoadingDialog();
                                        RalsaRioSession.getInstance().isLogined = false;
                                        SPUtil.putToken("");
                                        if (resultCode == 1) {
                                            accountEditText.setText("");
                                            passwordEditText.setText("");
                                            Profile profile = AppUtil.getProfile();
                                            profile.PersonalInformation.Mobile = "";
                                            AppUtil.updateProfile(profile);
                                        }
                                        if (loginSort != ACCOUNTLOGINSORT) {
                                            ToastUtil.show(Login.this, getString(R.string.verification_code_error));
                                        } else {
                                            ToastUtil.show(Login.this, RalsaRioSession.getInstance().error(resultCode,
                                                    getResources()));
                                        }
                                    }
                                }
                                break;
                            }
                        } catch (Exception e) {
                            DialogUtil.hideLoadingDialog();
                            ToastUtil.show(Login.this, getString(R.string.login_fail));
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    LogUtil.debug("login>>>>>>>>>>>requestError");
                    // A transport failure also logs the session out and clears the token before
                    // showing the network error prompt.
                    RalsaRioSession.getInstance().isLogined = false;
                    SPUtil.putToken("");
                    AppUtil.showRequstWhenNetworkError();
                }
            });

        } catch (AuthFailureError e) {
            e.printStackTrace();
            RalsaRioSession.getInstance().isLogined = false;
            AppUtil.showRequstWhenNetworkError();
        }
    }

    /**
     * Clears the stored GPS city name and coordinates and resets the current landmark to city 0,
     * area 0 and an empty name.
     */
    private void restAddressData() {
        //找不到默认城市，重置数据
        SPUtil.put("gpsCityName", "");
        SPUtil.put("gpsLongitude", "0");
        SPUtil.put("gpsLatitude", "0");
        DSAddressItem dSAddressItem = AddressUtil.getCurrentLandmarkInfo();
        dSAddressItem.CityID = 0;
        dSAddressItem.AreaId = 0;
        dSAddressItem.LandmarkName = "";
        AddressUtil.setCurrentLandmarkInfo(getApplicationContext(), dSAddressItem);
    }

    private void getProfile(final EditText accountEditText, final EditText passwordEditText) {
        // When the current CityID is 0, no profile request is sent, and next runs with zero
        // orders.
        if (TextUtils.equals((AddressUtil.getCurrentLandmarkInfo().CityID + ""), "0")) {
            DialogUtil.hideLoadingDialog();
            next(0);
        } else {
            try {
                JSONArray array = new JSONArray().put(new GetProfile().encoding());
                String params = array.toString();
                JSONRequestManager.post(Config.LOOKUPS, this, params, new RequestModelListener() {
                    @Override
                    public void requestSuccess(List<Object> json) {
                        // Stores the returned profile and copies its VIP tip texts into the
                        // fields.
                        if (json != null && json.get(0) != null) {
                            if (((GetProfileResp) json.get(0)).Body != null) {
                                Profile profile = ((GetProfileResp) json.get(0)).Body;
                                AppUtil.updateProfile(profile);
                                mVipTips = profile.VipTips;
                                mVipReserveTips = profile.VipReserveTips;
                                // A message count of 0 resets the saved "is_default_red" value
                                // from the stored profile.
                                if (profile.NewMsgCount == 0) {
                                    SPUtil.put("is_default_red", AppUtil.getProfile().NewMsgCount);
                                }
                                // The red dot broadcast goes out only for a positive count that
                                // differs from the saved one. For example, a saved 2 and a new 5
                                // send it, but a new 2 does not.
                                if ((SPUtil.getInt("is_default_red") != profile.NewMsgCount)
                                        && profile.NewMsgCount > 0) {
                                    LocalBroadcastManager.getInstance(Login.this).sendBroadcast(
                                            new Intent("showRedDot"));
                                }
                                DialogUtil.hideLoadingDialog();

                                // Reads TodayOrders back through AppUtil after the profile update
                                // and passes it to next().
                                int todayOrderTotal = AppUtil.getProfile().TodayOrders;
                                next(todayOrderTotal);
                            }
                        }
                    }

                    @Override
                    public void requestError(int status, String error) {
                        LogUtil.debug(error);
                        RalsaRioSession.getInstance().isLogined = false;
                        DialogUtil.hideLoadingDialog();
                        if (status == 1) {
                            SPUtil.putToken("");
                            accountEditText.setText("");
                            passwordEditText.setText("");
                            Profile profile = AppUtil.getProfile();
                            profile.PersonalInformation.Mobile = "";
                            AppUtil.updateProfile(profile);
                        } else {
                            DialogUtil
                                    .showAlertDialogWithPositiveButton(
                                            Login.this,
                                            error,
                                            getString(R.string.confirm),
                                            null);
                        }
                    }
                }, GetProfileResp.class);
            } catch (AuthFailureError authFailureError) {
                authFailureError.printStackTrace();
                RalsaRioSession.getInstance().isLogined = false;
                AppUtil.showRequstWhenNetworkError();
            }
        }


    }

    /**
     * Decides where to go after a successful login. When the screen was opened as a dismissible
     * page (back arrow shown), it either opens the VIP page or returns a result code and finishes
     * or opens the web page. When opened from a push with an order id, it routes to the comment
     * screens, broadcasts "toCart", or asks the user to log in with the pushed number. In every
     * other case it broadcasts "toCart" without finishing. isFreshCart is set on every path.
     */
    private void next(int todayOrderTotal) {
        if (isFromH5Restaurant) {
            // Does not return, so the branches below still run after the order page is started.
            H5ToReviewOrderUtil.goOrder(Login.this);
        }
        if (isShowTitleLeftButton) {
            if (isJumpServiceCenter) {
                ServiceAndHelpActivity.isLoginTOXNChat = true;
                Home.isLoginTOXNChat = true;
            }
            if (isJumpVip) {
                Intent intent;
                // A VipStatus of 3 opens ToBeVipActivity, and any other status opens
                // VipCenterActivity.
                if (AppUtil.getProfile().PersonalInformation.VipStatus != 3) {
                    intent = new Intent(this, VipCenterActivity.class);
                } else {
                    intent = new Intent(this, ToBeVipActivity.class);
                }
                startActivity(intent);
                finish();
            } else {
                //判断登录来源
                if (getIntent().getBooleanExtra("from_aff", false)) {
                    setResult(1);
                } else if (mLoginForCollection) {
                    setResult(9003);
                } else if (mLoginForReviewOrder) {
                    Intent data = new Intent();
                    setResult(9004, data);
                } else if (mLoginForAddToCartView) {
                    setResult(666);
                } else if (mLoginForShowcase) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_OK);
                }

                // A non-empty "url" extra sends the user to the web page, which also finishes this
                // screen.
                if (mFromTag || !TextUtils.isEmpty(mUrl)) {   //标签进来
                    KeyBoardUtils.closeKeyBoard(Login.this);
                    goToWeb();
                } else {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("hidenRedDot"));
                    KeyBoardUtils.closeKeyBoard(Login.this);
                    finish();
                }
            }

        } else if (pushOrderId != 0) {
            // The pushed content opens only when the logged-in user id equals the mobile the push
            // was addressed to.
            if (TextUtils.equals(AppUtil.getUserId(), PushTag.getinstanse().getMobile())) {
                Intent nextIntent;
                if (isJumpOrderComments) {
                    nextIntent = new Intent(this, OrderComments.class);
                    if (!StringUtils.isEmpty(PushTag.getinstanse().getOrderId())) {
                        nextIntent.putExtra("cartID", PushTag.getinstanse().getOrderId());
                    }
                } else {
                    nextIntent = new Intent(this, OrderCommentsShow.class);
                    nextIntent.putExtra("cartID", pushOrderId);
                }
                // Resets the push status before the comment screen opens, and the "pushComeIn"
                // extra marks that entry path.
                PushTag.getinstanse().setPushStatu(0);
                nextIntent.putExtra("pushComeIn", true);
                startActivity(nextIntent);
            } else {
                if (isJumpOrderComments) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("toCart"));
                } else {
                    // Masks the pushed mobile by keeping characters 0 to 2 and 7 to 10. An
                    // 11-digit number therefore shows its first three and last four digits with
                    // four stars between them.
                    String phone = PushTag.getinstanse().getMobile().substring(0, 3) + "****" + PushTag.getinstanse().getMobile().substring(7, 11);
                    DialogUtil.showAlertDialogWithPositiveButton(
                            this,
                            "请登录" + phone + "查看回复",
                            "确认",
                            new PublicDialog.OnSingleButtonClickListener() {
                                @Override
                                public void onSingleClick() {
                                    Intent intent = new Intent();
                                    // Maps the current tab index 0, 1 or 2 to a tab broadcast
                                    // action. Any other index sends an intent with no action.
                                    switch (RalsarioActivityGroup.index) {
                                        case 0:
                                            intent.setAction("toRestaurant");
                                            break;
                                        case 1:
                                            intent.setAction("toCart");
                                            break;
                                        case 2:
                                            intent.setAction("toMy");
                                            break;
                                    }
                                    LocalBroadcastManager.getInstance(Login.this)
                                            .sendBroadcast(intent);
                                }
                            });
                }

            }
        } else {
            KeyBoardUtils.closeKeyBoard(Login.this);
            Intent intent = new Intent();
            intent.setAction("toCart");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        RalsaRioSession.getInstance().isFreshCart = true;
    }

    private void goToWeb() {
        // Opens the web page with the "url" and "title" extras and then closes this screen.
        Intent intent = new Intent(this, RalsaRioWebActivity.class);
        intent.putExtra("url", mUrl);
        intent.putExtra("title", mTitle);
        startActivity(intent);
        finish();
    }

    /**
     * 功能描述:根据资源ID，对字符串中的%s进行替换
     *
     * @param resId        String资源
     * @param substitution
     */
    public void showAlertDialog(int resId, String substitution) {
        // getString(resId, substitution) formats the resource string with the given argument. The
        // dialog has a single OK button and no click listener.
        DialogUtil.showAlertDialogWithPositiveButton(
                this,
                getResources().getString(resId, substitution),
                getResources()
                        .getString(R.string.label_ok), null);

    }

    /**
     * Starts respCode at 130 and overwrites it with the Status of each entry in turn. The result
     * is therefore the Status of the last entry that parsed, or 130 when none parsed. isLogined is
     * set only when a "DoLoginResp" entry has Status 0.
     */
    private int getData(JSONArray result) {
        String command;
        int respCode = 130;

        for (int i = 0, length = result.length(); i < length; i++) {
            JSONObject responseJson = result.optJSONObject(i);
            try {
                command = responseJson.getString("Command");
                String body = responseJson.getString("Body");
                JSONObject jsonObject = new JSONObject(body);
                respCode = jsonObject.getInt("Status");

                LogUtil.debug("command = " + command);
                if (TextUtils.equals(command, "DoLoginResp") && respCode == 0) {
                    RalsaRioSession.getInstance().isLogined = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return respCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result that carries data, from any request code, fills the account field with its
        // "phone" extra. A non-empty value also moves the cursor to the end and opens the
        // keyboard.
        if (data != null) {
            //如果注册成功自动给用户名赋值
            mAccountEditText.setText(data.getStringExtra("phone"));
            if (!StringUtils.isEmpty(mAccountEditText.getText().toString())) {
                mAccountEditText.setSelection(mAccountEditText.getText().toString()
                        .length());
                KeyBoardUtils.showKeyboard(Login.this, mAccountEditText);
            }
        } else if (resultCode == 200) {
            if (RalsarioActivityGroup.index == 1) {
                Intent intent = new Intent();
                intent.setAction("toCart");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                KeyBoardUtils.closeKeyBoard(Login.this);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (!isShowTitleLeftButton && keyCode == KeyEvent.KEYCODE_BACK) {

            DialogUtil.showAlertDialog(this, getResources().getString(R.string.prompt_quit),
                    getResources().getString(R.string.label_yes),
                    getResources().getString(R.string.label_no),
                    new PublicDialog.OnButtonClickListener() {
                        @Override
                        public void onLeftClick() {
                            System.exit(0);
                        }

                        @Override
                        public void onRightClick() {

                        }
                    });
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * When the soft input mode is unspecified or visible, a tap on the back arrow only closes the
     * keyboard and the screen stays. In any other mode the keyboard closes and the screen
     * finishes.
     */
    private void back() {
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                || getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            KeyBoardUtils.closeKeyBoard(Login.this);
        } else {
            KeyBoardUtils.closeKeyBoard(Login.this);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_bottom2, R.anim.slide_out_bottom);
    }

    /**
     * Sends a message instead of touching views directly, so MyHandler performs each tick through
     * its Login reference.
     */
    Runnable accountTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(COUNT_DOWN_VERIFICATION_CODE);
        }
    };
    Runnable messageTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(COUNT_DOWN_MESSAGE_CODE);
        }
    };

    /**
     * A static nested class, so it holds no implicit reference to the activity. It reaches the
     * activity only through the reference it passes to BaseHandler.
     */
    private static class MyHandler extends BaseHandler<Login> {

        public MyHandler(Login reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(Login reference, Message msg) {
            switch (msg.what) {
                case COUNT_DOWN_VERIFICATION_CODE:
                    // Each tick decrements the counter. At zero it removes any pending tick,
                    // re-enables the button and restores the selector colors and the default
                    // label. Otherwise it updates the seconds label and schedules the next tick
                    // one second later.
                    reference.accountSeconds--;
                    if (reference.accountSeconds == 0) {
                        reference.mHandler.removeCallbacks(reference.accountTimeRunnable);
                        reference.mGetVerificationCodeButton.setEnabled(true);
                        //text color
                        ColorStateList color = reference.getResources().getColorStateList(R.drawable.selector_reset_password_get_verification_code);
                        if (null != color) {
                            reference.mGetVerificationCodeButton.setTextColor(color);
                        }
                        reference.mGetVerificationCodeButton.setText(reference.getResources().getString(R.string.get_message));
                    } else {
                        reference.mGetVerificationCodeButton.setText("已发送（" + reference.accountSeconds + "s）");
                        reference.mHandler.postDelayed(reference.accountTimeRunnable, 1000);
                    }
                    break;
                case COUNT_DOWN_MESSAGE_CODE:
                    reference.messageSeconds--;
                    // At zero it clears isSendMessageCountTime, so onTextChanged may enable the
                    // send button again, and restores the white text and normal background.
                    if (reference.messageSeconds == 0) {
                        reference.isSendMessageCountTime = false;
                        reference.mHandler.removeCallbacks(reference.messageTimeRunnable);
                        reference.mButtonSendMessage.setEnabled(true);
                        reference.mButtonSendMessage.setBackgroundResource(R.drawable.button_send_message);
                        //text color
                        reference.mButtonSendMessage.setTextColor(Color.WHITE);
                        reference.mButtonSendMessage.setText(reference.getResources().getString(R.string.get_message));
                    } else {
                        reference.mButtonSendMessage.setText("已发送（" + reference.messageSeconds + "s）");
                        reference.mHandler.postDelayed(reference.messageTimeRunnable, 1000);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending countdown tick so no runnable touches the views after the activity
        // is destroyed, then drops the handler.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    /**
     * Handles Enter presses that onClick cannot see. On key down, Enter in the password field acts
     * like a tap on the account login button, and Enter in the SMS code field acts like a tap on
     * the SMS login button. Every Enter key-down that reaches this listener is consumed, and all
     * other keys pass through.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isHanlded = false;

            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (v.getId() == R.id.edit_passwd) {
                    onClick(findViewById(R.id.account_login));
                } else if (v.getId() == R.id.edit_message_number) {
                    onClick(findViewById(R.id.message_login));
                }
                isHanlded = true;
            }

            return isHanlded;
        }
    };
}
