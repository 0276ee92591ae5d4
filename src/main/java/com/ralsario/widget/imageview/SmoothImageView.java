/*
 * Animates a picture between a thumbnail's rectangle and its fitted place in this view.
 * transformIn or transformOut sets the state and flags a start. The next onDraw builds the
 * rectangles once with initTransform, then startTransform runs a 300 ms animator that interpolates
 * the current rectangle and redraws on each frame. Outside the normal state, onDraw paints the
 * drawable itself, scaled to cover the current rectangle and clipped to it. Drawing and the
 * animator callbacks share the state and the Transfrom object.
 */
package com.ralsario.widget.imageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Full-screen picture that zooms out of the thumbnail it was opened from (transformIn) and back
 * into it (transformOut). The thumbnail's size and screen position come from setOriginalInfo.
 * The listener hears the start and the end of each move: mode 1 after zooming in, 2 after
 * zooming out, 0 when there was nothing to move.
 */
public class SmoothImageView extends ImageView {
    private static final int STATE_NORMAL = 0, STATE_TRANSFORM_IN = 1, STATE_TRANSFORM_OUT = 2;

    public interface TransformListener {
        void onTransformStart();

        void onTransformComplete(int mode);
    }

    /** Where the picture starts and ends a move, and where it is now. */
    public static class Transfrom {
        /**
         * startRect is the thumbnail, endRect the fitted picture, and rect the one drawn this
         * frame, all in this view's coordinates.
         */
        RectF startRect, endRect, rect = new RectF();
    }

    /**
     * Filled from a BitmapDrawable by initTransform only when still null.
     */
    public Bitmap mBitmap;
    public Transfrom mTransfrom;
    /**
     * Thumbnail size and on-screen position, as given to setOriginalInfo.
     */
    private int mOriginalWidth, mOriginalHeight, mOriginalLocationX, mOriginalLocationY;
    private int mState = STATE_NORMAL;
    /**
     * Defers the animation start to the next draw, when the view has a size.
     */
    private boolean mTransformStart;
    private TransformListener mTransformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalLocationX = locationX;
        mOriginalLocationY = locationY;
    }

    public void setOnTransformListener(TransformListener listener) {
        mTransformListener = listener;
    }

    public void transformIn() {
        mState = STATE_TRANSFORM_IN;
        mTransformStart = true;
        invalidate();
    }

    public void transformOut() {
        mState = STATE_TRANSFORM_OUT;
        mTransformStart = true;
        invalidate();
    }

    /** Works out the move from the thumbnail's rectangle to the picture fitted in this view. */
    public void initTransform() {
        Drawable d = getDrawable();
        // Without a drawable or a size there is nothing to fit, and mTransfrom stays null.
        if (d == null || getWidth() == 0 || getHeight() == 0) return;
        if (mBitmap == null && d instanceof BitmapDrawable) mBitmap = ((BitmapDrawable) d).getBitmap();
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        int dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
        int dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
        // fit is the smaller ratio, so the whole picture fits. Example: a 1080x1920 view and a
        // 540x540 picture give fit = min(2, 3.56) = 2, a 1080x1080 picture and endRect (0, 420,
        // 1080, 1500).
        float fit = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        float w = dw * fit, h = dh * fit;
        mTransfrom = new Transfrom();
        mTransfrom.endRect = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // Subtracting this view's screen location turns the thumbnail's screen position into view
        // coordinates. Without a thumbnail size, the move starts and ends at the fitted rectangle.
        mTransfrom.startRect = mOriginalWidth > 0 && mOriginalHeight > 0
                ? new RectF(mOriginalLocationX - loc[0], mOriginalLocationY - loc[1],
                mOriginalLocationX - loc[0] + mOriginalWidth, mOriginalLocationY - loc[1] + mOriginalHeight)
                : new RectF(mTransfrom.endRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mState == STATE_NORMAL) {
            super.onDraw(canvas);
            return;
        }
        if (mTransformStart) {
            mTransformStart = false;
            // Built once and reused, so a later transformOut returns to the same rectangles.
            if (mTransfrom == null) initTransform();
            if (mTransfrom == null) {
                // Nothing laid out or no picture yet: the move ends at once.
                int mode = mState;
                mState = STATE_NORMAL;
                super.onDraw(canvas);
                // Reports 0 for an unplayed zoom-out, and the state value 1 for an unplayed
                // zoom-in.
                if (mTransformListener != null) mTransformListener.onTransformComplete(mode == STATE_TRANSFORM_OUT ? 0 : mode);
                return;
            }
            startTransform();
        }
        Drawable d = getDrawable();
        if (d == null || mTransfrom == null) {
            super.onDraw(canvas);
            return;
        }
        RectF r = mTransfrom.rect;
        int dw = d.getBounds().width() > 0 ? d.getBounds().width() : (int) r.width();
        int dh = d.getBounds().height() > 0 ? d.getBounds().height() : (int) r.height();
        // The larger ratio covers the rectangle and the clip trims the overflow, like a centre
        // crop. Example: bounds of 200x100 in a 100x100 rectangle give scale 1, and the picture is
        // shifted 50 left of the rectangle's left edge so its middle shows.
        float scale = Math.max(r.width() / dw, r.height() / dh);
        canvas.save();
        canvas.clipRect(r);
        canvas.translate(r.centerX() - dw * scale / 2, r.centerY() - dh * scale / 2);
        canvas.scale(scale, scale);
        d.draw(canvas);
        canvas.restore();
    }

    private void startTransform() {
        final int mode = mState;
        // Zooming in runs from thumbnail to fitted rectangle; zooming out runs the same path
        // backwards.
        final RectF from = mode == STATE_TRANSFORM_IN ? mTransfrom.startRect : mTransfrom.endRect;
        final RectF to = mode == STATE_TRANSFORM_IN ? mTransfrom.endRect : mTransfrom.startRect;
        mTransfrom.rect.set(from);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Stops updating the rectangle once mTransfrom has been cleared.
                if (mTransfrom == null) return;
                mTransfrom.rect.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After zooming in the picture is shown normally; after zooming out it stays in
                // the thumbnail's place while the screen closes.
                if (mode == STATE_TRANSFORM_IN) mState = STATE_NORMAL;
                invalidate();
                if (mTransformListener != null) mTransformListener.onTransformComplete(mode);
            }
        });
        // onTransformStart is called before the first animation frame.
        if (mTransformListener != null) mTransformListener.onTransformStart();
        animator.start();
    }
}
