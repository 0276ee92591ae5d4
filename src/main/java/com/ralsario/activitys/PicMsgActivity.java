package com.ralsario.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseFragmentActivity;
import com.ralsario.models.request.LoginPicMsgRequest;
import com.ralsario.models.request.body.CheckLoginPicMsgRequest;
import com.ralsario.models.request.body.CheckLoginPicMsgRequestBody;
import com.ralsario.models.request.body.LoginPicMsgBody;
import com.ralsario.models.response.CheckLoginPicMsgResp;
import com.ralsario.models.response.GetPicMsgResp;
import com.ralsario.network.ApiClient;
import com.ralsario.utils.RalsaRioUtils;
import com.ralsario.utils.EncryptUtils;
import com.ralsario.utils.KeyboardUtils;
import com.ralsario.utils.NumberFormatUtils;
import com.ralsario.utils.ScreenUtil;
import com.ralsario.utils.ToastUtils;
import com.ralsario.widget.ProgressBarButton;

import java.util.ArrayList;

public class PicMsgActivity extends RalsaRioBaseFragmentActivity implements View.OnClickListener {

    /**
     * 上下文
     */
    Context context;

    /**
     * 当前输入的手机号
     */
    private String mobile;

    @Bind(R.id.iv_close_dialog)
    ImageView ivCloseDialog;
    @Bind(R.id.et_pic_msg)
    EditText etPicMsg;
    @Bind(R.id.iv_pic_msg)
    ImageView ivPicMsg;
    @Bind(R.id.btn_pic_msg)
    ProgressBarButton btnPicMsg;

    private void setupViews() {
        btnPicMsg.setmTextSize(15);
        KeyboardUtils.showKeyboard(context, etPicMsg);
    }

    private void initData() {
        context = this;
        mobile = getIntent().getStringExtra("mobile");
        requestCaptcha();
    }

    private void bindListeners() {
        ivCloseDialog.setOnClickListener(this);
        ivPicMsg.setOnClickListener(this);
        btnPicMsg.setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    final void requestCaptcha() {
        ArrayList<Object> params = new ArrayList<>();
        LoginPicMsgRequest loginPicMsgRequest = new LoginPicMsgRequest();
        loginPicMsgRequest.Command = "GetCaptcha";
        LoginPicMsgBody loginPicMsgBody = new LoginPicMsgBody();
        loginPicMsgBody.Mobile = EncryptUtils.encrypt(NumberFormatUtils.format(mobile));
        loginPicMsgBody.DeviceID = ScreenUtil.getDeviceId(context);
        loginPicMsgRequest.Body = loginPicMsgBody;
        params.add(loginPicMsgRequest);

        String json = JSON.toJSONString(params);
        Class<?>[] clas = new Class<?>[1];
        clas[0] = GetPicMsgResp.class;
        try {
            ApiClient.post(this, json, new GetCaptchaListener(this), clas);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
            RalsaRioUtils.handleAuthFailure();
        }

    }

    /**
     * 验证用户填写的图片验证码
     */
    private void checkCaptcha() {
        btnPicMsg.setProgressBarButtonState(true);

        ArrayList<Object> params = new ArrayList<>();
        CheckLoginPicMsgRequest loginPicMsgRequest = new CheckLoginPicMsgRequest();
        loginPicMsgRequest.Command = "CheckCaptcha";
        CheckLoginPicMsgRequestBody loginPicMsgBody = new CheckLoginPicMsgRequestBody();
        loginPicMsgBody.Mobile = EncryptUtils.encrypt(NumberFormatUtils.format(mobile));
        loginPicMsgBody.Captcha = etPicMsg.getText().toString();
        loginPicMsgRequest.Body = loginPicMsgBody;
        params.add(loginPicMsgRequest);

        String json = JSON.toJSONString(params);
        Class<?>[] clas = new Class<?>[1];
        clas[0] = CheckLoginPicMsgResp.class;
        try {
            ApiClient.post(this, json, new CheckCaptchaListener(this), clas);
        } catch (AuthFailureError authFailureError) {
            btnPicMsg.setProgressBarButtonState(false);
            authFailureError.printStackTrace();
            RalsaRioUtils.handleAuthFailure();
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_pic_msg;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setupViews();
        bindListeners();
    }

    @Override protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(context);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic_msg:
                requestCaptcha();
                break;

            case R.id.iv_close_dialog:
                KeyboardUtils.hideKeyboard(context);
                finish();
                break;

            case R.id.btn_pic_msg:
                if (!NumberFormatUtils.isEmpty(etPicMsg.getText().toString())) {
                    checkCaptcha();
                } else {
                    ToastUtils.show(context, getResources().getString(R.string.login_check_captcha_fail));
                }
                break;

            default:
                break;
        }
    }
}
