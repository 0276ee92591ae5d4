/*
 * Builds a loading dialog's view in code and moves a row of five dots across a track with
 * repeating animators. onCreate creates the message, the track, the dots and one animator per dot.
 * onStart starts the animators and onStop cancels them, so they run only while the dialog shows.
 * showDialog keeps the text in mText, so the text also reaches a message view that onCreate has
 * not built yet.
 */
package com.ralsario.widget.loadingdialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Loading dialog: a message over a row of dots that run across one after another (each hesitates
 * in the middle), for as long as the dialog shows.
 */
public class SpotsDialog extends AlertDialog {
    /**
     * DURATION is one crossing in milliseconds and DELAY the stagger between dots: dot i waits i ×
     * 150 ms, so the fifth dot starts 600 ms after the first.
     */
    private static final int SPOTS = 5, DURATION = 1500, DELAY = 150;

    private TextView mMessage;
    private FrameLayout mTrack;
    private final ObjectAnimator[] mAnimators = new ObjectAnimator[SPOTS];
    private CharSequence mText;

    public SpotsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float d = getContext().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * d);
        root.setPadding(pad, pad, pad, pad);
        mMessage = new TextView(getContext());
        mMessage.setTextColor(Color.parseColor("#333333"));
        mMessage.setText(mText);
        root.addView(mMessage);
        mTrack = new FrameLayout(getContext());
        root.addView(mTrack, new LinearLayout.LayoutParams((int) (200 * d), (int) (16 * d)));
        for (int i = 0; i < SPOTS; i++) {
            View spot = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#FF4A3D"));
            spot.setBackgroundDrawable(dot);
            mTrack.addView(spot, new FrameLayout.LayoutParams((int) (8 * d), (int) (8 * d), Gravity.CENTER_VERTICAL));
            // The dot starts 8 dp, its own width, before the track's left edge and ends at the
            // track's 200 dp width, so it crosses the whole track.
            ObjectAnimator a = ObjectAnimator.ofFloat(spot, "translationX", -8 * d, 200 * d);
            a.setDuration(DURATION);
            // ValueAnimator waits out the start delay only before the first run and not between
            // repeats, so with equal durations the stagger stays the same on every pass.
            a.setStartDelay(i * DELAY);
            a.setInterpolator(new HesitateInterpolator());
            a.setRepeatCount(ValueAnimator.INFINITE);
            mAnimators[i] = a;
        }
        setContentView(root);
    }

    /** Shows the dialog with this message. */
    public void showDialog(String message) {
        mText = message;
        // Before the first show onCreate has not run and mMessage is still null; onCreate then
        // takes the text from mText.
        if (mMessage != null) mMessage.setText(message);
        show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ObjectAnimator a : mAnimators) if (a != null) a.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ObjectAnimator a : mAnimators) if (a != null) a.cancel();
    }
}
