/*
 * Builds one row of a payment-method list by inflating item_pay_method and adding it as a child of
 * this LinearLayout, then exposing setters for its texts, colours and icons. The radio image is
 * driven by setChecked, which picks the normal, checked or disabled image based on the isClickable
 * flag. setPayButtonClickable changes that flag and immediately redraws through setChecked(false).
 */
package com.ralsario.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.R;

/**
 * 支付方式列表
 * 
 * 	 ---------------title------
 * |--------------|-----------|
 * |--------------|-----decripion-------|
 * |               -----------|
 * |--------------|-----------|
 * |-----note----------|----row button--|
 * 
 */
public class PaymethodItemView extends LinearLayout {
    // title
    private TextView mBalancePayNameTextView;
    // left
    private TextView mBalancePayDescriptionTextView;
    // row button
    private ImageButton mPayMentImageButton;
    // row button left
    private TextView mBalancePayRechargeTextView;

    private TextView mBalancePayNoteTextView;

    private ImageView mNewMethodIcon;

    /**
     * Drawable resource ids for the radio button; setNormalAndCheckIcon replaces the first two,
     * and noCheckIcon is used whenever isClickable is false.
     */
    private int normalIcon = R.drawable.radio_normal;

    private int checkIcon = R.drawable.radio_checked;

    private int noCheckIcon = R.drawable.radio_nochecked;

    /**
     * When false, setChecked ignores its argument and shows noCheckIcon, with both the row and the
     * button not clickable.
     */
    private boolean isClickable = true;

    private View bottomLine;

    public PaymethodItemView(Context context) {
        super(context);
        init();
    }

    public PaymethodItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PaymethodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called by each constructor; the inflated layout is added as a child view, so this row nests
     * that layout inside itself. The recharge text starts as a fixed label that setRechargeText
     * can replace.
     */
    public void init() {
        View layout = View.inflate(getContext(), R.layout.item_pay_method, null);
        bottomLine = layout.findViewById(R.id.bottom_line);
        mBalancePayNameTextView = (TextView) layout.findViewById(R.id.tv_pay_name);
        mBalancePayDescriptionTextView = (TextView) layout.findViewById(R.id.tv_description);
        mBalancePayRechargeTextView = (TextView) layout.findViewById(R.id.tv_recharge);
        mBalancePayNoteTextView = (TextView) layout.findViewById(R.id.tv_note);
        mNewMethodIcon = (ImageView) layout.findViewById(R.id.iv_new_method);
        mPayMentImageButton = (ImageButton) layout.findViewById(R.id.iv_payment);
        mBalancePayRechargeTextView.setText("去充值");
        addView(layout);
    }

    public void setName(String name) {
        mBalancePayNameTextView.setText(name);
    }

    public void setNameLeftIcon(int resId) {
        mBalancePayNameTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setNewPayIconVisibility(int visibility) {
        mNewMethodIcon.setVisibility(visibility);
    }

    public void setNameColor(int color) {
        mBalancePayNameTextView.setTextColor(color);
    }

    public ImageButton getRadioButtoon() {
        return mPayMentImageButton;
    }

    public void setBottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);
    }

    public void setDescription(String description) {
        mBalancePayDescriptionTextView.setText(description);
    }

    public void setDescriptionColor(int color) {
        mBalancePayDescriptionTextView.setTextColor(color);
    }

    /**
     * The image is applied as a background resource. With isClickable true, check picks checkIcon
     * or normalIcon and both the button and this row become clickable; for example,
     * setChecked(true) shows radio_checked by default.
     */
    public void setChecked(boolean check) {
        int resId;
        if (check) {
            resId = checkIcon;
        } else {
            resId = normalIcon;
        }
        if (isClickable) {
            mPayMentImageButton.setBackgroundResource(resId);
            mPayMentImageButton.setClickable(true);
            setClickable(true);
        } else {
            mPayMentImageButton.setBackgroundResource(noCheckIcon);
            mPayMentImageButton.setClickable(false);
            setClickable(false);
        }
    }

    /**
     * Only stores the ids; the shown image changes on the next setChecked call.
     */
    public void setNormalAndCheckIcon(int normal, int check) {
        normalIcon = normal;
        checkIcon = check;
    }

    public void setRechargeTextViewVisiblity(int isVisible) {
        mBalancePayRechargeTextView.setVisibility(isVisible);
    }

    public int getRechargeTextViewVisiblity() {
        return mBalancePayRechargeTextView.getVisibility();
    }

    public void setRechargeText(String desc) {
        mBalancePayRechargeTextView.setText(desc);
    }

    /**
     * Null or empty text hides the note; anything else shows it.
     */
    public void setNoteTextViewText(String desc) {
        mBalancePayNoteTextView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        mBalancePayNoteTextView.setText(desc);
    }

    public void setOnRechargeListener(OnClickListener listener) {
        mBalancePayRechargeTextView.setOnClickListener(listener);
    }

    /**
     * Always leaves the row unchecked: re-enabling shows normalIcon, so a selected row needs
     * setChecked(true) again afterwards.
     */
    public void setPayButtonClickable(boolean clickable) {
        isClickable = clickable;
        setChecked(false);
    }

    public boolean getPayButtonClickable() {
        return isClickable;
    }
}
