/*
 * Reveals a splash image from top to bottom on a SurfaceView. A white mask covers the part of the
 * image below y, and a background thread redraws the frame and moves y down by 3 pixels each time.
 * startAnimation starts that thread and stopAnimation ends its loop by clearing flag;
 * surfaceCreated starts nothing, so drawing only happens between those two calls. The splash
 * bitmap and the solid white bitmap1 are built once at construction and freed by surfaceDestroyed
 * or stopAnimation.
 */
package com.ralsario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralsario.R;

/**
 * 自己实现SurfaceView，实现loading上面动画，不适用于loading过程中事件播放。
 */
public class SolgonAnimatorView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	private Context context;
	private SurfaceHolder holder;
	/**
	 * volatile so the loop in run, on its own thread, sees the false that stopAnimation writes
	 * from another thread.
	 */
	public volatile boolean flag = true;// 动画线程循环条件

	public SolgonAnimatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SolgonAnimatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SolgonAnimatorView(Context context) {
		super(context);
		initView(context);
	}

	private Paint paint1;
	private Bitmap bitmap, bitmap1;

	private void initView(Context context1) {
		this.context = context1;
		setFocusable(true);
		setFocusableInTouchMode(true);

		holder = getHolder();
		holder.addCallback(this);
		paint1 = new Paint();
		paint1.setColor(context.getResources().getColor(
				R.color.color_public_white));
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.splash_solgon);
		int[] colors=initColors();
		// bitmap1 is a white image the size of the splash, used as the mask; its source rows have
		// a stride of width+1, matching the array built by initColors.
		bitmap1 = Bitmap.createBitmap(colors, 0, bitmap.getWidth()+1,
				bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
	}
	private int[] initColors(){
		// Each row holds width+1 slots and only the first width are filled. For a 100-pixel-wide
		// image, row i starts at index 101*i and slot 101*i+100 stays 0; createBitmap reads only
		// width pixels per row.
		int[] colors=new int[(bitmap.getWidth()+1)*bitmap.getHeight()];
		for(int i=0;i<bitmap.getHeight();i++){
			for(int j=0;j<bitmap.getWidth();j++){
				colors[(bitmap.getWidth()+1)*i+j]=context.getResources().getColor(
						R.color.color_public_white);
			}
		}
		return colors;
	}

	/** 白色遮罩区域顶部的y坐标 */
	private int y = 0;

	/**
	 * loading动画逐渐播放，就是增加y的值。
	 */
	private void playAnimator() {
		y += 3;
	}

	/**
	 * 画动画
	 */
	private void drawLoadingAnimator() {
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawBitmap(bitmap, 0, 0, null);
				// The white fill hides the first drawBitmap, so the visible base image is the
				// second draw, with paint1.
				canvas.drawColor(context.getResources().getColor(
						R.color.color_public_white));
				canvas.drawBitmap(bitmap, 0, 0, paint1);
				canvas.save();
				// Only rows from y down to the image bottom get the white mask; once y reaches the
				// bitmap height the clip is empty and the whole image shows. y is never reset.
				canvas.clipRect(0, y, bitmap.getWidth(), bitmap.getHeight());
				// 画白色
				canvas.drawBitmap(bitmap1, 0, 0, paint1);
				canvas.restore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// unlockCanvasAndPost runs in finally so a canvas that was locked before an exception
			// is still released.
			try {
				if (holder != null) {
					holder.unlockCanvasAndPost(canvas);// 解锁画布提交画好的图像
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (bitmap1 != null) {
			bitmap1.recycle();
			bitmap1 = null;
		}
		holder = null;
		paint1 = null;
	}

	@Override
	public void run() {
		while (flag) {
			drawLoadingAnimator();
			playAnimator();
			try {
				// Each frame waits 12 ms plus draw time, so the mask moves at most 250 pixels per
				// second (3 px per 12 ms).
				Thread.sleep(12);//刷新频率
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each call starts a new thread; flag is set first so run does not exit at once after an
	 * earlier stopAnimation.
	 */
	public void startAnimation() {
		flag = true;
		new Thread(this).start();
	}

	public void stopAnimation() {
		flag = false;
		if(bitmap !=null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap =null;
		}
		if(bitmap1 !=null && ! bitmap1.isRecycled()){
			bitmap1.recycle();
			bitmap1 =null;
		}
		System.gc();
	}
}
