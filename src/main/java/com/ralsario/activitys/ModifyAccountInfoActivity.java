/*
 * Lets the user edit their form of address (a name of up to 9 characters plus a gender of sir or
 * lady) and returns it to MyAccountActivity. The initial values come from the profile gender and
 * the "name" intent extra; the name is stripped of its title and shortened for display. On
 * confirm, an unchanged name and gender skip the network. A valid new value is sent as
 * DoUpdateUserInfo, and then setResult writes the gender into the stored profile and returns
 * result code 100 with the name, title and phone. getNickNameText maps a still-shortened display
 * back to the full old name, so long names survive a round trip.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.Profile;
import com.ralsario.models.response.DoUpdateUserInfoResp;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 修改称呼页面
 */
public class ModifyAccountInfoActivity extends RalsaRioBaseActivity implements
        View.OnClickListener {
    /**
     * 标题栏的左边按钮
     */
    private ImageView mTitleLeftButton;
    /**
     * 标题栏的右边按钮
     */
    private Button mTitileRightButton;

    /**
     * 标题栏的中间文本
     */
    private TextView mTitleTextView;
    /**
     * 昵称输入框
     */
    private EditText mNickNameEditText;
    /**
     * 小姐单选按钮
     */
    private RadioButton mLadyRadioButton;
    /**
     * 先生单选按钮
     */
    private RadioButton mSirRadioButton;

    /**
     * 确认按钮
     */
    private Button mConfirmButton;

    /**
     * 从页面打开时获取的性别
     */
    private int gender;
    /**
     * 从页面打开时获取的姓名
     */
    private String oldName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_account_info);
        initView();
        initSetting();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
        mTitileRightButton = (Button) findViewById(R.id.right_button);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mNickNameEditText = (EditText) findViewById(R.id.et_nickname);
        mLadyRadioButton = (RadioButton) findViewById(R.id.rb_lady);
        mSirRadioButton = (RadioButton) findViewById(R.id.rb_sir);
        mConfirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * 初始化设置
     */
    private void initSetting() {
        // Gender code 1 means sir; any other value selects lady.
        gender = AppUtil.getProfile().PersonalInformation.Gender;
        if(gender==1){
            mSirRadioButton.setChecked(true);
        }
        else mLadyRadioButton.setChecked(true);

        // The incoming name carries a title suffix, and both titles are removed before display.
        // For example, "张三 先生" becomes "张三 ", which is trimmed when shown.
        String name = getIntent().getStringExtra("name");
        if (!StringUtils.isEmpty(name)){
            /**删除名字后面的称谓*/
            if (name.contains("先生") || name.contains("女士")){
                name = name.replace("先生", "").replace("女士", "");
            }
            // oldName keeps the full stripped name; only the displayed copy is shortened.
            oldName = name;
            // Names longer than 9 characters show the first 8 plus "...". "ABCDEFGHIJ" shows as
            // "ABCDEFGH...".
            if(name.length()>9){
                name = name.substring(0,8) + "...";
            }
            mNickNameEditText.setText(name.trim());
            mNickNameEditText.setSelection(name.trim().length());
        }else{
            // Without a name, lady is checked even if the profile gender is 1.
            mLadyRadioButton.setChecked(true);
        }
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitileRightButton.setVisibility(View.INVISIBLE);
        mTitleTextView.setText("修改称呼");
        mTitleLeftButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        // The watcher is attached after setText, so the shortened text set above is not trimmed
        // when the screen loads.
        mNickNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // Once the text passes 9 characters, only the final character is removed. Typing a
                // 10th character shows the toast and deletes it.
                if (length > 9) {
                    ToastUtil.show(getApplicationContext(), "换个简单点的称呼吧");
                    s.delete(length - 1, length);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (StringUtils.isEmpty(mNickNameEditText.getText().toString().trim())) {
                    ToastUtil.show(this, "称呼不能为空");
                } else if(TextUtils.equals(oldName,getNickNameText()) && gender == (mLadyRadioButton.isChecked()?2:1)){
                    setResult();
                }
                else if (getNickNameText().trim()
                        .matches(
                                "[\u4E00-\u9FA5a-zA-Z0-9]+")) {//正则规则：纯用户名（支持中文、字母或数字）
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_ChangeNameConfirm");
                    modifyAccountName();
                } else {
                    ToastUtil.show(getApplicationContext(), "称呼仅支持汉字、字母或数字哦");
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

    /**
     * 修改称呼
     */
    private void modifyAccountName() {
        try {
            DialogUtil.showLoadingDialog(this,
                    getString(R.string.prompt_waiting));
            // Builds a one-element array holding an object with the session check digit, the
            // sequence ID, the command and a Body with Gender and Name.
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
            jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
            jsonObject.put("Command", "DoUpdateUserInfo");

            JSONObject body = new JSONObject();
            // Lady is sent as the number 2 and sir as the string "1".
            body.put("Gender", mLadyRadioButton.isChecked()?2: "1");
            body.put("Name", getNickNameText().trim());
            jsonObject.put("Body", body);

            JSONArray requestJsonArray = new JSONArray();
            requestJsonArray.add(jsonObject);

            JSONRequestManager.post(Config.LOOKUPS, this, requestJsonArray.toString(),
                    new RequestModelListener() {
                        @Override
                        public void requestSuccess(List<Object> model) {
                            DialogUtil.hideLoadingDialog();
                            // setResult runs only on success, which closes the screen; on error
                            // the screen stays open with a toast.
                            setResult();
                        }

                        @Override
                        public void requestError(int resultCode, String error) {
                            DialogUtil.hideLoadingDialog();
                            ToastUtil.show(
                                    ModifyAccountInfoActivity.this,
                                    RalsaRioSession.getInstance()
                                           .error(resultCode, getResources()));
                        }
                    }, DoUpdateUserInfoResp.class);
        } catch (AuthFailureError error) {
            error.printStackTrace();
            AppUtil.showRequstWhenNetworkError();
        }

    }

    /**
     * 获取输入框中的称呼，未修改的省略显示对应原称呼
     */
    private String getNickNameText() {
        String text = mNickNameEditText.getText().toString();
        // If the old name was longer than 9 characters and the box still shows its shortened form,
        // the full old name is returned. oldName "ABCDEFGHIJ" with the box at "ABCDEFGH..."
        // returns "ABCDEFGHIJ".
        if (oldName != null && oldName.length() > 9
                && TextUtils.equals(text, (oldName.substring(0, 8) + "...").trim())) {
            return oldName;
        }
        return text;
    }

    /**
     * 为保存按钮设置返回值
     * */
    private void setResult(){

        KeyBoardUtils.closeKeyBoard(this);

        // Only the gender is written back to the stored profile; the name goes back to the caller
        // through the intent.
        Profile profile = AppUtil.getProfile();
        profile.PersonalInformation.Gender = (mLadyRadioButton.isChecked()?2: 1);
        AppUtil.updateProfile(profile);

        Intent intent = new Intent(this, MyAccountActivity.class);
        String name;
        if(profile.PersonalInformation.Gender==1){
            name = "先生";
        }else{
            name = "女士";
        }
        // The returned name is the nickname, a space, then the title for the gender: "先生" for 1,
        // "女士" otherwise.
        intent.putExtra("name", getNickNameText().trim()+" "+name);
        intent.putExtra("phone", profile.PersonalInformation.Mobile);
        // Result code 100 is what the calling screen receives with the name and phone extras
        // before this screen closes.
        setResult(100, intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
