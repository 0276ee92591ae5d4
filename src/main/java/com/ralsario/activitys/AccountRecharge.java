/*
 * Validates a typed top-up amount and one chosen payment method, then builds a recharge URL and
 * opens it in RalsaRioWebActivity. initView wires the views and adds a watcher that trims the
 * amount to two decimals. onClick then reads the visibility of the two check-mark images, which
 * are the only record of which method is selected. Page start and end, and every tap on the
 * recharge button, are reported through MobclickAgent.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Top-up screen: the user enters an amount, picks Alipay or bank card, and the matching recharge
 * page opens in RalsaRioWebActivity.
 */
public class AccountRecharge extends RalsaRioBaseActivity implements View.OnClickListener
{
    /**
     * Holds the most recently created screen; it is assigned in onCreate and is not cleared
     * anywhere in this class.
     */
    public static AccountRecharge instance = null;
    private ImageView left_button;
    private TextView title;
    private Button right_button;
    private EditText et_rechargemoney;
    private LinearLayout ll_alipay;
    private LinearLayout ll_bankcard;
    private Button bton_recharge;
    /** 支付宝勾 */
    private ImageView iv_alipay;
    /** 银行卡勾 */
    private ImageView iv_bankcard;
    /**
     * Target page, rebuilt on each valid recharge tap and passed to the web screen as the "url"
     * extra; it keeps its last value between taps.
     */
    private String url;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.accountrecharge_activity);
        initView();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // "AccountPay" is the page name reported here, and onPause ends the same name, so the two
        // strings must stay in step.
        MobclickAgent.onPageStart("AccountPay");
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("AccountPay");
        MobclickAgent.onPause(this);
    }
    
    private void initView()
    {
        left_button = (ImageView)findViewById(R.id.left_button);
        left_button.setVisibility(View.VISIBLE);
        left_button.setOnClickListener(this);
        title = (TextView)findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("账户充值");
        right_button = (Button)findViewById(R.id.right_button);
        right_button.setVisibility(View.INVISIBLE);
        et_rechargemoney = (EditText)findViewById(R.id.et_rechargemoney);
        ll_alipay = (LinearLayout)findViewById(R.id.ll_alipay);
        ll_alipay.setOnClickListener(this);
        ll_bankcard = (LinearLayout)findViewById(R.id.ll_bankcard);
        ll_bankcard.setOnClickListener(this);
        bton_recharge = (Button)findViewById(R.id.bton_recharge);
        bton_recharge.setOnClickListener(this);
        iv_alipay = (ImageView)findViewById(R.id.iv_alipay);
        // The Alipay mark starts visible and the bank-card mark hidden, so Alipay is the default
        // choice until a row is tapped.
        iv_alipay.setVisibility(View.VISIBLE);
        iv_bankcard = (ImageView)findViewById(R.id.iv_bankcard);
        iv_bankcard.setVisibility(View.GONE);
        et_rechargemoney.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable edt)
            {
                // Keeps at most two digits after the dot, e.g. typing "12.345" gives posDot 2 and
                // 6 - 2 - 1 = 3 decimals, so the character at index 5 is removed and "12.34"
                // remains.
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                // Whole numbers have no dot and are left as typed.
                if (posDot < 0)
                    return;
                if (temp.length() - posDot - 1 > 2)
                {
                    // Only one character is removed per call, but the edit fires this watcher
                    // again, so longer pasted text is trimmed step by step: "1.23456" becomes
                    // "1.2356", then "1.236", then "1.23".
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_button:
                // Hides the soft keyboard from whichever view holds focus before closing, so it
                // does not stay open after the screen finishes; with no focused view there is
                // nothing to hide.
                View view = getWindow().getCurrentFocus();
                if (view != null)
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.ll_alipay:
                // Every branch here hides the bank-card mark and toggles the Alipay mark: selected
                // goes to none, none goes to Alipay, and bank card goes to Alipay. No branch makes
                // both marks visible, so that state never arises and needs no case.
                if (iv_alipay.getVisibility() == View.VISIBLE && iv_bankcard.getVisibility() == View.GONE)
                {
                    iv_alipay.setVisibility(View.GONE);
                    iv_bankcard.setVisibility(View.GONE);
                }
                else if (iv_alipay.getVisibility() == View.GONE && iv_bankcard.getVisibility() == View.GONE)
                {
                    iv_alipay.setVisibility(View.VISIBLE);
                    iv_bankcard.setVisibility(View.GONE);
                }
                else if (iv_alipay.getVisibility() == View.GONE && iv_bankcard.getVisibility() == View.VISIBLE)
                {
                    iv_alipay.setVisibility(View.VISIBLE);
                    iv_bankcard.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_bankcard:
                // Mirror of the Alipay row: every branch hides the Alipay mark and toggles the
                // bank-card mark, with Alipay selected and none both going to bank card, and bank
                // card going to none.
                if (iv_alipay.getVisibility() == View.VISIBLE && iv_bankcard.getVisibility() == View.GONE)
                {
                    iv_alipay.setVisibility(View.GONE);
                    iv_bankcard.setVisibility(View.VISIBLE);
                }
                else if (iv_alipay.getVisibility() == View.GONE && iv_bankcard.getVisibility() == View.GONE)
                {
                    iv_alipay.setVisibility(View.GONE);
                    iv_bankcard.setVisibility(View.VISIBLE);
                }
                else if (iv_alipay.getVisibility() == View.GONE && iv_bankcard.getVisibility() == View.VISIBLE)
                {
                    iv_alipay.setVisibility(View.GONE);
                    iv_bankcard.setVisibility(View.GONE);
                }
                break;
            case R.id.bton_recharge:
                // The checks short-circuit in order: the empty and lone "." tests come first
                // because Double.parseDouble throws on either. After that the amount must lie from
                // 10 to 2000 inclusive, e.g. "9.5" and "2000.01" show the alert while "10" and
                // "2000" pass.
                if (TextUtils.isEmpty(et_rechargemoney.getText().toString().trim())
                    || et_rechargemoney.getText().toString().equals(".")
                    || Double.parseDouble(et_rechargemoney.getText().toString().trim()) < 10
                    || Double.parseDouble(et_rechargemoney.getText().toString().trim()) > 2000)
                {
                    DialogUtil.showAlertDialogWithPositiveButton(this,
                                                                 getResources().getString(R.string.recharge_moneymuch),
                                                                 getResources().getString(R.string.label_ok),
                                                                 null);
                }
                else if (iv_alipay.getVisibility() == View.GONE && iv_bankcard.getVisibility() == View.GONE)
                {
                    DialogUtil.showAlertDialogWithPositiveButton(this,
                                                                 getResources().getString(R.string.recharge_mode),
                                                                 getResources().getString(R.string.label_ok),
                                                                 null);
                }
                else
                {
                    // The no-selection case is handled above, so if the Alipay mark is hidden the
                    // bank-card mark is the visible one. The trimmed amount is appended to the
                    // base from AppUtil.getPublicAllocation().recharge, e.g. amount 50 by bank
                    // card gives that base plus "/recharge/bank.php?amount=50".
                    if (iv_alipay.getVisibility() == View.VISIBLE)
                    {
                        url = AppUtil.getPublicAllocation().recharge + "/recharge/transaction.php?mode=65536&amount="
                            + et_rechargemoney.getText().toString().trim();
                    }
                    else
                    {
                        url = AppUtil.getPublicAllocation().recharge + "/recharge/bank.php?amount="
                            + et_rechargemoney.getText().toString().trim();
                    }
                    Intent intent = new Intent(AccountRecharge.this, RalsaRioWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                // Sits outside the if/else, so it is logged on every recharge tap, including taps
                // that only showed an alert.
                MobclickAgent.onEvent(RalsarioApplication.getInstance(),
                                      "Recharge_Immediate");
                break;
            default:
                break;
        }
    }
    
}
