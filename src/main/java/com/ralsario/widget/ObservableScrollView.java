/*
 * Reports scroll movement of a ScrollView to a ScrollViewListener and detects when scrolling has
 * stopped. Every touch event goes first to a GestureDetector. Its onScroll callback decides from
 * the vertical drag step whether the current gesture counts as a real scroll. Only then does
 * onScrollChanged forward position changes and arm a 5 ms stop check on the Handler. The handler
 * re-posts itself while getScrollY keeps changing, and it calls onScrollStop once two checks see
 * the same position.
 */
package com.ralsario.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.ralsario.listener.ScrollViewListener;
import com.ralsario.util.LogUtil;

public class ObservableScrollView extends ScrollView implements GestureDetector.OnGestureListener{


    /**
     * Set on the first scroll change that passes the validity check; nothing in this class clears
     * it.
     */
    boolean isOnScroll;
    boolean isScoll;


    private float miniY;//有效滚动的最小距离
    private boolean isValidScroll;
    private GestureDetector mGestureDetector = new GestureDetector(this);

    public ObservableScrollView(Context context) {
        super(context);
        // With long press disabled, the detector keeps reporting onScroll even when the finger
        // rests before it starts dragging.
        mGestureDetector.setIsLongpressEnabled(false);
        // Touch slop in pixels for this display; onScroll compares the scaled drag step against
        // it.
        miniY = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        miniY = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        miniY = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector.setIsLongpressEnabled(false);
    }


    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        miniY = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector.setIsLongpressEnabled(false);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);


        // isValidScroll keeps its last value after the finger lifts, so fling movement after a
        // valid drag is still reported, while scrolls before any drag are not.
        if(isValidScroll) {
            isOnScroll = true;
            if (scrollViewListener != null) {
                scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
            }

            // Removing the pending check first debounces it: while changes keep arriving, the stop
            // check is pushed back, so it only runs 5 ms after the latest change.
            handler.removeMessages(touchEventId);
            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, this), 5);
        }
        LogUtil.debug("momomomomomomomomomomo");
    }

    ScrollViewListener scrollViewListener = null;

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    int lastY = 0;
    int touchEventId = -9983761;
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == touchEventId){
                // lastY is only updated here, so the first check compares against the previous
                // check's position. For example, a view scrolled to 300 with lastY 0 re-posts and
                // stores 300, and the next check at 300 reports the stop.
                if(lastY == getScrollY()){
                    if(scrollViewListener != null){
                        scrollViewListener.onScrollStop(ObservableScrollView.this);
                    }
                }else{
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId,ObservableScrollView.this),5);
                    lastY = getScrollY();
                }
            }
        }
    };
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored, and ScrollView's own handling decides whether
        // the event is consumed, so the gesture callbacks only observe.
        mGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Worked example with a touch slop of 24 px: a step of 1.5 px gives 1.5*10+10 = 25 > 24
        // and is valid, while a step of 1 px gives 20 and is not.
        if(Math.abs(distanceY)*10f+10f>miniY){
            isValidScroll = true;
        }else{
            isValidScroll = false;
        }
        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
