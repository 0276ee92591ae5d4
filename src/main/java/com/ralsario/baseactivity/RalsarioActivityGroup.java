/*
 * Hosts the app's three bottom tabs as an activity group: a restaurant list, a cart that becomes a
 * login screen when the session is not logged in, and a personal home page. Each tab's content
 * goes into one container under a fixed content name. Tab taps, local broadcasts and resume extras
 * all end in onClick or setContainerView, which swap the content and recolor the tab bar through
 * the shared static index. On creation and on each new intent it acts on any pending push stored
 * in PushTag, and that push state is cleared when the personal tab opens or a cart or restaurant
 * broadcast arrives.
 */
package com.ralsario.baseactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.Cart;
import com.ralsario.activitys.Coupon;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.Home;
import com.ralsario.activitys.Login;
import com.ralsario.activitys.OrderComments;
import com.ralsario.activitys.OrderCommentsShow;
import com.ralsario.activitys.RestaurantActivity;
import com.ralsario.activitys.VipCenterActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.models.Profile;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.receiver.PushTag;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The tab views, icons, titles, badge and red dot are fetched into fields by initView, and the tab
 * helpers and onClick use them without null checks.
 */
public class RalsarioActivityGroup extends AbstractActivityGroup {

	/**
	 * Keys under which each tab's content activity is stored and later fetched, for example by
	 * callBackActivity through localActivityManager; tab 0 holds the restaurant list and tab 1 the
	 * cart or login screen.
	 */
	private final static String CONTENT_ACTIVITY_NAME_0 = "contentActivity0";
	private final static String CONTENT_ACTIVITY_NAME_1 = "contentActivity1";
	// 个人中心家主页
	private final static String CONTENT_ACTIVITY_NAME_2 = "contentActivity2";
	/**
	 * Selected tab, 0 to 2. Being static and public, it outlives this instance and is shared with
	 * any code reading it, and it decides the tab colors, what a repeated tap does and which tab a
	 * type 4 push reselects.
	 */
	public static int index = 0;

	/**
	 * Maps each content name to its tab view; filled in initRadioBtns.
	 */
	private Map<String, View> viewList = new HashMap<String, View>();
	private LinearLayout button0;
	private RelativeLayout button1;
	private RelativeLayout button2;

	private TextView title0;
	private TextView title1;
	private TextView title2;

	private ImageView icon0;
	private ImageView icon1;
	private ImageView icon2;

	private TextView orderCount;
	/**
	 * Time of the last handled tab click, programmatic ones included; a second tap on the current
	 * tab within 500 ms of it counts as a double tap.
	 */
	private long lastTime;// 双击判断

	/** 红点图片信息 */
	private ImageView mRedDotImageView;

