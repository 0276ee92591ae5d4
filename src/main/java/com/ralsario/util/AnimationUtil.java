/*
 * Runs the add-to-cart flight animation. addToCartAnimation builds a transparent full-screen layer
 * on the window's decor view and puts a red-dot ImageView in it. paowuxian then moves that view
 * along a quadratic Bézier arc with BezierEvaluator over 800 ms. When the arc ends, the view is
 * hidden, the layer is removed and the listener stored on the shared instance is told.
 * ShakeAnimation is a separate static horizontal shake.
 */
package com.ralsario.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsario.R;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.widget.CartView;

public class AnimationUtil
{
	
	private static AnimationUtil animationUtil = null;
	
	/**
	 * Callback run when a flight ends; it is set through setOnAddViewToCartAnimListener and lives
	 * on the shared instance.
	 */
	addViewToCartAnim mAnim;
	
	private AnimationUtil()
	{
		
	}
	
	public static AnimationUtil getInstance()
	{
		// clearInstance drops the shared object, so the next call here builds a new one with no
		// listener set.
		if (animationUtil == null)
		{
			synchronized (AnimationUtil.class)
			{
				animationUtil = new AnimationUtil();
			}
		}
		return animationUtil;
	}
	
	public static void clearInstance()
	{
		animationUtil = null;
	}
	
	/**
	 * Adds a red dot to a new full-screen transparent layer on the window's decor view. The dot
	 * flies from RalsaRioSession foodAddLocation to endLocation, so both arrays need at least two
	 * values.
	 */
	public void addToCartAnimation(Context context,
			Window window, boolean isDialog, int titleHeight,
			CartView cart_view)
	{
		ImageView mball = new ImageView(context.getApplicationContext());
		mball.setImageResource(R.drawable.badge_back);// 小红点
		
		// 运动轨迹动画
		ViewGroup animLayout = createAnimLayout(
				context.getApplicationContext(), window);
		View ball1 = addViewToAnimLayout(animLayout, mball);
		paowuxian(ball1, cart_view,
				RalsaRioSession.getInstance().foodAddLocation[0],
				RalsaRioSession.getInstance().foodAddLocation[1],
				RalsaRioSession.getInstance().endLocation[0],
				RalsaRioSession.getInstance().endLocation[1], titleHeight);

	}
	
	/**
	 * 加入购物车动画效果方法
	 * 
	 * @param startView
	 * @param endView
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public void paowuxian(final View startView,
			View endView, float x1, float y1, float x2, float y2,
			int titleHeight)
	{
		
		// All y values are shifted up by titleHeight. The control point sits midway in x and 150dp
		// above the start, which bends the path into an arc. For example, start (100, 900), end
		// (500, 200) and titleHeight 50 give a control point of (300, 850 − 150dp).
		PointF startPoint = new PointF(x1, y1 - titleHeight);
		PointF controlPoint = new PointF((x1 + x2) / 2, y1 - titleHeight
				- DensityUtils.dip2px(150.0F));
		PointF endPoint = new PointF(x2, y2 - titleHeight);
		BezierEvaluator evaluator = new BezierEvaluator(startPoint,
				controlPoint, endPoint);
		// ValueAnimator负责计算各个帧数据，轨迹由贝塞尔曲线计算器给出
		ValueAnimator animator = ValueAnimator.ofObject(evaluator,
				startPoint, endPoint).setDuration(800);
		// Each frame's point is written to the view's x and y. The start and end values passed to
		// ofObject do not shape the path, because BezierEvaluator uses its own three points.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				PointF pointF = (PointF) animation.getAnimatedValue();
				startView.setX(pointF.x);
				startView.setY(pointF.y);
			}
		});
		animator.start();
		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animator arg0)
			{
				/**
				 * 动画结束处理的事件
				 */
				startView.setVisibility(View.GONE);
				// The layer is recognised by the id Integer.MAX_VALUE set in createAnimLayout.
				// Removing it from its parent also discards the ball, so each flight's layer goes
				// away when that flight ends.
				if (startView.getParent() instanceof ViewGroup)
				{
					ViewGroup layer = (ViewGroup) startView.getParent();
					if (layer.getId() == Integer.MAX_VALUE
							&& layer.getParent() instanceof ViewGroup)
						((ViewGroup) layer.getParent()).removeView(layer);
				}
				if (mAnim != null)
					mAnim.onAnimEnd();
			}
			
			@Override
			public void onAnimationCancel(Animator animation)
			{
				
			}
		});
	}
	
	public ViewGroup createAnimLayout(Context context, Window window)
	{
		// The layer is added as a child of the decor view with MATCH_PARENT size, so the ball can
		// travel across the whole window.
		ViewGroup rootView = (ViewGroup) window.getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// This id is what the end handler in paowuxian checks before removing the layer.
		animLayout.setId(Integer.MAX_VALUE);
		animLayout
				.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}
	
	public View addViewToAnimLayout(ViewGroup animLayout,
			View ball)
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ball.setLayoutParams(lp);
		animLayout.addView(ball);// 把动画小球添加到动画层
		return ball;
	}
	
	/**
	 * 动画结束回调
	 */
	public interface addViewToCartAnim
	{
		public void onAnimEnd();
	}
	
	public void setOnAddViewToCartAnimListener(
			addViewToCartAnim anim)
	{
		mAnim = anim;
	}
	
	public static void ShakeAnimation(View view0)
	{
		// Moves the view 5 pixels left and back in 100 ms. REVERSE with one repeat returns it to
		// rest, and the overshoot interpolator adds a small bounce past each end.
		TranslateAnimation animation = new TranslateAnimation(0, -5, 0,
				0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(100);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view0.startAnimation(animation);
		
	}
	
}
