/*
 * Drives a password reset by phone number: the user enters a mobile number, requests a
 * verification code, then submits the code with a new password. Both the code request and the
 * submit first run a membership lookup, and only a lookup error with status 3 lets the flow go on.
 * That outcome is posted to MyHandler, which then calls getVerificationCode or checks the typed
 * code locally. The check compares a CRC32 of the typed code with the authorization code stored by
 * the earlier request, so a code must be fetched before a submit can pass. MyHandler also runs the
 * one-second resend countdown and the reset-success step, and the phone number is written into the
 * stored Profile before resetPassword reads it back.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.handler.BaseHandler;
import com.ralsario.models.Profile;
import com.ralsario.models.response.CheckMembershipResp;
import com.ralsario.models.response.GetAuthorizationCodeResp;
import com.ralsario.models.response.body.GetAuthorizationCodeBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.CheckMembership;
import com.ralsario.protocol.GetAuthorizationCode;
import com.ralsario.protocol.ResetPassword;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity is its own click listener for the title back button, the code button and the commit
 * button, and its own text watcher for the code and new-password fields.
 */
@SuppressWarnings({"ConstantConditions"})
public class ResetPasswordActivity extends RalsaRioBaseActivity implements
        View.OnClickListener, TextWatcher {

    // Message codes for MyHandler; GETVERIFICATIONCODE and RESET_PASSWORD double as the argument
    // to checkUserIsExists, which posts the same value back once the lookup allows it.
    protected static final int RESET_PASSWORD_SUCCESS = 1;
    protected static final int COUNT_DOWN_VERIFICATION_CODE = 2;
    protected static final int GETVERIFICATIONCODE = 3;
    protected static final int RESET_PASSWORD = 4;

    private ImageView mTitleLeftButton;
    private Button mTitileRightButton;
    private TextView mTitleTextView;
    private EditText mMobileEditText;
    private EditText mNewPasswordEditText;
    private EditText mVerificationCodeEditText;
    private Button mGetVerificationCodeButton;
    private Button mCommitButton;
    // Seconds left before the code button is re-enabled; reset to 60 on each successful code
    // request and counted down once per handler tick.
    private int seconds = 60;
    // Number as typed when the last code was requested; commit refuses to proceed unless the
    // current text equals it exactly (untrimmed), so editing the number after requesting a code
    // forces a new request.
    private String oldPhoneNumber = "";

    // Code from the last GetAuthorizationCode reply; compared with the CRC32 of the typed code in
    // the RESET_PASSWORD branch.
    private long authorizationCode;

    private MyHandler myHandler;

    // Set from the "logout" extra; when true the mobile field is disabled, so the number passed in
    // the "phone" extra cannot be changed.
    private boolean isLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Handler must exist before initSetting wires listeners, since clicks and network
        // callbacks post to it.
        myHandler = new MyHandler(this);
        initView();
        initSetting();
    }

    private void initView() {
        mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
        mTitileRightButton = (Button) findViewById(R.id.right_button);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mMobileEditText = (EditText) findViewById(R.id.et_mobile);
        mNewPasswordEditText = (EditText) findViewById(R.id.et_new_passwd);
        mVerificationCodeEditText = (EditText) findViewById(R.id.et_verification_code);
        mGetVerificationCodeButton = (Button) findViewById(R.id.btn_get_verification_code);
        mCommitButton = (Button) findViewById(R.id.btn_commit);
        isLogout=getIntent().getBooleanExtra("logout",false);
        mMobileEditText.setEnabled(!isLogout);
    }

    private void initSetting() {
        String phone = getIntent().getStringExtra("phone");
        if (!StringUtils.isEmpty(phone)) {
            mMobileEditText.setText(phone);
            mMobileEditText.setSelection(phone.length());
        }
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitileRightButton.setVisibility(View.INVISIBLE);
        mTitleTextView.setText("重置密码");
        mTitleLeftButton.setOnClickListener(this);
        mCommitButton.setOnClickListener(this);
        mGetVerificationCodeButton.setOnClickListener(this);
        mVerificationCodeEditText.addTextChangedListener(this);
        mNewPasswordEditText.addTextChangedListener(this);
        mVerificationCodeEditText.setOnKeyListener(onKeyListener);
        // Commit starts disabled if any of the three fields is empty; afterTextChanged takes over
        // once the user types.
        if (StringUtils.isEmpty(mMobileEditText.getText().toString())
                || StringUtils.isEmpty(mVerificationCodeEditText.getText()
                .toString())
                || StringUtils.isEmpty(mNewPasswordEditText.getText()
                .toString())) {
            mCommitButton.setBackgroundResource(R.drawable.button_public_grey);
            mCommitButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shared by the code and new-password fields; enables commit only when both are non-empty
        // and does not look at the mobile field, whose format is checked later in onClick.
        if (!StringUtils.isEmpty(mNewPasswordEditText.getText().toString())
                && !StringUtils.isEmpty(mVerificationCodeEditText.getText()
                .toString())) {
            mCommitButton.setEnabled(true);
            mCommitButton.setBackgroundResource(R.drawable.button_public_red);
        } else {
            mCommitButton.setEnabled(false);
            mCommitButton.setBackgroundResource(R.drawable.button_public_grey);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verification_code:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(),
                        "ResetPassword_GetAuthCode");
                // Empty and malformed numbers are rejected here so no lookup is sent for them.
                if (StringUtils.isEmpty(mMobileEditText.getText().toString())) {
                    ToastUtil.show(this,
                            R.string.prompt_register_mobile_empty);
                } else if (!StringUtils.isPhoneNumber(mMobileEditText.getText()
                        .toString())) {
                    ToastUtil.show(this,
                            "手机号错误，请重新填写");
                } else {
                    checkUserIsExists(GETVERIFICATIONCODE);
                }

                break;
            case R.id.btn_commit:
                if (!StringUtils.isPhoneNumber(mMobileEditText.getText()
                        .toString())) {
                    ToastUtil.show(this,
                            "手机号错误，请重新填写");
                } else if (mNewPasswordEditText.getText().toString().length() < 6) {
                    ToastUtil.show(this, R.string.label_register_passwd_hint);
                } else if (mNewPasswordEditText.getText().toString()
                        .contains(" ")) {
                    ToastUtil.show(this, R.string.password_matches);
                } else if (!TextUtils.equals(oldPhoneNumber, mMobileEditText
                        .getText().toString())) {
                    ToastUtil.show(getApplicationContext(),
                            "手机号与验证码不匹配");
                } else {
                    checkUserIsExists(RESET_PASSWORD);
                }
                break;
            case R.id.left_button:
                KeyBoardUtils.closeKeyBoard(this);
                finish();
                break;

            default:
                break;
        }
    }

    // Posts a CheckMembership lookup for the encrypted, trimmed number, wrapped as a one-element
    // JSON array, to Config.LOOKUPS. A successful reply is treated as an unregistered number and
    // offers registration; an error with status 3 forwards getCodeOrReset to MyHandler; any other
    // status shows the generic network error.
    private void checkUserIsExists(final Integer getCodeOrReset) {

        JSONObject jsonObject = new CheckMembership()
                .encoding(EncryptionUtils.encryptPhone(mMobileEditText.getText().toString().trim()));

        String params = new JSONArray().put(jsonObject).toString();

        try {

            JSONRequestManager.post(Config.LOOKUPS,
                    this, params, new RequestModelListener() {
                        @Override
                        public void requestSuccess(List<Object> json) {
                            DialogUtil.showAlertDialog(ResetPasswordActivity.this
                                    , "您输入的手机号还未注册"
                                    , getString(R.string.confirm)
                                    , "立即注册", new PublicDialog.OnButtonClickListener() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    // Register gets the number through StringUtils.formatPhone,
                                    // under the same "phone" extra this activity reads in
                                    // initSetting.
                                    Intent intent = new Intent(ResetPasswordActivity.this, Register.class);
                                    intent.putExtra("phone", StringUtils.formatPhone(mMobileEditText.getText().toString().trim()));
                                    startActivity(intent);
                                }
                            });
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void requestError(int status, String errorMessage) {
                            if (status == 3) {
                                // Switches on the unboxed Integer; values other than the two cases
                                // are silently ignored.
                                switch (getCodeOrReset) {
                                    case GETVERIFICATIONCODE:
                                        myHandler.sendEmptyMessage(GETVERIFICATIONCODE);
                                        break;
                                    case RESET_PASSWORD:
                                        myHandler.sendEmptyMessage(RESET_PASSWORD);
                                        break;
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

    // Runs on the thread whose looper it was created on, the activity's main thread; BaseHandler
    // hands each message to handleMessage together with the activity passed to the constructor.
    private static class MyHandler extends BaseHandler<ResetPasswordActivity> {

        public MyHandler(ResetPasswordActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(ResetPasswordActivity reference, Message msg) {
            switch (msg.what) {
                case RESET_PASSWORD_SUCCESS:

                    ToastUtil.show(reference.getApplicationContext(),
                            "密码重置成功");
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(),
                            "ResetPassword_SubmitSuccess");
                    // Saves the trimmed number as the user id, passing no password text, before
                    // the activity closes.
                    AppUtil.saveUserIdAndPassword(StringUtils.trimAll(reference.mMobileEditText.getText().toString()), "");
                    reference.finish();

                    break;
                case COUNT_DOWN_VERIFICATION_CODE:
                    // Decrement happens before the test, so starting from 60 the label reads 59,
                    // 58 … 1 over 59 ticks and the button is restored on the 60th tick, about 60
                    // seconds after the code was sent.
                    reference.seconds--;
                    if (reference.seconds == 0) {
                        // Stops any further tick already posted, so the countdown ends at zero.
                        reference.myHandler.removeCallbacks(reference.timeRunnable);
                        reference.mGetVerificationCodeButton.setEnabled(true);
                        reference.mGetVerificationCodeButton.setTextColor(reference.getResources()
                                .getColor(R.color.color_public_red));
                        reference.mGetVerificationCodeButton.setText(reference.getResources()
                                .getString(
                                        R.string.get_message));
                    } else {
                        reference.mGetVerificationCodeButton.setText("已发送（"
                                + reference.seconds + "）"
                        );
                        // Re-arms the runnable for the next tick; each tick posts exactly one
                        // follow-up until seconds reaches zero.
                        reference.myHandler.postDelayed(reference.timeRunnable, 1000);
                    }
                    break;
                case GETVERIFICATIONCODE:
                    reference.getVerificationCode();

                    break;
                case RESET_PASSWORD:
                    // 输入验证码的 CRC32 值与下发的授权码比对
                    CRC32 crc32 = new CRC32();
                    crc32.update(reference.mVerificationCodeEditText.getText()
                            .toString().getBytes());
                    long value = crc32.getValue();

                    if (reference.authorizationCode == value) {
                        // Profile mobile must be updated before resetPassword, because that method
                        // encrypts the number read back from AppUtil.getProfile rather than from
                        // the text field.
                        Profile profile = AppUtil.getProfile();
                        profile.PersonalInformation.Mobile = StringUtils.trimAll(reference.mMobileEditText
                                .getText().toString());
                        AppUtil.updateProfile(profile);
                        reference.resetPassword();
                    } else {
                        ToastUtil.show(reference,
                                "验证码错误，请重新输入");
                    }


                    break;
            }
        }
    }

    // Posts a countdown message rather than updating the button directly, so all countdown state
    // changes go through MyHandler.handleMessage.
    Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            myHandler.sendEmptyMessage(COUNT_DOWN_VERIFICATION_CODE);
        }
    };

    // Records oldPhoneNumber, stores the trimmed number in the Profile, then requests an
    // authorization code for its encrypted form. On a reply whose first element has a Body, it
    // keeps the Code, disables the button and starts the countdown; the loading dialog is hidden
    // on both success and error.
    public void getVerificationCode() {
        try {
            // Stored before the request is sent, so commit compares against this number even while
            // the reply is pending.
            oldPhoneNumber = mMobileEditText.getText().toString();
            DialogUtil.showLoadingDialog(this,
                    getString(R.string.prompt_waiting));

            Profile profile = AppUtil.getProfile();
            profile.PersonalInformation.Mobile = StringUtils.trimAll(
                    mMobileEditText.getText().toString());
            AppUtil.updateProfile(profile);

            JSONObject jsonObject = new GetAuthorizationCode()
                    .encoding(EncryptionUtils.encryptPhone(profile.PersonalInformation.Mobile));
            String params = new JSONArray().put(jsonObject).toString();

            JSONRequestManager.post(
                    Config.LOOKUPS,
                    this, params, new RequestModelListener() {
                        @Override
                        public void requestSuccess(List<Object> jsonObject) {
                            DialogUtil.hideLoadingDialog();
                            if (jsonObject != null) {
                                if (jsonObject.get(0) != null) {
                                    if (((GetAuthorizationCodeResp) jsonObject.get(0)).Body != null) {
                                        authorizationCode = ((GetAuthorizationCodeBody) ((GetAuthorizationCodeResp) jsonObject.get(0)).Body).Code;
                                        seconds = 60;
                                        mGetVerificationCodeButton.setText("已发送（" + seconds + "）");
                                        mGetVerificationCodeButton.setEnabled(false);
                                        mGetVerificationCodeButton.setTextColor(getResources().getColor(R.color.gray));
                                        // First tick one second after sending; the button stays
                                        // disabled until COUNT_DOWN_VERIFICATION_CODE brings
                                        // seconds to zero.
                                        myHandler.postDelayed(timeRunnable, 1000);
                                    }
                                }
                            }
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void requestError(int status, String errorMessage) {
                            DialogUtil.hideLoadingDialog();
                            // Error text is chosen by RalsaRioSession from the reply status.
                            ToastUtil.show(ResetPasswordActivity.this, RalsaRioSession
                                    .getInstance().error(status,
                                            getResources()));
                        }

                    }, GetAuthorizationCodeResp.class);

        } catch (AuthFailureError e) {
            e.printStackTrace();
            AppUtil.showRequstWhenNetworkError();
        }

    }

    // Sends the encrypted profile number and the MD5 of the new password as a raw JSON array
    // request. The reply is parsed by getData, and only status 0 posts RESET_PASSWORD_SUCCESS to
    // MyHandler.
    private void resetPassword() {
        try {
            // Sets the lowest bit of the session's alreadyPrompt flags, leaving other bits
            // unchanged.
            RalsaRioSession.getInstance().alreadyPrompt |= 1;
            DialogUtil.showLoadingDialog(this, getResources().getString(
                    R.string.prompt_waiting));

            JSONObject jsonObject = new ResetPassword()
                    .encoding(EncryptionUtils.encryptPhone(AppUtil.getProfile().PersonalInformation.Mobile),
                            EncryptionUtils.MD5(mNewPasswordEditText.getText().toString()));
            String params = new JSONArray().put(jsonObject).toString();

            JSONRequestManager.postArray(
                    Config.LOOKUPS,
                    this, params, new RequestJsonListener() {

                        @Override
                        public void requestSuccess(JSONArray json) {
                            DialogUtil.hideLoadingDialog();
                            int status = getData(json);
                            if (status == 0) {
                                MobclickAgent.onEvent(
                                        RalsarioApplication.getInstance(),
                                        "ResetPassword_ClickSubmit");
                                Message msg = myHandler.obtainMessage();
                                msg.what = RESET_PASSWORD_SUCCESS;
                                myHandler.sendMessage(msg);
                            } else {
                                ToastUtil.show(ResetPasswordActivity.this,
                                        "密码重置失败");
                            }
                        }

                        @Override
                        public void requestError(VolleyError e) {
                            AppUtil.showRequstWhenNetworkError();
                        }

                    });

        } catch (AuthFailureError e) {
            e.printStackTrace();
            AppUtil.showRequstWhenNetworkError();
        }
    }

    // Walks every reply element, taking Status from the JSON string in its "Body" field, so the
    // last element that parses wins. For example, with two parsable elements whose statuses are 5
    // and 0, the result is 0. Elements that throw are skipped, and 130 is returned when none
    // parse; a GetAuthorizationCodeResp element also overwrites authorizationCode.
    private int getData(JSONArray result) {
        int respCode = 130;
        for (int i = 0; i < result.length(); i++) {
            JSONObject responseJson = result.optJSONObject(i);
            try {
                String command = responseJson.getString("Command");
                String body = responseJson.getString("Body");

                JSONObject json = new JSONObject(body);
                respCode = json.getInt("Status");
                if (TextUtils.equals(command, "GetAuthorizationCodeResp")) {
                    GetAuthorizationCode getAuthorizationCode = new GetAuthorizationCode();
                    authorizationCode = getAuthorizationCode.decoding(json);

                } else if (TextUtils.equals(command, "ResetPasswordResp")) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }

        }
        return respCode;
    }

    // Attached only to the verification-code field, so these shortcuts act only while it has
    // focus.
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = false;
            // Back is handled on key up, closing the keyboard and finishing; returning true stops
            // further handling of that event.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                back();
                flag = true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                // Enter submits only when code and password are both filled, matching the commit
                // button's enabled rule, and reuses onClick's validation by passing the commit
                // button's view.
                if (!TextUtils.isEmpty(mVerificationCodeEditText.getText())
                        && !TextUtils.isEmpty(mNewPasswordEditText.getText())) {

                    onClick(findViewById(R.id.btn_commit));
                    flag = true;
                }
            }
            return flag;
        }
    };

    @Override
    protected void onDestroy() {
        // Passing null clears every pending message and runnable, so no countdown tick or queued
        // result reaches a finished activity.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    private void back() {
        KeyBoardUtils.closeKeyBoard(ResetPasswordActivity.this);
        finish();
    }

    // Closes the keyboard on back, then leaves the key to the default Activity handling.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                KeyBoardUtils.closeKeyBoard(this);

                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
