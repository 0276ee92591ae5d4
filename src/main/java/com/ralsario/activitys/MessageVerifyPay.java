/*
 * Shows and toggles the "verify payment by SMS" setting, treating a non-zero PaymentNotifyAmount
 * in the stored profile as "on". The screen rebuilds its views from the profile on every resume.
 * Turning the switch on sends a SetVerifySMSPay request, then a GetProfile request to refresh the
 * amount. Turning it off is handed to MessageVerifyDialoge, and the screen flips back to "off"
 * only when a local broadcast with the action "actionMessageVerifyPay" arrives. The isOpen flag
 * and the switch, amount row and divider views are shared state between the click handler, the
 * network callbacks and the receiver.
 */
package com.ralsario.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 短信验证
 */
public class MessageVerifyPay extends RalsaRioBaseActivity implements View.OnClickListener {
    /**
     * Static reference to the latest created screen, assigned in onCreate and never cleared here.
     */
    public static MessageVerifyPay instance = null;
    private MyBroadcastReciver broadcastReciver;
    private ImageView left_button;
    private TextView title;
    private Button right_button;
    private ImageView iv_openmessagever;
    private LinearLayout ll_setmoney;
    /**
     * Mirrors whether SMS verification is on; it decides whether a switch tap opens the off dialog
     * or sends the enable request.
     */
    private boolean isOpen = false;
    private TextView tv_money,tv_text;
    private View view_line,view_line1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messageverifypay_activity);
        instance = this;
        // The receiver is registered in onCreate and unregistered in onDestroy, so it listens for
        // the whole life of the activity, including while another screen is in front.
        IntentFilter filter=new IntentFilter();
        filter.addAction("actionMessageVerifyPay");
        broadcastReciver = new MyBroadcastReciver();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReciver,filter);
    }

    /**
     * InitView
     */
    private void initView() {
        // Called from onResume, so it re-reads the profile each time the screen returns, for
        // example after MoneySet, and shows the current amount.
        left_button = (ImageView) this.findViewById(R.id.left_button);
        left_button.setVisibility(View.VISIBLE);
        left_button.setOnClickListener(this);

        title = (TextView) this.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("短信验证支付");

        right_button = (Button) this.findViewById(R.id.right_button);
        right_button.setVisibility(View.INVISIBLE);
        ll_setmoney = (LinearLayout)findViewById(R.id.ll_setmoney);
        ll_setmoney.setOnClickListener(this);
        iv_openmessagever = (ImageView)findViewById(R.id.iv_openmessagever);
        iv_openmessagever.setOnClickListener(this);
        tv_money = (TextView)findViewById(R.id.tv_money);
        tv_money.setText(""+AppUtil.getProfile().PaymentNotifyAmount);
        view_line = findViewById(R.id.view_line);
        view_line1 = findViewById(R.id.view_line1);
        tv_text = (TextView)findViewById(R.id.tv_text);
        // Masks the phone as the first 3 digits, four stars, then characters 7 to 10. For
        // "13812345678" it shows "138****5678". A mobile shorter than 11 characters makes
        // substring throw.
        tv_text.setText("您可以开启或关闭短信验证支付功能。开启后，当支付金额大于设定金额时，系统会发送验证码到您的手机" + AppUtil.getProfile().PersonalInformation.Mobile.substring(0, 3) + "****" + AppUtil.getProfile().PersonalInformation.Mobile.substring(7, 11) + "，进行验证后才能支付成功。");
        // An amount of 0 means the feature is off; any other value means on.
        if(AppUtil.getProfile().PaymentNotifyAmount == 0) {
            isOpen = false;
        }else{
            isOpen = true;
        }
        // Only the "off" look is applied here; when on, the switch and rows keep the state they
        // already have in the layout or from earlier calls.
        if(!isOpen){
            iv_openmessagever.setImageResource(R.drawable.chenjin_static_close);
            ll_setmoney.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            view_line1.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReciver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.iv_openmessagever:
                // When the feature is on, switching it off goes through MessageVerifyDialoge
                // instead of a request from here.
                if(isOpen){
                      Intent intetn = new Intent(this,MessageVerifyDialoge.class);
                      startActivity(intetn);
                }else{
                // Clears the pending amount and verify code and sets mode "1" in the shared
                // session before building the enable request, which reads the session.
                RalsaRioSession.getInstance().payNotifyAmount = "";
                RalsaRioSession.getInstance().verifyCode = "";
                RalsaRioSession.getInstance().mode = "1";
                doMessageVerifyPay();}
                //用户统计
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Payment_Onoff");
                break;
            case R.id.ll_setmoney:
                Intent intent = new Intent(this, MoneySet.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 开启短信验证支付
     */
    private void doMessageVerifyPay() {

        // Sends a single-command SetVerifySMSPay request; getParameter builds the request body
        // from the command list and the session.
        List<String> commandList = new ArrayList<String>();
        commandList.add("SetVerifySMSPay");

        String parameter = RalsaRioSession.getInstance().getParameter(commandList, this);

        try {
            JSONRequestManager.postArray(Config.LOOKUPS, this, parameter, new RequestJsonListener() {

                @Override
                public void requestError(VolleyError error) {
                    error.printStackTrace();
                }

                @Override
                public void requestSuccess(JSONArray t) {
                    LogUtil.debug(t.toString());
                    // handleMessages returns 0 for success, 1 for an account problem, and other
                    // codes are mapped to text by error().
                    int resultCode = RalsaRioSession.getInstance().handleMessages(t);

                    if (resultCode == 0) {
                        // The profile refresh starts at once, while the tip dialog is still open.
                        doGetProfile();
                        DialogUtil.showAlertDialogWithPositiveButton(MessageVerifyPay.this, RalsaRioSession.getInstance().setVerifySMSPayTip, getResources().getString(R.string.label_ok), new PublicDialog.OnSingleButtonClickListener() {
                            @Override
                            public void onSingleClick() {
                                // The screen switches to the "on" look only after the user taps OK
                                // on the tip dialog.
                                isOpen = true;
                                iv_openmessagever.setImageResource(R.drawable.chenjin_static_open);
                                ll_setmoney.setVisibility(View.VISIBLE);
                                view_line.setVisibility(View.VISIBLE);
                                view_line1.setVisibility(View.VISIBLE);
                            }
                        });

                    } else if (resultCode == 1) {
                        DialogUtil.showAccountErrorDialog(MessageVerifyPay.this);
                    } else {
                        DialogUtil.showAlertDialogWithPositiveButton(MessageVerifyPay.this, RalsaRioSession.getInstance().error(resultCode, getResources()), getResources().getString(R.string.label_ok),null);
                    }
                }
            });
        } catch (AuthFailureError error) {
            error.printStackTrace();
        }

    }
    /**
     * 获取用户资料并刷新金额
     */
    private void doGetProfile() {

        // Re-fetches the profile so the amount label shows the server value after enabling.
        List<String> commandList = new ArrayList<String>();
        commandList.add("GetProfile");

        String parameter = RalsaRioSession.getInstance().getParameter(commandList, this);

        try {
            JSONRequestManager.postArray(Config.LOOKUPS, this, parameter, new RequestJsonListener() {

                @Override
                public void requestError(VolleyError error) {
                    error.printStackTrace();
                }

                @Override
                public void requestSuccess(JSONArray t) {
                    LogUtil.debug(t.toString());
                    int resultCode = RalsaRioSession.getInstance().handleMessages(t);

                    if (resultCode == 0) {
                        // Reads the amount through AppUtil.getProfile(), so the label changes only
                        // if the profile held there has been updated.
                        tv_money.setText(""+AppUtil.getProfile().PaymentNotifyAmount);
                    }
                }
            });
        } catch (AuthFailureError error) {
            error.printStackTrace();
        }

    }
    /**
     * Puts the screen into the "off" state: the switch image, the amount row and both dividers are
     * hidden, as in initView's off branch.
     */
    private class MyBroadcastReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("actionMessageVerifyPay")) {
                isOpen = false;
                iv_openmessagever.setImageResource(R.drawable.chenjin_static_close);
                ll_setmoney.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
                view_line1.setVisibility(View.GONE);
            }
        }
    }
}
