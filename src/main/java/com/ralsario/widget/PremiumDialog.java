/*
 * Shows a modal dialog with a premium reason, a multiplier and an amount taken from a
 * PremiumInfoBean, and reports which of its two buttons was pressed. The views are bound in
 * onCreate and filled from the bean. Both buttons route through onClick, which notifies the
 * optional OnButtonClickListener, cancels the dialog and unbinds the views.
 */
package com.ralsario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralsario.R;
import com.ralsario.models.PremiumInfoBean;

public class PremiumDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private PremiumInfoBean premiumInfoBean;

    @Bind(R.id.tv_premium_reason)
    TextView tvPremiumReason;
    @Bind(R.id.tv_premium_title)
    TextView tvPremiumTitle;
    @Bind(R.id.tv_premium_multiplying_power)
    TextView tvPremiumMultiplyingPower;
    @Bind(R.id.tv_premium_money)
    TextView tvPremiumMoney;
    @Bind(R.id.tv_order_submit_btn)
    TextView tvOrderSubmitBtn;
    @Bind(R.id.tv_cancel_btn)
    TextView tvCancelBtn;

    private OnButtonClickListener onButtonClickListener;

    public PremiumDialog(Activity context, PremiumInfoBean premiumInfoBean) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.premiumInfoBean = premiumInfoBean;
        // The back key cancels the dialog, but touches outside its window do not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    private void initData() {
        tvPremiumReason.setText(premiumInfoBean.Reason);
        // Prefixes the multiplier with X, so a Multiplying of 1.5 shows as X1.5.
        tvPremiumMultiplyingPower.setText("X" + premiumInfoBean.Multiplying);
        tvPremiumMoney.setText(premiumInfoBean.Result);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before binding, and binding must happen before initData, because
        // initData writes into the bound fields.
        setContentView(R.layout.dialog_premium);
        ButterKnife.bind(this);
        initData();
        tvCancelBtn.setOnClickListener(this);
        tvOrderSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_btn:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onCancelClick();
                }
                break;
            case R.id.tv_order_submit_btn:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onOrderSubmitClick();
                }
                break;
        }
        // Runs for both buttons after the listener call; unbinding then nulls the view fields.
        cancel();
        ButterKnife.unbind(this);
    }

    public interface OnButtonClickListener {
        void onCancelClick();
        void onOrderSubmitClick();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public void show() {
        // Skips showing when the owning activity is finishing, since a window cannot be added for
        // it.
        if(!mContext.isFinishing()){
            super.show();
        }
    }
}
