/*
 * Compound input view that inflates a layout holding an edit field and a hint label, and adds it
 * to itself. It watches its own field: when the text becomes empty, it shows the hint text and
 * calls the listener with true; when the text becomes non-empty, it clears the hint and calls the
 * listener with false. getText returns the trimmed input, or null when the field is empty.
 */
package com.ralsario.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.R;

/**
 * 首页兑换码dialog输入框右边的View布局，包含EditView和hintTextView
 */
public class EditAndTextView extends RelativeLayout implements TextWatcher {
    private EditText medit;
    private TextView mText;
    public changeButtonListener mListener;

    public void setmListener(changeButtonListener mListener) {
        this.mListener = mListener;
    }
    public EditAndTextView(Context context) {
        this(context,null);
    }

    public EditAndTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EditAndTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null parent and then added, so the layout's root layout parameters are
        // not applied and the view gets RelativeLayout's default parameters.
        View mView = View.inflate(context, R.layout.selfedit_item_view,null);
        medit = (EditText) mView.findViewById(R.id.et_coupon);
        mText = (TextView) mView.findViewById(R.id.tv_hint);
        medit.addTextChangedListener(this);
        addView(mView);
    }
    //得到用户输入的code码
    public String getText() {
        // Only a truly empty field gives null. Whitespace-only input passes this check and trims
        // to "", so "  " returns "".
        if(!TextUtils.isEmpty(medit.getText())){
            return  medit.getText().toString().trim();
        }else{
            return null;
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
        // Only after-change events act. A listener set after construction hears nothing until the
        // first edit.
        if(TextUtils.isEmpty(medit.getText())){
            mText.setText("请输入优惠代码");
            if(mListener!=null){
                mListener.changeButton(true);
            }
        }else {
            mText.setText("");
            if(mListener!=null){
                mListener.changeButton(false);
            }
        }

    }
    //告诉首页兑换码dialog检测输入框是否为空。
    public interface changeButtonListener {
        void changeButton(boolean isEmpty);
    }
}
