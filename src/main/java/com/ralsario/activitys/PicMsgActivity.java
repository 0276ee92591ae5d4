/*
 * Runs a picture captcha step for a mobile number passed in the intent. onCreate requests a
 * captcha at once and shows the Base64 image the server returns, and tapping the image fetches a
 * new one. The submit button posts the typed code with the encrypted mobile. On success the
 * activity sets RESULT_OK and finishes; on failure it clears the input, shows an error and loads a
 * fresh captcha.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.ProgressBarButton;

import java.util.ArrayList;
import java.util.List;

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
        // Opens the soft keyboard on the input right away; onPause and the close button hide it
        // again.
        btnPicMsg.setmTextSize(15);
        KeyBoardUtils.showKeyboard(this, etPicMsg);
    }

    private void initData() {
        context = this;
        mobile = getIntent().getStringExtra("mobile");
        // Runs during onCreate, so the first captcha request goes out right after the views are
        // bound; context must already be set, because getIMEI reads it.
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
        // The request is a one-element list serialized by fastjson, so the body is a JSON array
        // holding this single command object.
        loginPicMsgBody.Mobile = EncryptionUtils.encryptPhone(StringUtils.trimAll(mobile));
        loginPicMsgBody.DeviceID = DeviceInfoUtils.getIMEI(context);
        loginPicMsgRequest.Body = loginPicMsgBody;
        params.add(loginPicMsgRequest);

        String json = JSON.toJSONString(params);
        // There is one response class for each request in the array, so the single entry is parsed
        // as GetPicMsgResp.
        Class<?>[] clas = new Class<?>[1];
        clas[0] = GetPicMsgResp.class;
        try {
            JSONRequestManager.post(this, json, new GetCaptchaListener(this), clas);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
            AppUtil.showRequstWhenNetworkError();
        }

    }

    /**
     * 验证用户填写的图片验证码
     */
    private void checkCaptcha() {
        // Puts the button into its progress state; both listener callbacks and the
        // AuthFailureError branch switch it back.
        btnPicMsg.setProgressBarButtonState(true);

        ArrayList<Object> params = new ArrayList<>();
        CheckLoginPicMsgRequest loginPicMsgRequest = new CheckLoginPicMsgRequest();
        loginPicMsgRequest.Command = "CheckCaptcha";
        CheckLoginPicMsgRequestBody loginPicMsgBody = new CheckLoginPicMsgRequestBody();
        loginPicMsgBody.Mobile = EncryptionUtils.encryptPhone(StringUtils.trimAll(mobile));
        // The typed code is sent as entered, without the trimming applied to the mobile.
        loginPicMsgBody.Captcha = etPicMsg.getText().toString();
        loginPicMsgRequest.Body = loginPicMsgBody;
        params.add(loginPicMsgRequest);

        String json = JSON.toJSONString(params);
        Class<?>[] clas = new Class<?>[1];
        clas[0] = CheckLoginPicMsgResp.class;
        try {
            JSONRequestManager.post(this, json, new CheckCaptchaListener(this), clas);
        } catch (AuthFailureError authFailureError) {
            btnPicMsg.setProgressBarButtonState(false);
            authFailureError.printStackTrace();
            AppUtil.showRequstWhenNetworkError();
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_pic_msg;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData();
        setupViews();
        bindListeners();
    }

    @Override protected void onPause() {
        super.onPause();
        KeyBoardUtils.closeKeyBoard(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic_msg:
                requestCaptcha();
                break;

            case R.id.iv_close_dialog:
                KeyBoardUtils.closeKeyBoard(this);
                finish();
                break;

            case R.id.btn_pic_msg:
                // Empty input shows the failure toast and sends nothing.
                if (!StringUtils.isEmpty(etPicMsg.getText().toString())) {
                    checkCaptcha();
                } else {
                    ToastUtil.show(context, getResources().getString(R.string.login_check_captcha_fail));
                }
                break;

            default:
                break;
        }
    }
    static class GetCaptchaListener implements RequestModelListener {
        private final PicMsgActivity a;
        GetCaptchaListener(PicMsgActivity a) { this.a = a; }
        @Override public void requestSuccess(List<Object> json) {
            // The image is replaced only when the first response object and its Body exist;
            // otherwise the previous captcha stays on screen.
            if (json != null && json.get(0) != null && ((GetPicMsgResp) json.get(0)).Body != null) {
                // PicMsg holds the image bytes as Base64; they are decoded and turned into a
                // bitmap for ivPicMsg.
                byte[] bytes = Base64.decode(((GetPicMsgResp) json.get(0)).Body.PicMsg, Base64.DEFAULT);
                a.ivPicMsg.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        }
        @Override public void requestError(int type, String error) {
            ToastUtil.show(a, error);
        }
    }

    /** 图片验证码通过：返回登录页 */
    static class CheckCaptchaListener implements RequestModelListener {
        private final PicMsgActivity a;
        CheckCaptchaListener(PicMsgActivity a) { this.a = a; }
        @Override public void requestSuccess(List<Object> json) {
            a.btnPicMsg.setProgressBarButtonState(false);
            KeyBoardUtils.closeKeyBoard(a);
            // RESULT_OK tells the activity that started this one for a result that the captcha
            // passed.
            a.setResult(RESULT_OK);
            a.finish();
        }
        @Override public void requestError(int type, String error) {
            a.btnPicMsg.setProgressBarButtonState(false);
            // A failed check clears the input and requests a new captcha, so each wrong attempt
            // gets a fresh image.
            a.etPicMsg.setText("");
            ToastUtil.show(a, a.getString(R.string.login_check_captcha_fail));
            a.requestCaptcha();
        }
    }
}
