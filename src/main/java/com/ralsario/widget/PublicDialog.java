/*
 * Shows a styled confirmation dialog with an optional title, a text body, and either a left/right
 * button pair or a single button; each button reports through its listener and then cancels the
 * dialog. The title-taking String constructors turn the content into a TextView at once. The
 * contentId and two-string forms keep the raw text and build the view in onCreate. onCreate
 * inflates public_custom_dialog_view, sets up buttons and title from the stored fields, and adds
 * the content view, so setters must run before the first show.
 */
package com.ralsario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.util.StringUtils;

/**
 * 公用对话框
 */
public class PublicDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Overloads Dialog's setTitle for String arguments and only stores the text; initTitle reads
     * it in onCreate, so it matters only if called before the dialog is first created and
     * mIsTitleShow is true.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    private Button mRightBtn = null;
    private Button mLeftBtn = null;
    /**
     * Kept as an Activity so show() can check isFinishing.
     */
    private Activity mContext = null;
    private OnButtonClickListener mOnBtnClickListener = null;
    private RelativeLayout mViewLayout = null;
    private String mLeftBtnText = null;
    private String mRightBtnText = null;
    private RelativeLayout mTitleLayout = null;
    private TextView mTitleView = null;
    private String mTitle = null;
    private View mContentView;
    private String mContent = null;
    /**
     * Left false by the contentId-only constructor, so that form never shows a title.
     */
    private boolean mIsTitleShow;
    private String mSingleBtnText;
    private Button mSingleBtn;
    private OnSingleButtonClickListener mOnSingleButtonClickListener;
    private View mDoubleButtonLayout;
    private View mSingleButtonLayout;

    public interface OnButtonClickListener {
        public void onRightClick();

        public void onLeftClick();
    }

    public interface OnSingleButtonClickListener {
        public void onSingleClick();
    }

    public interface OnCancelListener {
        public void onCancel();
    }

    /**
     * Body text is deferred to onCreate. The back key cancels the dialog but a touch outside does
     * not, as in every constructor.
     */
    public PublicDialog(Activity context, int contentId) {
        super(context, R.style.PublicDialogStyle);
        mContext = context;
        mContent = mContext.getString(contentId);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Two-button form; the content is turned into its view right away.
     */
    public PublicDialog(Activity context, String content, String leftBtn, String rightBtn, String title,
                        boolean isTitleShow) {
        super(context, R.style.PublicDialogStyle);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mTitle = title;
        mContext = context;
        mLeftBtnText = leftBtn;
        mRightBtnText = rightBtn;
        mIsTitleShow = isTitleShow;
        mContentView = constructContent(content);
    }

    public PublicDialog(Activity context, String content, String singleBtn, String title, boolean isTitleShow) {
        super(context, R.style.PublicDialogStyle);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mTitle = title;
        mContext = context;
        mSingleBtnText = singleBtn;

        mIsTitleShow = isTitleShow;
        mContentView = constructContent(content);
    }

    public PublicDialog(Activity context, int contentId, int leftBtnId, int rightBtnId, int titleId, boolean isTitleShow) {
        this(context, context.getString(contentId), context.getString(leftBtnId), context.getString(rightBtnId), context
                        .getString(titleId),

                isTitleShow);
    }

    public PublicDialog(Activity context, String content, String leftBtn, String rightBtn, String title) {
        this(context, content, leftBtn, rightBtn, title, true);
    }

    public PublicDialog(Activity context, int contentId, int leftBtnId, int rightBtnId, int titleId) {
        this(context, contentId, leftBtnId, rightBtnId, titleId, true);
    }

    /**
     * Passes a null title, so no title row shows.
     */
    public PublicDialog(Activity context, String content, int leftBtnId, int rightBtnId) {
        this(context, content, context.getString(leftBtnId), context.getString(rightBtnId), null);
    }

    /**
     * Reaches the single-button constructor through the four-String overload, so leftBtnId becomes
     * the single button's text and titleId the title.
     */
    public PublicDialog(Activity context, int contentId, int leftBtnId, int titleId) {
        this(context, context.getString(contentId), context.getString(leftBtnId), context.getString(titleId));
    }

    public PublicDialog(Activity context, String content, String leftBtn, String title) {
        this(context, content, leftBtn, title, true);
    }

    public PublicDialog(Activity context, int contentId, int singleBtn) {
        this(context, context.getString(contentId), context.getString(singleBtn));
    }

    /**
     * Sets mIsTitleShow but no title, so initTitle hides the title row unless setTitle is called
     * first.
     */
    public PublicDialog(Activity context, String content, String singleButton) {
        super(context, R.style.PublicDialogStyle);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mContext = context;
        mSingleBtnText = singleButton;
        mIsTitleShow = true;
        mContent = content;
    }

    private View constructContent(int contentId) {
        return constructContent(mContext.getString(contentId));
    }

    /**
     * Sets 15sp, vertically centred text in font_public_dark; the displayed text is the result of
     * StringUtils.ToDBC applied to the input.
     */
    private View constructContent(String string) {
        TextView view = new TextView(mContext);

        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        view.setTextSize(15);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
        view.setText(StringUtils.ToDBC(string));
        return view;
    }

    /**
     * Effective only once mContentView exists: immediately for constructors that build it, but for
     * the deferred forms only after onCreate has run.
     */
    public void setTextGravity(int gravity) {
        if (mContentView != null && (mContentView instanceof TextView)) {
            ((TextView) mContentView).setGravity(gravity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_custom_dialog_view);
        mRightBtn = (Button) findViewById(R.id.dialog_right_btn);
        mLeftBtn = (Button) findViewById(R.id.dialog_left_btn);
        mSingleBtn = (Button) findViewById(R.id.dialog_single_btn);
        mDoubleButtonLayout = findViewById(R.id.dialog_double_btn_layout);
        mSingleButtonLayout = findViewById(R.id.dialog_single_btn_layout);
        mViewLayout = (RelativeLayout) findViewById(R.id.quit_dialog_content_layout);

        // Buttons and title are set up before the content view is created for deferred forms; the
        // view is then added full width with wrapped height.
        initButton();
        initTitle();
        if (mContentView == null) {
            mContentView = constructContent(mContent);
        }
        mViewLayout.addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initTitle() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.quit_dialog_title);
        mTitleView = (TextView) findViewById(R.id.dialog_public_title);
        // The title row shows only when the flag is set and the text is non-empty; for example,
        // mIsTitleShow true with a null title hides it.
        if (mIsTitleShow && !TextUtils.isEmpty(mTitle)) {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    public void removeContent() {
        cancel();
    }

    /**
     * Each button first calls its listener, if any, then cancels, so the dialog closes even
     * without a listener and only after the callback returns.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_right_btn:
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onRightClick();
                }
                cancel();
                break;

            case R.id.dialog_left_btn:
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onLeftClick();
                }
                cancel();
                break;

            case R.id.dialog_single_btn:
                if (mOnSingleButtonClickListener != null) {
                    mOnSingleButtonClickListener.onSingleClick();
                }
                cancel();
                break;

            default:
                break;
        }
    }


    /**
     * The pair layout shows if either side has text, and each side then hides on empty text, so
     * one text gives one button in that layout. The single layout is only made visible here; with
     * no single text it keeps the layout's own visibility. Listeners are attached only to buttons
     * with text.
     */
    private void initButton() {
        if (TextUtils.isEmpty(mLeftBtnText) && TextUtils.isEmpty(mRightBtnText)) {
            mDoubleButtonLayout.setVisibility(View.GONE);
        } else {
            mDoubleButtonLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mSingleBtnText)) {
            mSingleButtonLayout.setVisibility(View.VISIBLE);
            mSingleBtn.setText(mSingleBtnText);
            mSingleBtn.setOnClickListener(this);
        }

        if (TextUtils.isEmpty(mLeftBtnText)) {
            mLeftBtn.setVisibility(View.GONE);
        } else {
            mLeftBtn.setText(mLeftBtnText);
            mLeftBtn.setOnClickListener(this);

        }
        if (TextUtils.isEmpty(mRightBtnText)) {
            mRightBtn.setVisibility(View.GONE);
        } else {
            mRightBtn.setText(mRightBtnText);
            mRightBtn.setOnClickListener(this);
        }
    }

    public void setOnSingleButtonClickListener(OnSingleButtonClickListener singleButtonClickListener) {
        mOnSingleButtonClickListener = singleButtonClickListener;
    }

    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.mOnBtnClickListener = buttonClickListener;
    }

    /**
     * Skips showing when the activity is finishing, since adding a dialog window for it can fail.
     */
    @Override
    public void show() {
        if (!mContext.isFinishing()) {
            super.show();
        }
    }
}
