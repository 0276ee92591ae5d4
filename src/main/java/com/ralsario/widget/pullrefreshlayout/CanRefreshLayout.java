/*
 * Lets one content child be pulled down while it is at its top and shows a header above it.
 * onInterceptTouchEvent claims a downward drag past the touch slop. onTouchEvent turns finger
 * travel into an offset and, on release, either opens to the header's height and starts a refresh
 * or springs back. Every offset change, from the finger or from animateTo, goes through setOffset.
 * setOffset moves content and header together and reports to a CanRefresh header and to
 * onOffsetChanged. mRefreshing blocks new pulls until refreshComplete.
 */
package com.ralsario.widget.pullrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh frame around one scrolling content view: pulled down while the content is at
 * its top, the content follows the finger (at half speed) and a spinner appears above it; let go
 * past the spinner's height, it stays open and the listener's onRefresh runs until
 * refreshComplete() closes it. A child that implements CanRefresh serves as the header instead of
 * the spinner and hears each step.
 */
public class CanRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private View mHeader, mContent;
    private CanRefresh mCanRefresh;
    private OnRefreshListener mOnRefreshListener;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging, mRefreshing;
    private int mOffset;
    private ValueAnimator mAnimator;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /** Ends the refresh: the header closes and the content goes back up. */
    public void refreshComplete() {
        if (mCanRefresh != null) mCanRefresh.onComplete();
        // mRefreshing is cleared before animating back so that setOffset calls onReset on the
        // header when the offset reaches 0.
        mRefreshing = false;
        animateTo(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first CanRefresh child becomes the header; every other child is assigned to mContent
        // in turn, so the last of them ends up as the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CanRefresh && mHeader == null) {
                mHeader = child;
                mCanRefresh = (CanRefresh) child;
                mCanRefresh.setIsHeaderOrFooter(true);
            } else {
                mContent = child;
            }
        }
        if (mHeader == null) {
            int size = (int) (48 * getResources().getDisplayMetrics().density);
            mHeader = new ProgressBar(getContext());
            // At index 0 the spinner is drawn beneath the content; it is 48 dp square and centred
            // at the top.
            addView(mHeader, 0, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        mHeader.setVisibility(INVISIBLE);
    }

    private int headerHeight() {
        // Before layout the header's height is 0, so 48 dp is used and the release threshold and
        // pull fraction never rest on a zero height.
        return mHeader.getHeight() > 0 ? mHeader.getHeight() : (int) (48 * getResources().getDisplayMetrics().density);
    }

    private boolean canPull() {
        // A pull can start only when the content is visible, no refresh is running and the content
        // cannot scroll further up.
        return mContent != null && mContent.getVisibility() == VISIBLE && !mRefreshing && !mContent.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop counts; mDownY is reset there so the offset
                // grows from zero instead of jumping by the slop.
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                    mDownY = ev.getY();
                    if (mCanRefresh != null) mCanRefresh.onPrepare();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Returning true keeps the rest of a gesture that no child took, as long as a pull
                // could start.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                // The content moves at half the finger's speed: 200 px of travel past the drag
                // start gives an offset of 100, and upward travel stays at 0.
                if (mDragging) setOffset((int) Math.max(0, (ev.getY() - mDownY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Released at or past the header height, for example offset 60 with a 48 px
                    // header, the layout settles at 48 and refreshes; below that it springs back
                    // to 0.
                    if (mOffset >= headerHeight()) {
                        mRefreshing = true;
                        if (mCanRefresh != null) mCanRefresh.onRelease();
                        animateTo(headerHeight());
                        if (mOnRefreshListener != null) mOnRefreshListener.onRefresh();
                    } else {
                        animateTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setOffset(int offset) {
        mOffset = offset;
        if (mContent != null) mContent.setTranslationY(offset);
        // The header's bottom stays on the content's top edge: at offset 0 it is fully above the
        // layout, and at the header height it is fully shown.
        mHeader.setTranslationY(offset - headerHeight());
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        // The header hears the pull as a fraction of its height, 0.5 at offset 24 with a 48 px
        // header and above 1 past it.
        if (mCanRefresh != null) mCanRefresh.onPositionChange(offset / (float) headerHeight());
        if (offset == 0 && mCanRefresh != null && !mRefreshing) mCanRefresh.onReset();
        onOffsetChanged(offset);
    }

    /** The content's pull offset changed. */
    protected void onOffsetChanged(int offset) {
    }

    private void animateTo(int offset) {
        // A running animation is cancelled first so two animators never write the offset at once;
        // the new one runs 250 ms from the current offset.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
