/*
 * Shows an adapter's views one page wide side by side and scrolls between them horizontally.
 * loadViews keeps at most three children, the current adapter position and its neighbours, and
 * mCurrentBufferIndex marks which one is current. A drag scrolls within those children and
 * snapToScreen animates to a page. When that animation ends, switchTo moves the adapter position,
 * reloads the children and resets the scroll, so the page on screen stays put. A handler advances
 * pages on a timer, and onScrollChanged and notifySwitched keep the FlowIndicator in step.
 */
package com.ralsario.widget.viewflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal flipper over an adapter's views (banners): one view fills the width, a swipe or the
 * auto-flow timer moves to the neighbour. Only the current view and its two neighbours are loaded.
 * A FlowIndicator follows the scrolling; setmSideBuffer gives it the number of real pages when the
 * adapter repeats them endlessly.
 */
public class ViewFlow extends AdapterView<Adapter> {
    /**
     * SNAP_VELOCITY is in pixels per second, the unit computeCurrentVelocity(1000) gives;
     * SNAP_DURATION is the time for a whole page in milliseconds.
     */
    private static final int SNAP_VELOCITY = 1000, SNAP_DURATION = 500, MSG_FLOW = 1;

    public interface ViewSwitchListener {
        /** The view at this adapter position became the current one. */
        void onSwitched(View view, int position);
    }

    private Adapter mAdapter;
    private final List<View> mLoadedViews = new ArrayList<View>();
    /**
     * mCurrentBufferIndex is the current page's index among the loaded children: 0 at adapter
     * position 0 and 1 everywhere else.
     */
    private int mCurrentAdapterIndex, mCurrentBufferIndex;
    /**
     * mSideBuffer serves only as the page count the indicator reads through getViewsCount; it
     * starts at 1 and setmSideBuffer keeps it at least 1.
     */
    private int mSideBuffer = 1;
    private ValueAnimator mSnapAnimator;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop, mMaximumVelocity;
    private float mLastMotionX, mDownX, mDownY;
    private boolean mDragging, mAutoFlow;
    private long mTimeSpan = 3000;
    private FlowIndicator mIndicator;

