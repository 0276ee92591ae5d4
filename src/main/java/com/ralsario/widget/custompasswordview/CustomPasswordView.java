/*
 * Builds a row of six boxed TextViews and lays an invisible numeric EditText over it. FrameLayout
 * draws the EditText on top, so it receives taps and keyboard input. Each text change runs through
 * the watcher, which redraws the boxes via showCode and then notifies the listener.
 * setPasswordVisibility only redraws the boxes from the field's current text. Editor actions are
 * forwarded to a second listener.
 */
package com.ralsario.widget.custompasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a six-digit code: the digits go into a hidden EditText laid over the boxes, each
 * box shows one digit (or a dot while hidden). Listeners hear every change and the completed code.
 */
public class CustomPasswordView extends FrameLayout {
    private static final int LENGTH = 6;

    public interface OnPasswordChangedListener {
        void onTextChanged(String code);

        void onInputFinish(String code);
    }

    public interface OnEditorActionListener {
        void onEditorActionListener(TextView view, int actionId, KeyEvent event);
    }

    private final EditText mInputView;
    private final TextView[] mCells = new TextView[LENGTH];
    private boolean mPasswordVisible;
    private OnPasswordChangedListener mPasswordChangedListener;
    private OnEditorActionListener mEditorActionListener;

    public CustomPasswordView(Context context) {
        this(context, null);
    }

    public CustomPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp scaled by screen density: boxes 44 dp high, 3 dp side margins, and a
        // stroke of density pixels truncated to an int.
        float d = getResources().getDisplayMetrics().density;
        LinearLayout cells = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(20);
            cell.setTextColor(Color.parseColor("#333333"));
            GradientDrawable box = new GradientDrawable();
            box.setStroke((int) d, Color.parseColor("#BBBBBB"));
            box.setColor(Color.WHITE);
            cell.setBackgroundDrawable(box);
            // Width 0 with weight 1 gives the six boxes equal shares of the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * d), 1);
            lp.setMargins((int) (3 * d), 0, (int) (3 * d), 0);
            cells.addView(cell, lp);
            mCells[i] = cell;
        }
        addView(cells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mInputView = new EditText(context);
        mInputView.setBackgroundDrawable(null);
        // Transparent text, no background and no cursor leave only the boxes visible while the
        // field still takes input.
        mInputView.setTextColor(Color.TRANSPARENT);
        mInputView.setCursorVisible(false);
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the code at six digits, and it also applies to text set through
        // setPassword.
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                showCode(code);
                if (mPasswordChangedListener != null) {
                    mPasswordChangedListener.onTextChanged(code);
                    // onInputFinish fires each time the text reaches six digits, including when
                    // setPassword sets a full code.
                    if (code.length() == LENGTH) mPasswordChangedListener.onInputFinish(code);
                }
            }
        });
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mEditorActionListener != null) mEditorActionListener.onEditorActionListener(v, actionId, event);
                // Returns true even with no listener, so the action always counts as handled.
                return true;
            }
        });
        addView(mInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showCode(String code) {
        for (int i = 0; i < LENGTH; i++) {
            // Boxes past the code's length are cleared, so deleting a digit empties its box.
            mCells[i].setText(i < code.length() ? (mPasswordVisible ? String.valueOf(code.charAt(i)) : "\u25CF") : "");
        }
    }

    /** The hidden field that takes the keyboard's input. */
    public EditText getmInputView() {
        return mInputView;
    }

    public void setPassword(String password) {
        mInputView.setText(password);
        // Moves the cursor to the end so further typing appends.
        mInputView.setSelection(mInputView.length());
    }

    /** true shows the digits, false shows dots. */
    public void setPasswordVisibility(boolean visible) {
        mPasswordVisible = visible;
        showCode(mInputView.getText().toString());
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mPasswordChangedListener = listener;
    }

    public void setOnEditorActionListener(OnEditorActionListener listener) {
        mEditorActionListener = listener;
    }
}
