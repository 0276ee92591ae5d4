/*
 * Lets the user change their password: the three fields are checked locally, then a single
 * "ChangePassword" command is posted and the result shown in a dialog or toast. Pressing Enter on
 * the confirm field runs the same path as the complete button. On success the new password is
 * saved through SPUtil under "Passwd" and the screen closes; if finish throws, isback makes the
 * next onResume close it instead. onResume also closes the screen when a pending push of the order
 * status type belongs to the current user.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.receiver.PushTag;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 修改密码
 *
 */
public class ChangePassword extends RalsaRioBaseActivity implements View.OnClickListener, View.OnKeyListener {

    /**
     * Set only when finish() throws after a successful change, so the next onResume closes the
     * screen.
     */
    boolean isback = false;

    EditText oldPassword;

    EditText newPassword;

    EditText confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_change_password);
        TextView mTitleTextView = (TextView) this.findViewById(R.id.title);
        mTitleTextView.setText(R.string.label_setting_change_password);
        ImageView mTitleLeftButton = (ImageView) this.findViewById(R.id.left_button);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleLeftButton.setOnClickListener(this);
        findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
        oldPassword = (EditText) findViewById(R.id.old_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);

        confirmPassword.setOnKeyListener(this);

        Button completeBtn = (Button) findViewById(R.id.complete_button);
        completeBtn.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the old password field every time the screen resumes, before the close
        // checks run.
        oldPassword.requestFocus();
        if (isback)
            finish();
        pushAction();
    }

    /**
     * Closes the screen only when a push is flagged, its type equals order_status_code, and its
     * mobile equals the current user id; TextUtils.equals also treats two nulls as equal.
     */
    private void pushAction() {
        // 关于推送消息，如果在某一界面的时候
        // 收到和本界面同类型的推送时
        // 本界面应该结束自身
        PushTag.getinstanse();
        int push_type = PushTag.getState();
        boolean is_push = PushTag.isPush;
        String push_mobile = PushTag.getMobile();
        String mobile = AppUtil.getUserId();
        if (is_push) {
            if (push_type == PushTag.order_status_code) {
                if (TextUtils.equals(mobile, push_mobile))
                    finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        AppUtil.setAgImmersion(this);
        if (v.getId() == R.id.left_button) {
            this.finish();
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // finish() only schedules closing, so the focused view's window token is still read
            // here to hide the keyboard.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } else if (v.getId() == R.id.complete_button) {
            // Checks run in order and stop at the first failure with its own dialog: any empty
            // field, then a new password under 6 characters, then a mismatch; for example new
            // "12345" fails the length rule before the match is checked.
            if (oldPassword.length() == 0 || newPassword.length() == 0 || confirmPassword.length() == 0) {
                DialogUtil.showAlertDialogWithPositiveButton(ChangePassword.this, getResources().getString(R.string.prompt_register_passwd_empty),
                        getResources().getString(R.string.label_ok), null);
                return;
            }
            if (newPassword.length() < 6) {
                DialogUtil.showAlertDialogWithPositiveButton(ChangePassword.this, getResources().getString(R.string.prompt_register_passwd_illegal),
                        getResources().getString(R.string.label_ok), null);
                return;
            }
            // compareTo returns 0 only for an exact match, so case and spaces count: "abc " and
            // "abc" are treated as different.
            if (newPassword.getText().toString().compareTo(confirmPassword.getText().toString()) != 0) {
                DialogUtil.showAlertDialogWithPositiveButton(ChangePassword.this, getResources().getString(R.string.prompt_register_confirm_illegal),
                        getResources().getString(R.string.label_ok), null);
                return;
            }
            doChangePassword();
        }

    }

    private void doChangePassword() {
        List<String> commandList = new ArrayList<String>();
        commandList.add("ChangePassword");
        String requestStr = RalsaRioSession.getInstance().getParameter(commandList, this);
        // The loading dialog is shown before posting and both callbacks hide it.
        DialogUtil.showLoadingDialog(this, getString(R.string.prompt_utils_change_password));
        try {
            JSONRequestManager.postArray(Config.LOOKUPS, this, requestStr, new RequestJsonListener() {
                @Override
                public void requestSuccess(JSONArray result) {
                    LogUtil.debug(result.toString());
                    DialogUtil.hideLoadingDialog();
                    int errorCode = RalsaRioSession.getInstance().handleMessages(result);
                    if (errorCode != 0) {
                        String reason = getResources().getString(R.string.prompt_error_old_psw_error);
                        // Codes 2 and 9 keep the old-password message; every other nonzero code
                        // uses the session's text for that code, and pressing OK clears the old
                        // password field.
                        if (errorCode != 2 && errorCode != 9)
                            reason = RalsaRioSession.getInstance().error(errorCode, getResources());
                        DialogUtil.showAlertDialogWithPositiveButton(ChangePassword.this, reason,
                                getResources().getString(R.string.label_ok), new PublicDialog.OnSingleButtonClickListener() {
                                    @Override
                                    public void onSingleClick() {
                                        oldPassword.setText("");
                                    }
                                });
                    } else {
                        // The saved copy is trimmed, so leading or trailing spaces typed in the
                        // field are not stored.
                        SPUtil.put("Passwd", newPassword.getText().toString().trim());
                        try {
                            finish();
                        } catch (Exception e) {
                            isback = true;
                        }

                        // Uses the application context so the toast can still show while this
                        // activity is finishing.
                        ToastUtil.show(getApplicationContext(), "密码修改成功！");
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    e.printStackTrace();
                    DialogUtil.hideLoadingDialog();
                    ToastUtil.show(getApplicationContext(), "密码修改失败！");
                }
            });
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onClick(this.findViewById(R.id.complete_button));
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }
}
