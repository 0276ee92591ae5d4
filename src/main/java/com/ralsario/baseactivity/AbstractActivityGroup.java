/*
 * Base ActivityGroup that hosts one child activity at a time inside a container supplied by the
 * subclass. Subclasses wire their switch buttons in initRadioBtns, which runs during onCreate, and
 * switch children with setContainerView. Each switch clears the container, starts the child
 * through LocalActivityManager under the given name and inserts its decor view at full size. The
 * current name is kept so isShowThisActivity can tell which child is shown, and onDestroy cancels
 * JSON requests keyed to the group.
 */
package com.ralsario.baseactivity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsario.activitys.Login;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.util.LogUtil;

/**
 * 定义多Activity管理基类<br/>
 * 用于管理加载到容器中的Activity
 * 
 */
public abstract class AbstractActivityGroup extends ActivityGroup implements
		View.OnClickListener {
	public LocalActivityManager localActivityManager;
	private ViewGroup container;
	private String currentActivityName;
	
	/**
	 * 获取放置Activity的容器
	 */
	protected abstract ViewGroup getContainer();

	/**
	 * 初始化业务按钮监听事件
	 */
	protected abstract void initRadioBtns();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate; if a subclass calls initBtton here before setting a content
		// view, findViewById returns null and setOnClickListener throws.
		initRadioBtns();
	}
	protected void onResume() {
		LogUtil.debug("AbstractMyActivityGroupNew onResume");
		super.onResume();
	}
	/**
	 * 初始化切换按钮监听事件
	 */
	protected void initBtton(int id) {
		View btn = findViewById(id);
		btn.setOnClickListener(this);
	}

	/**
	 * 初始化Activity启动Intent
	 */
	private Intent initIntent(Class<?> cls) {
		
		Intent intent = new Intent(this, cls);
		// A Login intent gets is_show_left=false only while the session is not logged in; every
		// other class gets a plain intent.
		if(cls.getName().equals(Login.class.getName())&&!RalsaRioSession.getInstance().isLogined){
			intent.putExtra("is_show_left", false);
		}
		return intent;
	}

	/**
	 * 将Activity加载到容器中,如果已经加载过则直接显示
	 * 
	 * @param activityName
	 *            Activity别名
	 * @param activityClassTye
	 *            Activity
	 */
	protected void setContainerView(String activityName,
			Class<?> activityClassTye) {
		// The manager and container are fetched lazily on the first switch, so getContainer must
		// be able to return the view by then.
		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}
		if (container == null) {
			container = getContainer();
		}
		// Clearing first keeps a single child decor view in the container.
		container.removeAllViews();
		// Records the name for isShowThisActivity.
		currentActivityName = activityName;
		// The name is the LocalActivityManager id, and getActivity on the next line must use the
		// same id to find the window to embed.
		localActivityManager.startActivity(activityName,initIntent(activityClassTye));
		container.addView(localActivityManager.getActivity(activityName)
				.getWindow().getDecorView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	protected boolean isShowThisActivity(String activityName){
		
		// With no child shown yet, the method returns false even when the argument is also empty
		// or null.
		if(TextUtils.isEmpty(currentActivityName))return false;
		return TextUtils.equals(currentActivityName, activityName);
	}

	/**
	 * 将Activity加载到容器中,如果已经加载过则直接显示
	 * 
	 * @param activityName
	 *            Activity别名
	 * @param intent
	 *            Intent
	 */
	
	protected void setContainerView(String activityName, Intent intent) {
		// Same steps as the class-based overload, except the caller's intent is used as given and
		// skips initIntent's login extra.
		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}
		if (container == null) {
			container = getContainer();
		}
		container.removeAllViews();
		currentActivityName = activityName;
		localActivityManager.startActivity(activityName, intent);
		container.addView(localActivityManager.getActivity(activityName)
				.getWindow().getDecorView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	protected void onDestroy() {
        // Requests tagged with this group are cancelled before the superclass runs its destroy
        // steps.
        JSONRequestManager.cancelAll(this);
	    super.onDestroy();
	}
}