	private int buttonTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, so any view lookup made from it, such
		// as getContainer, finds this layout's views.
		setContentView(R.layout.grop_new);
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the actions are handled for the whole
		// life of this instance.
		this.registrReceiver();
		this.doGetProfile();
		this.handlePushMsg();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance re-reads PushTag here; the intent is not passed to setIntent, so
		// getIntent in onResume still returns the launching intent.
		this.handlePushMsg();
	}

	/**
	 * Posts a GetProfile lookup with the session's parameters. On success it stores the invite
	 * info, refreshes the cached profile via AppUtil.updateProfile and, when VipExpireTips is not
	 * empty, shows the reminder at most once per user per day. Request errors are ignored and an
	 * AuthFailureError is only printed, so the old cached profile stays in use.
	 */
	private void doGetProfile() {
		try {
			List<String> args = new ArrayList<String>();
			args.add("GetProfile");
			String param = RalsaRioSession.getInstance().getParameter(args, this);
			JSONRequestManager.post(Config.LOOKUPS, this, param,
					new RequestModelListener() {

						@Override
						public void requestSuccess(List<Object> jsonModelList) {
							if (null != jsonModelList
									&& null != jsonModelList.get(0)
									&& null != ((GetProfileResp) jsonModelList
											.get(0)).Body) {
								Profile profile = ((GetProfileResp) jsonModelList
										.get(0)).Body;
								if (profile != null) {
									RalsaRioSession.getInstance()
											.saveInviteInfo(
													profile.InvitInfo);
									AppUtil.updateProfile(profile);
									// 添加会员过期提醒
									Date data = new Date();// 获取当前时间
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
											"yyyyMMdd");// 时间格式
									String str = simpleDateFormat.format(data);// 转换成当前格式的时间
									// The key is the day as eight digits followed by the user id,
									// so for user 42 it changes each day and differs between users
									// on one device; an empty stored value means the reminder has
									// not been shown yet that day.
									String key = str + AppUtil.getUserId();// 生成一个不重复key
									if (!TextUtils
											.isEmpty(profile.VipExpireTips)) {
										// 检查key值对应的值是否存在（显示过没有），如果没有显示，如果存在，不显示。
										if (TextUtils.isEmpty(SPUtil.get(key))) {
											expirationReminderVip(
													profile.VipExpireTips, key);
										}
									}
								}
							}
						}

						@Override
						public void requestError(int errorCode,
								String errorMessage) {
						}
					}, GetProfileResp.class);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows tips in a popup under the personal tab, shifted 222 dp left and 2 dp down. Tapping it
	 * opens the VIP center but leaves the popup open. The key is written only when the popup is
	 * dismissed after four seconds, so if that never runs the reminder can show again the same
	 * day.
	 */
	private void expirationReminderVip(String tips, final String key) {
		TextView textview = new TextView(this);
		textview.setPadding(20, 20, 20, 20);
		textview.setText(tips);
		textview.setMaxWidth(300);
		textview.setBackgroundResource(R.drawable.expiration_reminder_vip_pop_bg);
		textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动会员中心界面
				startActivity(new Intent(RalsarioActivityGroup.this,
						VipCenterActivity.class));
			}
		});
		final PopupWindow pop = new PopupWindow(textview,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置取消动画
		pop.setAnimationStyle(R.style.CarmerDialogStyle);
		pop.showAsDropDown(button2, DensityUtils.dip2px(-222), DensityUtils.dip2px(2));
		// 设置自动取消，4秒后取消
		final Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {

				// The popup has to be dismissed on the UI thread, while a TimerTask runs on the
				// timer's own thread.
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						timer.cancel();
						pop.dismiss();
						SPUtil.put(key, AppUtil.getUserId());
					}
				});
			}
		};
		timer.schedule(task, 4 * 1000);
	}

	/***
	 * 处理推送的信息
	 */
	private void handlePushMsg() {
		// type==1：网页；type==2：订单状态；type==3：优惠券；type==4：评论回复
		PushTag.getinstanse();
		// Type 0 means no pending push and nothing happens. The state is read but not cleared
		// here; clearing is left to restPushState.
		int type = PushTag.getState();
		if (type != 0) {
			Intent newIntent = new Intent();
			LogUtil.debug("type:" + type);
			switch (type) {
			case 1: {
				newIntent.setClass(this, RalsaRioWebActivity.class);
				PushTag.getinstanse();
				newIntent.putExtra("title", PushTag.getUrlTitle());
				PushTag.getinstanse();
				newIntent.putExtra("url", PushTag.getUrl());
				startActivity(newIntent);
				break;
			}
			case 2: {
				PushTag.getinstanse();
				// Order state 8 leads to the order comment screen; any other order state leads to
				// the cart tab.
				if (PushTag.getOrderState() == 8) {
					if (RalsaRioSession.getInstance().isLogined) {

						String mobile = AppUtil.getProfile().PersonalInformation.Mobile;
						PushTag.getinstanse();
						// A push for another account shows a dialog with the phone masked as
						// characters 0 to 2, four stars, then characters 7 to 10, so 12345678901
						// becomes 123****8901; the mask needs at least 11 characters.
						if (!TextUtils.equals(mobile, PushTag.getMobile())) {
							PushTag.getinstanse();
							String aboutString = PushTag.getMobile().substring(
									0, 3)
									+ "****"
									+ PushTag.getMobile().substring(7, 11);
							DialogUtil.showAlertDialogWithPositiveButton(this,
									aboutString + "订单状态已更新，请登录此账号查看",
									"确认", null);

						} else {
							newIntent.setClass(this,
									 OrderComments.class);
							PushTag.getinstanse();

							// cartID and restaurantName are added only when the push carries an
							// order id; the screen opens without them otherwise.
							if (!StringUtils.isEmpty(PushTag.getOrderId())) {
								PushTag.getinstanse();
								newIntent.putExtra("cartID",
										PushTag.getOrderId());
								PushTag.getinstanse();
								newIntent.putExtra("restaurantName", PushTag.getRestaurantName());
							}
							startActivity(newIntent);
						}

					} else {
						// 如果没有登陆,直接启动登陆,带过去参数isJumpOrderComments为true
						Intent intent1 = new Intent(this, Login.class);
						// Not logged in: the login screen replaces tab 1's content instead of
						// opening on top, carrying isJumpOrderComments and the order id with
						// is_show_left false; index and tab colors are left as they were.
						intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent1.putExtra("is_show_left", false);
						intent1.putExtra("isJumpOrderComments", true);
						PushTag.getinstanse();
						intent1.putExtra("cartID",
								PushTag.getOrderId());
						setContainerView(CONTENT_ACTIVITY_NAME_1, intent1);
					}

				} else {
					// Logged in with another phone shows the dialog and breaks, so the tab stays
					// put. Logged in with the same phone, or not logged in after its dialog, goes
					// on to the cart tab.
					if (RalsaRioSession.getInstance().isLogined) {
						String mobile = AppUtil.getProfile().PersonalInformation.Mobile;
						PushTag.getinstanse();
						if (!TextUtils.equals(mobile, PushTag.getMobile())) {
							PushTag.getinstanse();
							String aboutString = PushTag.getMobile().substring(
									0, 3)
									+ "****"
									+ PushTag.getMobile().substring(7, 11);
							DialogUtil.showAlertDialogWithPositiveButton(this,
									aboutString + "订单状态已更新，请登录此账号查看",
									"确认", null);
							break;
						}

					} else {

						// Not logged in: the masked dialog is shown and the cart tab is still
						// clicked, which onClick loads as the login screen unless tab 1 is already
						// current.
						PushTag.getinstanse();
						String aboutString = PushTag.getMobile().substring(0, 3)
								+ "****"
								+ PushTag.getMobile().substring(7, 11);
						DialogUtil.showAlertDialogWithPositiveButton(this,
								aboutString + "订单状态已更新，请登录此账号查看", "确认",
								null);

					}
					// 切换到购物车标签
					onClick(button1);
				}
				break;
			}
			case 3: {
				newIntent.setClass(this, Coupon.class);
				// Login here is judged by the stored token, not by RalsaRioSession.isLogined.
				if (TextUtils.isEmpty(SPUtil.getToken())) {
					// 如果没有登陆就直接启动登陆
					setContainerView(CONTENT_ACTIVITY_NAME_1, Login.class);
				} else {
					startActivity(newIntent);
				}
				break;
			}
			case 4: {
				newIntent.setClass(this, OrderCommentsShow.class);
				PushTag.getinstanse();
				if (!StringUtils.isEmpty(PushTag.getOrderId())) {
					PushTag.getinstanse();
					newIntent.putExtra("cartID", PushTag.getOrderId());
				}
				// Without a token the reply screen is not opened; the current tab is clicked again
				// instead, with tab 1 mapped to tab 0, so the list is shown rather than the cart
				// or login content.
				if (TextUtils.isEmpty(SPUtil.getToken())) {
					// 如果没有登陆就判断当前的index是处在哪一个button上就启动哪个界面
					switch (index) {
					case 0:
						onClick(button0);
						break;
					case 1:
						// 购物车
						onClick(button0);
						break;
					case 2:
						// 我的-个人中心
						onClick(button2);

						break;
					}

				} else {
					// Here the stored user id, not the profile mobile, is compared with the push's
					// phone; a mismatch shows a login prompt with the masked phone.
					String mobile = AppUtil.getUserId();
					PushTag.getinstanse();
					if (!TextUtils.equals(mobile, PushTag.getMobile())) {
						PushTag.getinstanse();
						String aboutString = PushTag.getMobile().substring(0, 3)
								+ "****"
								+ PushTag.getMobile().substring(7, 11);
						DialogUtil.showAlertDialogWithPositiveButton(this,
								"请登录" + aboutString + "查看回复",
								"确认", null);
					} else {
						startActivity(newIntent);
					}
				}
				break;
			}
			}

		}
	}

	/**
	 * Clears the stored push fields so the same push is not acted on again. It runs when the my
	 * tab opens and on the toCart and toRestaurant broadcasts.
	 */
	private void restPushState() {
		// 初始化
		PushTag.getinstanse();
		PushTag.setOrderState(0);
		PushTag.getinstanse();
		PushTag.SetUrl("");
		PushTag.getinstanse();
		PushTag.SetOrderId("");
		PushTag.getinstanse();
		PushTag.setPushStatu(0);
	}

	/**
	 * Back goes to the current child activity and its result is returned, so the child decides
	 * whether back is consumed; other keys take the default path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return RalsarioActivityGroup.this.getCurrentActivity().onKeyDown(
					keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected ViewGroup getContainer() {
		// Tab content is placed in R.id.container of the grop_new layout.
		return (ViewGroup) findViewById(R.id.container);
	}

	@Override
	protected void initRadioBtns() {
		// Each tab view goes through the base initBtton before initView fetches the same views
		// into fields.
		initBtton(R.id.radio_button0);
		initBtton(R.id.radio_button1);
		initBtton(R.id.radio_button2);

		initView();
		viewList.put(CONTENT_ACTIVITY_NAME_0, button0);
		viewList.put(CONTENT_ACTIVITY_NAME_1, button1);
		viewList.put(CONTENT_ACTIVITY_NAME_2, button2);

		initRestaurantActivity();

	}

	/**
	 * Colors the tab bar from the static index and loads the restaurant list as tab 0's content.
	 */
	private void initRestaurantActivity() {
		setTabDefalutIconAndTextColor(index);
		setCurrenTabIconTextColor(index);
		setContainerView(CONTENT_ACTIVITY_NAME_0, RestaurantActivity.class);
	}

	private void initView() {
		button0 = (LinearLayout) findViewById(R.id.radio_button0);
		button1 = (RelativeLayout) findViewById(R.id.radio_button1);
		button2 = (RelativeLayout) findViewById(R.id.radio_button2);

		title0 = (TextView) findViewById(R.id.title0);
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);

		icon0 = (ImageView) findViewById(R.id.icon0);
		icon1 = (ImageView) findViewById(R.id.icon1);
		icon2 = (ImageView) findViewById(R.id.icon2);

		orderCount = (TextView) findViewById(R.id.order_count);

		// The dot shows when the showRedDot flag is set, or when a logged-in profile has new
		// messages whose count differs from is_default_red, the count last seen on the personal
		// tab. With 3 new messages and 2 stored it shows; once the personal tab stores 3 it stays
		// hidden until the count changes.
		mRedDotImageView = (ImageView) findViewById(R.id.imgV_red_dot);
		// 第一次进入点击我的，显示红点，保持用户再次进入时红点依然显示
		if (SPUtil.getBoolean("showRedDot")
				|| (SPUtil.getInt("is_default_red") != AppUtil
						.getProfile().NewMsgCount
						&& AppUtil.getProfile().NewMsgCount > 0 && RalsaRioSession
						.getInstance().isLogined)) {
			// 如果用户设置为显示红点，则为显示状态
			mRedDotImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles real and programmatic tab clicks. It records an analytics event with IMEI, collect
	 * version, page constant and mobile or an empty string. It switches content when the tab
	 * changes, or scrolls to top on a double tap of tab 0 or 1, then stamps lastTime and recolors
	 * the bar.
	 */
	@Override
	public void onClick(View v) {
		// 设置不显示红点, 保证在重新启动程序，没有新的NewMsgCount警报
		if (AppUtil.getProfile().NewMsgCount == 0) {
			// Storing 0 when there are no messages makes any later nonzero count differ from the
			// stored value, so the dot can come back.
			SPUtil.put("is_default_red", AppUtil.getProfile().NewMsgCount);
		}
		if (SPUtil.getBoolean("showRedDot")
				|| (SPUtil.getInt("is_default_red") != AppUtil
						.getProfile().NewMsgCount
						&& AppUtil.getProfile().NewMsgCount > 0 && RalsaRioSession
						.getInstance().isLogined)) {
			// The dot is only turned on here, never off, and not for the personal tab, which hides
			// it below.
			if (v.getId() != R.id.radio_button2) {
				mRedDotImageView.setVisibility(View.VISIBLE);
			}
		}
		Profile profile = AppUtil.getProfile();
		switch (v.getId()) {
		case R.id.radio_button0:
			// 友盟
			// umengStatistics
			MobclickAgent.onEvent(RalsarioApplication.getInstance(),
					"Click_HomePage");
			List<String> args = new ArrayList<String>();
			args.add(DeviceInfoUtils.getIMEI(this));
			args.add(AppUtil.getCollectVersion());
			args.add(CollectConstant.RalsarioActivityGroup);
			args.add((profile != null && profile.PersonalInformation != null && profile.PersonalInformation.Mobile != null) ? profile.PersonalInformation.Mobile
					: "");
			Collect.sharedInstance().recordEvent(
					"f-72",
					AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"),
					args);
			// Same tab: only a second tap within 500 ms scrolls the list to top; a slower tap does
			// nothing.
			if (index == 0) {
				if (System.currentTimeMillis() - lastTime < 500) {
					callBackActivity(CONTENT_ACTIVITY_NAME_0);
				}
			} else {
				index = 0;
				setContainerView(CONTENT_ACTIVITY_NAME_0,
						RestaurantActivity.class);
			}

			break;

		case R.id.radio_button1:
			List<String> args1 = new ArrayList<String>();
			args1.add(DeviceInfoUtils.getIMEI(this));
			args1.add(AppUtil.getCollectVersion());
			args1.add(CollectConstant.RalsarioActivityGroup);
			args1.add(profile != null && profile.PersonalInformation != null ? profile.PersonalInformation.Mobile
					: "");
			Collect.sharedInstance().recordEvent(
					"f-70",
					AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"),
					args1);

			if (index == 1) {
				if (System.currentTimeMillis() - lastTime < 500) {
					callBackActivity(CONTENT_ACTIVITY_NAME_1);
				}
			} else {
				index = 1;
				// Tab 1 is the cart for a logged-in session, which also hides the today-order
				// badge, and the login screen otherwise.
				if (RalsaRioSession.getInstance().isLogined) {
					setContainerView(CONTENT_ACTIVITY_NAME_1, Cart.class);
					orderCount.setVisibility(View.GONE);
				} else {
					setContainerView(CONTENT_ACTIVITY_NAME_1, Login.class);
				}
			}

			break;
		case R.id.radio_button2:
			// 友盟
			MobclickAgent.onEvent(RalsarioApplication.getInstance(),
					"Click_UserCenter");
			List<String> args2 = new ArrayList<String>();
			args2.add(DeviceInfoUtils.getIMEI(this));
			args2.add(AppUtil.getCollectVersion());
			args2.add(CollectConstant.RalsarioActivityGroup);
			args2.add((profile != null && profile.PersonalInformation != null && !TextUtils
					.isEmpty(profile.PersonalInformation.Mobile)) ? profile.PersonalInformation.Mobile
					: "");
			Collect.sharedInstance().recordEvent(
					"f-71",
					AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"),
					args2);
			// The personal tab has no same-tab check, so each tap reloads Home.
			index = 2;

			// 默认红点处理
			if (RalsaRioSession.getInstance().isLogined
					&& SPUtil.getInt("is_default_red") != AppUtil
							.getProfile().NewMsgCount
					&& AppUtil.getProfile().NewMsgCount > 0) {
				// Marks the current message count as seen, so initView and onClick keep the dot
				// hidden until the count changes.
				SPUtil.put("is_default_red", AppUtil.getProfile().NewMsgCount);
			}

			setContainerView(CONTENT_ACTIVITY_NAME_2, Home.class);
			mRedDotImageView.setVisibility(View.GONE);
			// Opening the personal tab also discards any pending push.
			restPushState();
			break;

		default:
			break;
		}
		// Runs for every click, so a programmatic click also opens a 500 ms double-tap window.
		lastTime = System.currentTimeMillis();
		setTabDefalutIconAndTextColor(index);
		setCurrenTabIconTextColor(index);
	}

	/**
	 * Looks up the named child activity. Only RestaurantActivity and Cart are scrolled to top; any
	 * other content, or no activity, is ignored.
	 */
	private void callBackActivity(String contentActivityName) {
		Activity activity = localActivityManager.getActivity(contentActivityName);
		if (activity != null) {
			if (activity instanceof RestaurantActivity) {
				((RestaurantActivity) activity).scrollTop();
			} else if (activity instanceof Cart) {
				((Cart) activity).scrollTop();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read from the launching intent, so the same extra selects the tab again on every resume.
		// A value of 1 gives the cart tab, 2 the personal tab, and anything else keeps the current
		// tab.
		String orderInfo = getIntent().getStringExtra("indexsucc");

		if (TextUtils.equals(orderInfo, "1")) {
			onClick(findViewById(R.id.radio_button1));
		} else if (TextUtils.equals(orderInfo, "2")) {
			onClick(findViewById(R.id.radio_button2));
		}

	}

	/**
	 * Greys the two tabs other than index. A value of 3 greys all three, and because
	 * setCurrenTabIconTextColor highlights only 0 to 2, no tab is left selected. Other values
	 * change nothing.
	 */
	private void setTabDefalutIconAndTextColor(int index) {

		if (0 == index) {

			icon1.setImageResource(R.drawable.tab3_normal);
			icon2.setImageResource(R.drawable.tab4_normal);

			title1.setTextColor(getResources().getColor(R.color.font_public_gray));
			title2.setTextColor(getResources().getColor(R.color.font_public_gray));

		} else if (1 == index) {

			icon0.setImageResource(R.drawable.tab1_normal);
			icon2.setImageResource(R.drawable.tab4_normal);

			title0.setTextColor(getResources().getColor(R.color.font_public_gray));
			title2.setTextColor(getResources().getColor(R.color.font_public_gray));

		} else if (2 == index) {

			icon0.setImageResource(R.drawable.tab1_normal);

			icon1.setImageResource(R.drawable.tab3_normal);

			title0.setTextColor(getResources().getColor(R.color.font_public_gray));
			title1.setTextColor(getResources().getColor(R.color.font_public_gray));
		} else if (3 == index) {
			icon0.setImageResource(R.drawable.tab1_normal);
			icon1.setImageResource(R.drawable.tab3_normal);
			icon2.setImageResource(R.drawable.tab4_normal);

			title0.setTextColor(getResources().getColor(R.color.font_public_gray));
			title1.setTextColor(getResources().getColor(R.color.font_public_gray));
			title2.setTextColor(getResources().getColor(R.color.font_public_gray));

		}
	}

	/**
	 * Highlights the tab at index in red but does not grey the others, so it is called after
	 * setTabDefalutIconAndTextColor.
	 */
	private void setCurrenTabIconTextColor(int index) {
		if (0 == index) {
			icon0.setImageResource(R.drawable.tab1_selected);
			title0.setTextColor(getResources().getColor(R.color.color_public_red));
		} else if (1 == index) {
			icon1.setImageResource(R.drawable.tab3_selected);
			title1.setTextColor(getResources().getColor(R.color.color_public_red));
		} else if (2 == index) {
			icon2.setImageResource(R.drawable.tab4_selected);
			title2.setTextColor(getResources().getColor(R.color.color_public_red));
		}
	}

	/**
	 * Handles the local actions registered in registrReceiver: switching tabs, updating the
	 * today-order badge, and showing or hiding the red dot.
	 */
	private BroadcastReceiver toCartBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), "toRestaurant")) {
				// Brings this instance to the front first. The push state is cleared right after,
				// in the same call, so the onNewIntent that follows finds nothing for
				// handlePushMsg to replay.
				clearTaskTop();
				restPushState();
				// 判断是否需要重新刷新商家列表
				if (intent.getBooleanExtra("freshRestaurantByAreaId", false)) {
					// 切换至店铺页并且刷新列表
					onClick(button0);
					// 获得restaurantActivity，重新加载数据
					RestaurantActivity activity = (RestaurantActivity) localActivityManager
							.getActivity(CONTENT_ACTIVITY_NAME_0);
					// The two session flags are cleared before switchTabRefreshData reloads the
					// list.
					if (activity != null) {
						RalsaRioSession
								.getInstance().isChangeGetRestaurantByLastAddress = false;
						RalsaRioSession
						.getInstance().isChangeLogin = false;
						activity.switchTabRefreshData();
					}
				} else {
					// 切换至店铺页
					onClick(button0);
				}
			} else if (TextUtils.equals(intent.getAction(), "toCart")) {
				// 友盟-购物车列表
				MobclickAgent.onEvent(getApplicationContext(),
						"Click_OrderList");
				// Unlike a tap, this path sets index and recolors directly, so no analytics event
				// is sent, lastTime is not updated and the badge is not hidden. isFreshCart is set
				// before the cart content loads.
				clearTaskTop();
				index = 1;
				if (RalsaRioSession.getInstance().isLogined) {
					RalsaRioSession.getInstance().isFreshCart = true;
					setContainerView(CONTENT_ACTIVITY_NAME_1, Cart.class);
				} else {
					setContainerView(CONTENT_ACTIVITY_NAME_1, Login.class);
				}
				setTabDefalutIconAndTextColor(index);
				setCurrenTabIconTextColor(index);
				restPushState();
			} else if (TextUtils.equals(intent.getAction(), "toMy")) {
				clearTaskTop();
				onClick(button2);
			} else if (TextUtils.equals(intent.getAction(), "setOrderSize")) {
				int todayOrderSize = intent.getIntExtra("todayOrder", 0);
				// A count of 0 hides the badge; any other count is shown as its number.
				if (todayOrderSize == 0) {
					orderCount.setVisibility(View.GONE);
				} else {
					orderCount.setVisibility(View.VISIBLE);
					orderCount.setText(todayOrderSize + "");
				}

			} else if (TextUtils.equals(intent.getAction(), "toLogin")) {
				// Only tab 1's content changes; index and tab colors stay as they are.
				setContainerView(CONTENT_ACTIVITY_NAME_1, Login.class);
			} else if (TextUtils.equals(intent.getAction(), "showRedDot")) {
				// The dot is not shown while the personal content is on screen.
				if (!isShowThisActivity(CONTENT_ACTIVITY_NAME_2))
					mRedDotImageView.setVisibility(View.VISIBLE);
			} else if (TextUtils.equals(intent.getAction(), "hidenRedDot")) {
				mRedDotImageView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Brings the existing instance to the front without animation, so it receives onNewIntent
	 * instead of a new copy being created.
	 */
	private void clearTaskTop() {
		Intent intent = new Intent(this, RalsarioActivityGroup.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("toCart", true);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// 注销广播接收者
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				toCartBroadcastReceiver);
		// The receiver is removed before the base teardown, so no broadcast reaches this instance
		// during or after it.
		super.onDestroy();
	}

	private void registrReceiver() {
		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("toCart");
		intentFilter.addAction("toRestaurant");
		intentFilter.addAction("toMy");
		intentFilter.addAction("setOrderSize");
		intentFilter.addAction("toLogin");
		intentFilter.addAction("showRedDot");
		intentFilter.addAction("hidenRedDot");
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this process
		// arrive.
		LocalBroadcastManager
				.getInstance(this)
				.registerReceiver(toCartBroadcastReceiver, intentFilter);
	}
}