    /**
     * Any change or invalidation of the adapter's data reloads the views around the current
     * position and tells the indicator.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetFocus();
        }

        @Override
        public void onInvalidated() {
            resetFocus();
        }
    };

    /**
     * Handler() binds to the looper of the thread that creates the view. Each MSG_FLOW message may
     * advance a page and then posts the next one, so the loop runs until stopAutoFlowTimer or
     * detaching removes the pending message.
     */
    private final Handler mFlowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FLOW && mAutoFlow) {
                // A page advances only when no drag is going on and a next neighbour is loaded; at
                // the adapter's last position the timer keeps ticking without moving.
                if (!mDragging && mCurrentBufferIndex + 1 < mLoadedViews.size()) snapToScreen(mCurrentBufferIndex + 1);
                sendEmptyMessageDelayed(MSG_FLOW, mTimeSpan);
            }
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration conf = ViewConfiguration.get(context);
        mTouchSlop = conf.getScaledTouchSlop();
        mMaximumVelocity = conf.getScaledMaximumFlingVelocity();
    }

    /** The number of real pages, which the indicator shows as dots. */
    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = Math.max(1, sideBuffer);
        if (mIndicator != null) ((View) mIndicator).invalidate();
    }

    public int getViewsCount() {
        return mSideBuffer;
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Pending messages are removed first, so starting twice never runs two tick chains at
        // once.
        mFlowHandler.removeMessages(MSG_FLOW);
        mFlowHandler.sendEmptyMessageDelayed(MSG_FLOW, mTimeSpan);
    }

    public void stopAutoFlowTimer() {
        mAutoFlow = false;
        mFlowHandler.removeMessages(MSG_FLOW);
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        indicator.setViewFlow(this);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, and the position starts over at
        // 0.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        mCurrentAdapterIndex = 0;
        resetFocus();
    }

    @Override
    public View getSelectedView() {
        return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
    }

    @Override
    public void setSelection(int position) {
        mCurrentAdapterIndex = position;
        resetFocus();
    }

    private void resetFocus() {
        // A running snap is cancelled first; its end listener then sees the cancel and does not
        // switch pages on top of this reload.
        if (mSnapAnimator != null) mSnapAnimator.cancel();
        loadViews();
        notifySwitched();
    }

    /** Loads the views of the current position and its neighbours, reusing those already there. */
    private void loadViews() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            mLoadedViews.clear();
            removeAllViewsInLayout();
            requestLayout();
            return;
        }
        // The position is clamped into the adapter's range, so a setSelection past the end lands
        // on the last view.
        mCurrentAdapterIndex = Math.max(0, Math.min(count - 1, mCurrentAdapterIndex));
        // Example: with 5 items at position 0, views 0 and 1 are loaded and the buffer index is 0;
        // at position 2, views 1 to 3 are loaded and it is 1.
        int first = Math.max(0, mCurrentAdapterIndex - 1), last = Math.min(count - 1, mCurrentAdapterIndex + 1);
        List<View> old = new ArrayList<View>(mLoadedViews);
        mLoadedViews.clear();
        for (int pos = first; pos <= last; pos++) {
            // The previous views go back to getView as convert views in their old order, so an
            // adapter that reuses them need not inflate new ones.
            View convert = old.isEmpty() ? null : old.remove(0);
            View view = mAdapter.getView(pos, convert, this);
            mLoadedViews.add(view);
        }
        // The InLayout calls change the children without a layout request each time; one
        // requestLayout follows at the end.
        removeAllViewsInLayout();
        for (View view : mLoadedViews) {
            LayoutParams lp = view.getLayoutParams();
            addViewInLayout(view, -1, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        mCurrentBufferIndex = mCurrentAdapterIndex - first;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean exactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        // Children always get the full width; when the height is not exact they are measured
        // unbounded and the tallest sets the height.
        int childHeightSpec = exactHeight ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, exactHeight ? MeasureSpec.getSize(heightMeasureSpec) : resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i sits i widths from the left, so scrolling by one width shows the next page.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // The scroll is reset to the current page only when no snap or drag controls it, so a
        // relayout does not jerk a running gesture.
        if (!isSnapping() && !mDragging) scrollTo(mCurrentBufferIndex * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                // A down that lands during a snap is claimed at once, so the finger can catch the
                // moving page.
                mDragging = isSnapping();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move that is mostly horizontal and beyond the slop is taken from the
                // children; vertical moves stay with them.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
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
        if (getChildCount() == 0) return false;
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isSnapping()) mSnapAnimator.cancel();
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    int dx = (int) (mLastMotionX - ev.getX());
                    mLastMotionX = ev.getX();
                    int max = (getChildCount() - 1) * getWidth();
                    // The scroll is clamped between the first and the last loaded page.
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                float velocity = mVelocityTracker.getXVelocity();
                // A positive x velocity means the finger moved right, so a fast fling that way
                // goes to the previous page and a fast leftward one to the next. A slower release
                // snaps to the page covering the view's centre: width 1000 and scroll 1400 give
                // (1400 + 500) / 1000 = 1.
                if (velocity > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
                    snapToScreen(mCurrentBufferIndex - 1);
                } else if (velocity < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
                    snapToScreen(mCurrentBufferIndex + 1);
                } else {
                    snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP falls through to here; only a real cancel snaps back to the current
                // page, and both then end the drag and release the tracker.
                if (ev.getAction() == MotionEvent.ACTION_CANCEL) snapToScreen(mCurrentBufferIndex);
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    private boolean isSnapping() {
        return mSnapAnimator != null && mSnapAnimator.isRunning();
    }

    /** Scrolls to the given loaded page; when it is a neighbour, it then becomes the current one. */
    private void snapToScreen(int which) {
        which = Math.max(0, Math.min(getChildCount() - 1, which));
        if (mSnapAnimator != null) mSnapAnimator.cancel();
        final int target = which;
        int dx = which * getWidth() - getScrollX();
        mSnapAnimator = ValueAnimator.ofInt(getScrollX(), which * getWidth());
        // A distance shorter than a page takes a proportional time: 300 px of a 1000 px page gives
        // 500 × 300 / 1000 = 150 ms. A full page or more takes 500 ms.
        mSnapAnimator.setDuration(Math.abs(dx) < getWidth() ? SNAP_DURATION * Math.max(1, Math.abs(dx)) / Math.max(1, getWidth()) : SNAP_DURATION);
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mSnapAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag keeps a cancelled snap from
            // switching pages.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) switchTo(target);
            }
        });
        mSnapAnimator.start();
    }

    private void switchTo(int bufferIndex) {
        // A buffer offset of -1 or +1 moves the adapter position by one; a snap back to the
        // current page changes nothing.
        int direction = bufferIndex - mCurrentBufferIndex;
        if (direction != 0) {
            mCurrentAdapterIndex += direction;
            loadViews();
            // After the reload the same page has a new buffer index, so the scroll jumps to it at
            // once and the picture on screen does not change.
            scrollTo(mCurrentBufferIndex * getWidth(), 0);
            notifySwitched();
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // The indicator gets the offset counted from the adapter's first page.
            int base = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
            // Example: adapter position 5, buffer index 1 and width 1000 give a base of 4000, so a
            // scroll of 1000 is reported as 5000, page 5.
            mIndicator.onScrolled(h + base, v, oldh + base, oldv);
        }
    }

    private void notifySwitched() {
        if (mIndicator != null) mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
    }

    /** The width of one page. */
    public int getChildWidth() {
        return getWidth();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are dropped while detached; mAutoFlow stays set, so onAttachedToWindow
        // restarts the timer.
        mFlowHandler.removeMessages(MSG_FLOW);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFlow) startAutoFlowTimer();
    }
}
