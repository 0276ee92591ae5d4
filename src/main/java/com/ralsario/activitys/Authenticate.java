/*
 * Drives the registration screen that checks an SMS verification code. It takes the phone, the
 * password and an expected code checksum from the launching Intent, and it starts a 60-second
 * resend countdown as soon as the screen opens. The typed code is accepted only when its CRC32
 * equals authorizationCode. After that, doRegister and then getProfile run as chained requests,
 * and the activity finishes with result 200. The countdown is a loop: timeRunnable sends message 0
 * to MyHandler, and the handler decrements the shared seconds field and reposts until it reaches
 * zero. A successful resend replaces authorizationCode and restarts the same loop.
 */
package com.ralsario.activitys;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.handler.BaseHandler;
import com.ralsario.models.Profile;
import com.ralsario.models.response.DoRegisterResp;
import com.ralsario.models.response.GetAuthorizationCodeResp;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.response.body.DoRegisterBody;
import com.ralsario.models.response.body.GetAuthorizationCodeBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.DoRegister;
import com.ralsario.protocol.GetAuthorizationCode;
import com.ralsario.protocol.GetProfile;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

public class Authenticate extends RalsaRioBaseActivity implements View.OnClickListener, View.OnKeyListener, TextWatcher {

    private EditText codeEditText;
    private Button completeRegistButton;
    private TextView navigationBarTitle, mPhoneTextView;
    private ImageView navigationBarButton;
    /**
     * Read from the Intent and used only to decide whether the extra
     * "OrderRegister_ClickFinishRegister" analytics event is logged.
     */
    private boolean isWhere;
    private String password;
    /**
     * CRC32 value the typed code must match. It is 0 when the Intent has no such extra, and every
     * successful getVerificationCode response overwrites it.
     */
    private long authorizationCode;
    private Button mGetVerificationCodeButton;
    /**
     * Remaining countdown seconds. MyHandler and the resend success callback both write it.
     */
    private int seconds = 60;
    /**
     * Set to null in onDestroy after its queue is cleared.
     */
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_authenticate);
        // Must be created before initGetVerificationCodeButton posts timeRunnable on it.
        mHandler = new MyHandler(this);
        isWhere = getIntent().getBooleanExtra("isWhere", false);
        String phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        authorizationCode = getIntent().getLongExtra("authorizationCode", 0L);

        // initView has to run first because initSetting dereferences the view fields it assigns.
        initView();
        initSetting(phone);
        initGetVerificationCodeButton();
    }

    private void initSetting(String phone) {
        mPhoneTextView.setText(StringUtils.formatPhone(phone));
        completeRegistButton.setBackgroundResource(R.drawable.button_public_grey);
        navigationBarTitle.setText(R.string.label_register_title);
        navigationBarButton.setVisibility(View.VISIBLE);
        // Done starts disabled. afterTextChanged enables it once six characters are typed.
        completeRegistButton.setEnabled(false);
        navigationBarButton.setOnClickListener(this);
        completeRegistButton.setOnClickListener(this);
        mGetVerificationCodeButton.setOnClickListener(this);
        codeEditText.addTextChangedListener(this);
        codeEditText.setOnKeyListener(this);
    }

    private void initView() {
        codeEditText = (EditText) findViewById(R.id.et_verification_code);
        navigationBarTitle = (TextView) findViewById(R.id.title);
        navigationBarButton = (ImageView) findViewById(R.id.left_button);
        findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
        completeRegistButton = (Button) findViewById(R.id.done);
        mGetVerificationCodeButton = (Button) findViewById(R.id.btn_get_verification_code);
        mPhoneTextView = (TextView) findViewById(R.id.tv_phone);
    }

    private void initGetVerificationCodeButton() {
        // The countdown starts on entry. The first tick comes 1000 ms later and moves the label
        // from 60 to 59.
        mGetVerificationCodeButton.setText("已发送（" + seconds + "）");
        mGetVerificationCodeButton.setEnabled(false);
        mGetVerificationCodeButton.setTextColor(getResources().getColor(R.color.gray));
        mHandler.postDelayed(timeRunnable, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_button) {
            finish();
        } else if (v.getId() == R.id.done) {
            // Still needed although Done is disabled under six characters, because onKey calls
            // onClick directly and skips the enabled state.
            if (codeEditText.length() == 0) {
                DialogUtil.showAlertDialogWithPositiveButton(this, getResources()
                        .getString(R.string.prompt_register_code_empty), getResources()
                        .getString(R.string.label_ok), null);
            } else if (decode(codeEditText.getText().toString()) != authorizationCode) {
                DialogUtil.showAlertDialogWithPositiveButton(this, getResources()
                        .getString(R.string.prompt_register_code_wrong), getResources()
                        .getString(R.string.label_ok), null);
            } else {
                doRegister();
            }
        }
        // 获取验证码
        else if (v.getId() == R.id.btn_get_verification_code) {
            MobclickAgent.onEvent(RalsarioApplication.getInstance(), "ResetPassword_GetAuthCode");
            getVerificationCode();
        }
    }

    /**
     * Runs CRC32 over the string's bytes in the platform default charset and returns an unsigned
     * value from 0 to 2^32-1 as a long, so it compares directly with authorizationCode.
     */
    private long decode(String body) {
        CRC32 crc32 = new CRC32();
        crc32.update(body.getBytes());
        return crc32.getValue();
    }

    /**
     * 注册
     */
    public void doRegister() {

        try {
            DialogUtil.showLoadingDialog(this, getResources().getString(R.string.prompt_waiting));
            JSONObject jsonObject = new DoRegister().encoding(AppUtil.getProfile().PersonalInformation.Name, AppUtil.getProfile().PersonalInformation.Gender,
                    EncryptionUtils.encryptPhone(AppUtil.getProfile().PersonalInformation.Mobile), EncryptionUtils.MD5(password), SPUtil.get("baidu_userId"),
                    SPUtil.get("channelId"));
            // Each request body is a JSON array with one object, so each callback reads its
            // response from json.get(0).
            String jsonRequeset = new JSONArray().put(jsonObject).toString();
            JSONRequestManager.post(Config.LOOKUPS, this, jsonRequeset, new RequestModelListener() {

                @Override
                public void requestSuccess(List<Object> json) {
                    DialogUtil.hideLoadingDialog();
                    RalsaRioSession.getInstance().isLogined = true;
                    // When the response has no Body nothing more happens: the screen stays open
                    // and getProfile is not called.
                    if (json != null && json.get(0) != null && ((DoRegisterResp) json.get(0)).Body != null) {
                        RalsaRioSession.getInstance().isLogined = true;
                        String splitCode = ((DoRegisterBody) ((DoRegisterResp) json.get(0)).Body).SplitCode;
                        // SplitCode from the register response is stored before the profile
                        // request is made.
                        SPUtil.put("SplitCode", splitCode);
                        getProfile();
                        if (isWhere) {
                            MobclickAgent.onEvent(Authenticate.this, "OrderRegister_ClickFinishRegister");
                        }
                    }
                }

                @Override
                public void requestError(int errorCode, String error) {
                    DialogUtil.hideLoadingDialog();
                    RalsaRioSession.getInstance().isLogined = false;
                    DialogUtil.showAlertDialogWithPositiveButton(Authenticate.this,
                            RalsaRioSession.getInstance().error(errorCode, getResources()),
                            getResources().getString(R.string.label_ok), null);
                }
            }, DoRegisterResp.class);
        } catch (AuthFailureError e) {
            e.printStackTrace();
            AppUtil.showRequstWhenNetworkError();
        }
    }

    /**
     * Second step after registration. On success it refreshes the local profile, remembers the
     * account, closes the keyboard, returns result 200 to the caller and finishes.
     */
    private void getProfile() {
        try {
            String params = new JSONArray().put(new GetProfile().encoding()).toString();
            JSONRequestManager.post(Config.LOOKUPS, this, params, new RequestModelListener() {

                @Override
                public void requestSuccess(List<Object> json) {
                    DialogUtil.hideLoadingDialog();
                    RalsaRioSession.getInstance().isLogined = true;
                    if (json != null && json.get(0) != null && ((GetProfileResp) json.get(0)).Body != null) {
                        AppUtil.updateProfile(((GetProfileResp) json.get(0)).Body);
                        if (isWhere) {
                            MobclickAgent.onEvent(Authenticate.this, "OrderRegister_ClickFinishRegister");
                        }
                        MobclickAgent.onEvent(Authenticate.this, "Step3ForRegistration");
                        // The SaveAccount flag is written only when it is not already true.
                        if (!SPUtil.getBoolean("SaveAccount")) {
                            SPUtil.put("SaveAccount", true);
                        }
                        // Uses the mobile from the profile AppUtil.updateProfile has just
                        // replaced.
                        AppUtil.saveUserIdAndPassword(AppUtil.getProfile().PersonalInformation.Mobile, password);
                        KeyBoardUtils.closeKeyBoard(Authenticate.this);
                        setResult(200);
                        Authenticate.this.finish();
                    }
                }

                @Override
                public void requestError(int errorCode, String error) {
                    RalsaRioSession.getInstance().isLogined = false;
                    DialogUtil.showAlertDialogWithPositiveButton(Authenticate.this,
                            RalsaRioSession.getInstance().error(errorCode, getResources()),
                            getResources().getString(R.string.label_ok), null);
                }
            }, GetProfileResp.class);
        } catch (AuthFailureError e) {
            e.printStackTrace();
            RalsaRioSession.getInstance().isLogined = false;
            AppUtil.showRequstWhenNetworkError();
        }
    }

    /**
     * 获取验证码
     */
    public void getVerificationCode() {
        try {
            DialogUtil.showLoadingDialog(this, getString(R.string.prompt_waiting));
            Profile profile = AppUtil.getProfile();
            profile.PersonalInformation.Mobile = StringUtils.trimAll(mPhoneTextView.getText().toString());
            AppUtil.updateProfile(profile);
            JSONObject jsonObject = new GetAuthorizationCode().encoding(EncryptionUtils.encryptPhone(StringUtils
                    .trimAll(mPhoneTextView.getText().toString())));
            String params = new JSONArray().put(jsonObject).toString();
            JSONRequestManager.post(Config.LOOKUPS, this, params, new RequestModelListener() {

                @Override
                public void requestSuccess(List<Object> json) {
                    DialogUtil.hideLoadingDialog();
                    if (json != null && json.get(0) != null && ((GetAuthorizationCodeResp) json.get(0)).Body != null) {
                        // A new code replaces the expected checksum, so only the latest code
                        // passes the check in onClick.
                        authorizationCode = ((GetAuthorizationCodeBody) ((GetAuthorizationCodeResp) json.get(0)).Body).Code;
                        seconds = 60;
                        mGetVerificationCodeButton.setText("已发送（" + seconds + "）");
                        mGetVerificationCodeButton.setEnabled(false);
                        mGetVerificationCodeButton.setTextColor(getResources().getColor(R.color.gray));
                        // The button can only be tapped after the countdown reached zero and
                        // removed its callback, so this post starts a single new chain.
                        mHandler.postDelayed(timeRunnable, 1000);
                    }
                }

                @Override
                public void requestError(int errorCode, String errorStr) {
                    DialogUtil.hideLoadingDialog();
                    // On failure only a toast appears. The button stays enabled so the user can
                    // retry.
                    ToastUtil.show(Authenticate.this, RalsaRioSession.getInstance().error(errorCode, getResources()));
                }
            }, GetAuthorizationCodeResp.class);
        } catch (AuthFailureError e) {
            e.printStackTrace();
            AppUtil.showRequstWhenNetworkError();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so one Enter press submits once and not again on key up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_DOWN == event.getAction()) {
            onClick(findViewById(R.id.done));
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 设置按钮状态
        if (codeEditText.getText().toString().length() >= 6) {
            completeRegistButton.setEnabled(true);
            completeRegistButton.setBackgroundResource(R.drawable.button_public_red);
        } else {
            completeRegistButton.setBackgroundResource(R.drawable.button_public_grey);
            completeRegistButton.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending timeRunnable and tick message so no countdown step runs after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    /**
     * Each run sends message 0. All countdown work happens in MyHandler.handleMessage.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Receives the activity through BaseHandler and updates its fields on each tick.
     */
    private static class MyHandler extends BaseHandler<Authenticate> {

        public MyHandler(Authenticate reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(Authenticate reference, Message msg) {
            // Example: 60 ticks take seconds from 60 to 0. Ticks 1 to 59 show the remaining count
            // and repost. The 60th tick enables the button in red with the get_message text.
            reference.seconds--;
            if (reference.seconds == 0) {
                // No repost happens in this branch, so the loop stops here until a successful
                // resend restarts it.
                reference.mHandler.removeCallbacks(reference.timeRunnable);
                reference.mGetVerificationCodeButton.setEnabled(true);
                reference.mGetVerificationCodeButton.setTextColor(reference.getResources().getColor(R.color.color_public_red));
                reference.mGetVerificationCodeButton.setText(reference.getResources().getString(R.string.get_message));
            } else {
                reference.mGetVerificationCodeButton.setText("已发送（" + reference.seconds + "）");
                reference.mHandler.postDelayed(reference.timeRunnable, 1000);
            }
        }
    }
}
