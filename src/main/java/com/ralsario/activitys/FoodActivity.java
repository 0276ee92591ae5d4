/*
 * Shows one restaurant's menu as a category list on the left and a grouped, expandable food list
 * on the right, and lets the user add and remove dishes in the shared cart held by Globals.
 * onCreate reads the restaurant from the intent and starts doGetFoodList. When the server call
 * returns 0, initData builds the groups, ifLastResSelectDishes restores a saved selection for the
 * same restaurant, initView sets up the bars and the left adapter, and the two receivers are
 * registered. Quantity changes from list rows (Check) and from the detail dialog (add and dec in
 * onClick) both go through checkFood, which updates the cart through CartUtil and then calls
 * refreshData. refreshData rebuilds foodIds, selectCountMap and each LeftBean.count from the cart,
 * and its handler message redraws the badges and the order button.
 */
package com.ralsario.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.RalsaRioListAdapter;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.db.RalsaRioDatabase;
import com.ralsario.db.model.LastResOrderFoodItems;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.dbutil.LastResOrderFoodItemsUtil;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCatagory;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.FoodTags;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.AppUtil;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.Utils;
import com.ralsario.widget.BadgeView;
import com.ralsario.widget.RalsaRioFoodListView;
import com.ralsario.widget.FocusedTextView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also the adapter's row listener: its Check method routes plus and minus taps on list rows into
 * checkFood.
 */
public class FoodActivity extends Activity implements OnClickListener, OnItemClickListener,
		RalsaRioListAdapter.shortPartCkeckedListener {

	/**
	 * Static, so its value carries across instances. A positive value names a food to add or show
	 * once loading succeeds; doGetFoodList sets it to -1 after adding that food, and onCheck uses
	 * it to pick the left row to jump to.
	 */
	public static int currentFoodId = 0;
	private View bottomToolBar;

	private LinearLayout button_bar_rest;
	private LinearLayout rest_top;
	private TextView promptTextView;
	private LinearLayout imageView1_layout;
	private LinearLayout loading_layout;
	private ImageView cartIcon;

	private TextView quantityLabel;// /数量
	private ViewGroup animLayout;// 动画所在容器布局

	private ImageView dec, add;

	private ImageView photoImageView;

	private Button orderBarButton;
	/* 当前选择餐厅 */
	private DSRestaurant mCurrentRestaurant;

	private DisplayImageOptions options;
	/* 帧动画 */
	private ImageView frameAnimationWnd;
	/**
	 * Recreated by each playFrameAnimation call; its single task stops and hides the frame
	 * animation.
	 */
	private Timer timer;

	/* BadgeView */
	private BadgeView messageText;
	private TextView message_money;

	// 切换动画
	private LinearLayout imageView2;

	private DSArea currentArea;// 当前位置

	private FocusedTextView tv_restnotice;// 公告
	private Dialog selectDialog;// 对话框

	/**
	 * Set true at the end of the first full initData rebuild; after that parentnames is kept and
	 * only the right-hand data is rebuilt.
	 */
	boolean isInitLeft = false;

	/**
	 * Index of the highlighted left row, read by ArrayAdapter3.getView and set by onItemClick and
	 * notifyLeftChanged.
	 */
	public int pos = 0;

	// 左边的listview
	private ListView foodParentListView;

	// 右边的listview
	private RalsaRioFoodListView foodListView;

	/**
	 * Keyed by city id as a string; replaced in initData and looked up by isShowPrompt with the
	 * current landmark's CityID.
	 */
	private HashMap<String, DSCity> cityList = new HashMap<String, DSCity>();

	public ArrayList<DSFood> foodListArray;// 右边数据，按照分组
	/**
	 * FoodIDs currently in the cart, rebuilt by refreshData; the comparators in initData use it to
	 * put chosen dishes first.
	 */
	public ArrayList<Integer> foodIds = new ArrayList<Integer>();
	private ImageLoader mImageLoader;

	private boolean isShowResMsg = true;

	public ArrayAdapter3 leftAdapter;
	/**
	 * Becomes true once a load succeeds; until then onShowOrHide skips all UI work.
	 */
	private boolean isGetData = false;

	private boolean isDoSomeing = true;
	/**
	 * Cleared by the isShowFoodDital broadcast. While true, a successful load in browsing mode or
	 * for a status-2 restaurant opens the detail dialog for currentFoodId.
	 */
	private boolean isShowFoodDital = true;

	/**
	 * Set false when the pending food turns out to be missing or sold out; onCheck jumps the left
	 * list to the food's category only while it is true.
	 */
	private boolean isFoodChecked = true;

	private ChangeFoodActivityVariable changeFoodActivityVariable;

	/**
	 * Left-column entries in display order, with the hot-food entry first when present. Index i
	 * here and group i of the right list are built from the same entry, so they name the same
	 * group.
	 */
	public List<LeftBean> parentnames = new ArrayList<LeftBean>();
	private String mCurrentRestaurantId = "";

	/**
	 * Created lazily in initData; refreshData and ifLastResSelectDishes need it to exist, so
	 * neither may run before initData.
	 */
	private Map<Integer, Float> selectCountMap;// 保存每个FoodCategoryID下对应的选择的菜量

	public static boolean scrollVar = false;// 控制windowscroll变化
	private boolean forbidRefresh;// 为true时跳过下一次initData的数据刷新
	private FreshLeftReceiver freshLeftReceiver;
	/**
	 * Loops in initData and onCheck start at this index to skip the hot-food prefix.
	 */
	private int hotFoodCount;// foodListArray开头热菜的数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RalsarioApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_food_activity);

		mImageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.businessplan_default)
				.showImageOnFail(R.drawable.businessplan_default).showImageOnLoading(R.drawable.businessplan_default)
				.resetViewBeforeLoading(true).bitmapConfig(Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();

		MobclickAgent.onEvent(getParent(), "Step3ForOrdering");
		isShowFoodDital = true;
		foodListArray = new ArrayList<DSFood>();

		// Looks up the area by the current landmark's AreaId as a string key; isShowPrompt later
		// checks its IsOpening flag.
		currentArea = AreaDBUtil.getAreaList()
				.get("" + AddressUtil.getCurrentLandmarkInfo().AreaId);

		findViewByID();
		setListener();

		// The caller must pass a serialized DSRestaurant under currentRestaurant; its RestaurantID
		// as a string is what checkFood and ifLastResSelectDishes compare with the saved
		// lastResID.
		mCurrentRestaurant = (DSRestaurant) getIntent().getSerializableExtra("currentRestaurant");
		mCurrentRestaurantId = mCurrentRestaurant.businessDetails.RestaurantID + "";

		// Starts the loading spinner, whose frames come from the view's background; the loading
		// layout is hidden only after a successful load.
		ImageView loadingImag = (ImageView) findViewById(R.id.imageView1);
		AnimationDrawable drawable = (AnimationDrawable) loadingImag.getBackground();
		drawable.start();

		// Runs the network load in the background; all menu UI is built in its result callback.
		doGetFoodList();
	}

	/* 绑定id */
	private void findViewByID() {
		foodParentListView = (ListView) findViewById(R.id.food_list_view);
		foodListView = (RalsaRioFoodListView) findViewById(R.id.section_list_view);
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		imageView2 = (LinearLayout) findViewById(R.id.imageView2);
		imageView1_layout = (LinearLayout) findViewById(R.id.imageView1_layout);
		rest_top = (LinearLayout) findViewById(R.id.rest_top);
		tv_restnotice = (FocusedTextView) findViewById(R.id.tv_restnotice);
		button_bar_rest = (LinearLayout) findViewById(R.id.button_bar_rest);// 打烊订单
		promptTextView = (TextView) findViewById(R.id.prompt);
		frameAnimationWnd = (ImageView) findViewById(R.id.frame_animation);
		cartIcon = (ImageView) findViewById(R.id.cart_icon);
		bottomToolBar = findViewById(R.id.button_bar);
		messageText = (BadgeView) findViewById(R.id.message);
		message_money = (TextView) findViewById(R.id.message_money);
		orderBarButton = (Button) findViewById(R.id.order);
	}

	private void setListener() {
		imageView2.setOnClickListener(this);
		cartIcon.setOnClickListener(this);
		orderBarButton.setOnClickListener(this);
	}

	/**
	 * Run once after a successful load and after initData, so parentnames is already filled when
	 * the left adapter is created.
	 */
	private void initView() {
		foodListView.setVisibility(View.VISIBLE);
		foodListView.setDivider(new ColorDrawable(getResources().getColor(R.color.restaurant_gray)));
		foodListView.setDividerHeight(1);
		foodParentListView.setVisibility(View.VISIBLE);
		leftAdapter = new ArrayAdapter3(FoodActivity.this, R.layout.frame_food_list_parent_row, parentnames);
		foodParentListView.setAdapter(leftAdapter);
		foodParentListView.setOnItemClickListener(this);
		// The ordering bar is hidden while browsing (isStroll); status 2 below replaces it with
		// button_bar_rest.
		bottomToolBar.setVisibility(Globals.instance().isStroll ? View.GONE : View.VISIBLE);

		/* 打样餐厅 */
		if (mCurrentRestaurant.businessDetails.RestaurantStatus == 2) {
			bottomToolBar.setVisibility(View.GONE);
			button_bar_rest.setVisibility(View.VISIBLE);
		}

		if (mCurrentRestaurant.businessDetails.RestaurantStatus == 1) {

			rest_top.setVisibility(View.VISIBLE);
			// PMStartTime is read as an hhmm integer: 1730 is shown as 17:30 and 900 as 9:00. An
			// AMEndTime of 0 selects the first notice text, any other value the second.
			if (mCurrentRestaurant.businessDetails.AMEndTime == 0) {
				int startSendTime = mCurrentRestaurant.businessDetails.PMStartTime;
				String formatstartSendTime = String.format("%d:%02d", startSendTime / 100, startSendTime % 100);
				tv_restnotice.setText("当前仅接受晚餐预订," + formatstartSendTime + "开始配送");
			} else {
				int startSendTime = mCurrentRestaurant.businessDetails.PMStartTime;
				String formatstartSendTime = String.format("%d:%02d", startSendTime / 100, startSendTime % 100);
				tv_restnotice.setText("晚餐预订中," + formatstartSendTime + "开始配送");
			}
		}

		// Stores the badge's window position as the end point of the path used by
		// addToCartAnimation.
		messageText.getLocationInWindow(Globals.instance().endLocation);
		// Disabled until setOrderButton decides whether the cart allows ordering.
		orderBarButton.setClickable(false);

		setOrderButton();
		setCartNum();

		// Cleared so that the next initData call rebuilds the list.
		forbidRefresh = false;
	}

	/* 设置购物车 */
	private void setOrderButton() {

		// Chooses the order button's text and whether it can be pressed by comparing the cart
		// subtotal with MinConsumption; a MinConsumption of 0 means only a non-empty cart is
		// required.
		DSCart currentCart = Globals.instance().getCurrentCart();

		if (currentCart != null) {
			// Both amounts are split at the decimal point of their string form to test for whole
			// numbers: 20.0 gives a fractional part of 0, 19.5 gives 5.
			if (mCurrentRestaurant.businessDetails.MinConsumption != 0 && currentCart.cartInfo.Subtotal < mCurrentRestaurant.businessDetails.MinConsumption) {
				String[] nstr1 = String.valueOf(mCurrentRestaurant.businessDetails.MinConsumption).split("\\.");
				float num1 = Float.parseFloat(nstr1[1]);
				String[] nstr2 = String.valueOf(currentCart.cartInfo.Subtotal).split("\\.");
				float num2 = Float.parseFloat(nstr2[1]);

				if ((num1 == 0) && (num2 == 0)) {

					// Both are whole, so the integer parts are subtracted: a minimum of 20.0 and a
					// subtotal of 12.0 leave 8.
					int x = ((Integer.valueOf(nstr1[0]) - Integer.valueOf(nstr2[0])));

					// The formatted result loses trailing fractional zeros in the next lines, so
					// 7.50 is shown as 7.5.
					String str = Utils.decimalFormat(x);
					String[] nstr = str.split("\\.");
					String money;
					if (nstr.length == 2) {
						money = nstr[0] + "." + nstr[1].replaceAll("0+?$", "");// 去掉多余的0

					} else {
						money = str;
					}

					orderBarButton.setText("差" + money + "元起送");// 订单总额
				} else {

					// Otherwise the float difference is used, e.g. 20.0 minus 12.5 gives 7.5.
					float x = (mCurrentRestaurant.businessDetails.MinConsumption - currentCart.cartInfo.Subtotal);
					String str = Utils.decimalFormat(x);
					String[] nstr = str.split("\\.");
					String money;
					if (nstr.length == 2) {
						money = nstr[0] + "." + nstr[1].replaceAll("0+?$", "");// 去掉多余的0

					} else {
						money = str;
					}
					orderBarButton.setText("差" + money + "元起送");// 订单总额
				}

				// Below the minimum the button stays unselected and cannot be pressed.
				orderBarButton.setSelected(false);
				orderBarButton.setClickable(false);
			} else if (mCurrentRestaurant.businessDetails.MinConsumption == 0 && currentCart.cartRestaurant.OrderFoodItems.size() == 0) {
				orderBarButton.setText("选好了");
				orderBarButton.setSelected(false);
				orderBarButton.setClickable(false);
			} else if ((mCurrentRestaurant.businessDetails.MinConsumption != 0 && currentCart.cartInfo.Subtotal >= mCurrentRestaurant.businessDetails.MinConsumption)
					|| (mCurrentRestaurant.businessDetails.MinConsumption == 0 && currentCart.cartRestaurant.OrderFoodItems.size() > 0)) {
				orderBarButton.setText("选好了");
				orderBarButton.setSelected(true);
				orderBarButton.setClickable(true);
			}
		} else {
			// Without a cart only the integer part of the minimum is shown, e.g. 15.5 shows 15;
			// with no minimum the text is left as it was.
			if (mCurrentRestaurant.businessDetails.MinConsumption != 0) {
				String[] nstr = String.valueOf(mCurrentRestaurant.businessDetails.MinConsumption).split("\\.");
				orderBarButton.setText("差" + nstr[0] + "元起送");// 订单总额
			}

		}

	}

	private void setCartNum() {
		// Sums Quantity over all cart items for the badge and shows the subtotal in message_money.
		// A total of 3.0 is shown as 3 and 2.5 as 2.5; a total of 0 hides the badge and shows zero
		// money.
		DSCart currentCart = Globals.instance().getCurrentCart();

		float count = 0;
		Set<Entry<String, DSFood>> set = currentCart.cartRestaurant.OrderFoodItems.entrySet();
		Iterator<Entry<String, DSFood>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry<String, DSFood> me = iterator.next();
			count += me.getValue().Quantity;
		}

		if (count > 0) {
			String str1 = String.valueOf(count);
			String[] nstr1 = str1.split("\\.");
			String countStr;
			if ((nstr1.length == 2) && ("0".equals(nstr1[1]))) {
				countStr = nstr1[0];// 数量
			} else {
				countStr = str1;
			}

			String str2 = Utils.decimalFormat(currentCart.cartInfo.Subtotal);
			String[] nstr2 = str2.split("\\.");
			String money;
			if (nstr2.length == 2) {
				money = nstr2[0] + "." + nstr2[1].replaceAll("0+?$", "");// 去掉多余的0
			} else {
				money = str2;
			}
			message_money.setText(String.format(RalsarioApplication.getInstance().getResources()
					.getString(R.string.revieworder_price1), money));
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(countStr);
		} else {
			messageText.setVisibility(View.INVISIBLE);
			messageText.setText(0 + "");
			message_money.setText("¥0");
		}
	}

	/**
	 * Left-row click: highlights the row, then moves the right list to the group with the same
	 * name through onSectionClick.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		scrollVar = false;// 手动点击阻止滑动
		pos = position;
		leftAdapter.notifyDataSetChanged();
		String parentName = parentnames.get(position).name;
		onSectionClick(parentName);
	}

	/**
	 * Each resume re-runs onShowOrHide(true), so cart changes made while another screen was in
	 * front are shown again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!Globals.instance().isStroll) {
			MobclickAgent.onPageStart("菜品页面（可点餐）"); // 统计页面
			MobclickAgent.onResume(this);
		}
		onShowOrHide(true);

	}

	@Override
	public void onPause() {
		super.onPause();
		if (!Globals.instance().isStroll) {
			MobclickAgent.onPageEnd("菜品页面（可点餐）");
			MobclickAgent.onPause(this);
		}

	}

	/**
	 * Rebuilds every cart-derived value: per-category quantity totals in selectCountMap, the
	 * foodIds list and each LeftBean.count, which counts cart foods per category. It then redraws
	 * the right list and, through handler, the left badges and the bottom bar.
	 */
	private void refreshData(boolean ifWaitChangeCartNum) {
		DSCart currentCart = Globals.instance().getCurrentCart();

		selectCountMap.clear();
		Set<Entry<String, DSFood>> set = currentCart.cartRestaurant.OrderFoodItems.entrySet();
		Iterator<Entry<String, DSFood>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry<String, DSFood> me = iterator.next();
			int categoryId = me.getValue().FoodCatagoryID;
			float count;
			// Example: two cart items of the same category with quantities 1 and 0.5 leave 1.5
			// under that category id.
			if (selectCountMap.containsKey(categoryId)) {
				count = selectCountMap.get(categoryId) + me.getValue().Quantity;
			} else {
				count = me.getValue().Quantity;
			}

			selectCountMap.put(categoryId, count);
		}

		HashMap<String, DSFood> cartMap = currentCart.cartRestaurant.OrderFoodItems;

		Collection<DSFood> cartItems = cartMap.values();
		foodIds.clear();
		// Counts are zeroed before being re-added, so repeated refreshes do not accumulate.
		setLeftEmpty();
		for (DSFood item : cartItems) {
			foodIds.add(item.FoodID);
		}

		// For each cart food the first matching entry in foodListArray gives its category name,
		// and freshLeft adds one to that left entry. A cart food absent from foodListArray, for
		// example one filtered out by the keyword, adds nothing.
		for (int fId : foodIds) {
			for (int i = 0; i < foodListArray.size(); i++) {
				DSFood f = foodListArray.get(i);
				DSFoodCatagory fc = Globals.instance().foodCatagoryList.get(String.valueOf(f.FoodCatagoryID));

				if (fId == f.FoodID) {
					freshLeft(fc.Name, true);
					break;
				}
			}
		}

		adapter.notifyDataSetChanged();

		// The 300 ms delay equals the fly-to-cart animation's duration, so after a list add the
		// badge and totals change when the ball arrives; every other caller updates at once.
		if (ifWaitChangeCartNum) {
			handler.sendEmptyMessageDelayed(0, 300);

		} else {

			handler.sendEmptyMessage(0);
		}

	}

	private void refreshUI() {
		leftAdapter.notifyDataSetChanged();
		setCartNum();
		setOrderButton();
	}

	/**
	 * Highlights row position and scrolls the left list. position2 sums the child counts of the
	 * groups after position. With group sizes 3, 4 and 2 and position 1 it is 2, which is neither
	 * 0 nor above 6, so the list scrolls to the last row. At the last position, or when the sum is
	 * above 6, it scrolls to position itself.
	 */
	public void notifyLeftChanged(int position) {
		pos = position;
		leftAdapter.notifyDataSetChanged();
		int position2 = 0;
		for (int i = position; i < childs.size(); i++) {
			if (i < childs.size() - 1) {
				position2 += childs.get(i + 1).size();
			}
		}
		if (position2 == 0 || position2 > 6) {
			foodParentListView.smoothScrollToPosition(position);
		} else {
			foodParentListView.smoothScrollToPosition(childs.size() - 1);
		}

	}

	@Override
	public void onDestroy() {
		// Clearing this flag stops a load that is still running from touching this activity's UI.
		isDoSomeing = false;
		// 加载失败时接收器未注册
		if (freshLeftReceiver != null) {
			unregisterReceiver(freshLeftReceiver);
		}
		if (changeFoodActivityVariable != null) {
			unregisterReceiver(changeFoodActivityVariable);
		}

		// The shared food maps in Globals are emptied; the next doGetFoodList refills them.
		Globals.instance().hotFoodList.clear();
		Globals.instance().foodList.clear();

		super.onDestroy();

	}

	/* 当前tabhost是否显示 */
	protected void onShowOrHide(boolean show) {
		// Does nothing while CityID is 0 or before a load has succeeded. Otherwise it resets the
		// photo debounce, shows or hides the bottom bar per show unless browsing, and sends a
		// screen view labelled by mode. When show is true it also re-applies the keyword prompt
		// and the status-2 bar swap, then calls refreshData.
		if (AddressUtil.getCurrentLandmarkInfo().CityID != 0) {
			lastClickTime = 0;
			if (isGetData) {
				if (!Globals.instance().isStroll) {
					findViewById(R.id.button_bar).setVisibility(show ? View.VISIBLE : View.GONE);
				}

				if (Globals.instance().isStroll) {
					findViewById(R.id.button_bar).setVisibility(View.GONE);
					Tracker easyTracker = EasyTracker.getInstance(this);
					easyTracker.set("&cd", "闲逛-菜品列表");
					easyTracker.send(MapBuilder.createAppView().build());
				} else {
					Tracker easyTracker = EasyTracker.getInstance(this);
					easyTracker.set("&cd", "点餐-菜品列表");
					easyTracker.send(MapBuilder.createAppView().build());
				}
				if (show) {// 显示
					promptTextView.setVisibility((Globals.instance().foodKeyword != null) ? View.VISIBLE : View.GONE);

					/* 打样餐厅 */
					if (mCurrentRestaurant.businessDetails.RestaurantStatus == 2) {
						bottomToolBar.setVisibility(View.GONE);
						button_bar_rest.setVisibility(View.VISIBLE);
					}
					refreshData(false);
				}
			}
		}

	}

	/**
	 * Children of each right-hand group, in the same order as parentnames; notifyLeftChanged reads
	 * their sizes.
	 */
	List<List<Map<String, Object>>> childs;
	private RalsaRioListAdapter adapter;

	/**
	 * Builds foodListArray and the right-hand adapter from Globals.foodList, foodCatagoryList and
	 * hotFoodList. When forbidRefresh is set it only clears the flag and keeps the current list,
	 * which lets a browsing-mode child click skip one rebuild. Left entries are created only on
	 * the first rebuild, guarded by isInitLeft.
	 */
	private void initData() {
        if (mCurrentRestaurant != null) {
            Utils.writeLog("food mCurrentRestaurant is not null");
        } else {
            Utils.writeLog("food mCurrentRestaurant is null");
            CartUtil cartUtil = new CartUtil(Globals.instance().getCurrentCart());
            cartUtil.empty();
            Globals.instance().addressDetail = "";
            Globals.instance().foodKeyword = null;
            finish();
        }

        // Copies the status fetched into Globals.resFood onto the restaurant, so every later
        // status check sees the fetched value.
        mCurrentRestaurant.businessDetails.RestaurantStatus = Globals.instance().resFood.RestaurantStatus;
        cityList = CityDBUtil.getCityList();

        ((Button) findViewById(R.id.order)).setText(R.string.format_food_cart_label);
        if (forbidRefresh) {
            forbidRefresh = false;
        } else {
            foodListArray.clear();
            for (DSFood o : Globals.instance().foodList.values()) {
                // A food is kept only if OnSite is 1, its category id is non-zero and present in
                // foodCatagoryList, and, while a keyword is set, its name contains the keyword.
                if ((o.OnSite == 1) && (o.FoodCatagoryID != 0) &&
                        ((Globals.instance().foodKeyword == null) || o.Name.contains(Globals.instance().foodKeyword)) &&
                        (Globals.instance().foodCatagoryList.get(String.valueOf(o.FoodCatagoryID)) != null)) {
                    foodListArray.add(o);
                }
            }

            // Two passes: first by Ranking ascending, then a sort that moves foods already in the
            // cart (foodIds) to the front. Collections.sort is stable, so Ranking order survives
            // inside each of the two parts.
            Collections.sort(foodListArray, new Comparator<DSFood>() {
                @Override
                public int compare(DSFood f1, DSFood f2) {
                    return (f1.Ranking > f2.Ranking) ? 1 : ((f1.Ranking < f2.Ranking) ? -1 : 0);
                }
            });
            Collections.sort(foodListArray, new Comparator<DSFood>() {
                @Override
                public int compare(DSFood f1, DSFood f2) {

                    int r = (foodIds.contains(f1.FoodID)) ? 1 : 0;
                    int l = (foodIds.contains(f2.FoodID)) ? 1 : 0;
                    return l - r;
                }
            });

            String parentName = "";
            Map<String, String> group;

            // Hot foods are shown only when the hot list is non-empty and no keyword search is
            // active.
            boolean containHotFood = !(Globals.instance().hotFoodList.size() == 0 || Globals.instance().foodKeyword != null);
            int group_Size = 0;

            // 把热菜放到第0个位置
            if (containHotFood) {
                ArrayList<DSFood> hotFoods = new ArrayList<DSFood>(Globals.instance().hotFoodList.values());
                Collections.sort(hotFoods, new Comparator<DSFood>() {
                    @Override
                    public int compare(DSFood f1, DSFood f2) {

                        return (f1.Ranking > f2.Ranking) ? 1 : ((f1.Ranking < f2.Ranking) ? -1 : 0);
                    }
                });

                LeftBean leftBean = new LeftBean();// 只需要保存分组的名字和每组的菜品数

                // Hot foods become a prefix of foodListArray; group_Size records its length so
                // later loops start after it.
                foodListArray.addAll(0, hotFoods);
                leftBean.name = RalsarioApplication.getInstance().getResources().getString(R.string.label_food_hotcatagory);
                leftBean.size = hotFoods.size();
                group_Size += leftBean.size;
                // The hot entry joins the left list only on the first build and only when it has
                // foods.
                if (!isInitLeft && leftBean.size > 0) {
                    parentnames.add(leftBean);
                }
            } else {
                // Without hot foods the prefix is empty and group_Size stays 0.
                LeftBean leftBean = new LeftBean();// 只需要保存分组的名字和每组的菜品数
                leftBean.name = RalsarioApplication.getInstance().getResources().getString(R.string.label_food_hotcatagory);
                leftBean.size = 0;
                group_Size += leftBean.size;
            }

            if (selectCountMap == null) {
                selectCountMap = new HashMap();
            }

            // 解析数据（每道菜）
            for (int i1 = group_Size; i1 < foodListArray.size(); i1++) {
                DSFood f = foodListArray.get(i1);
                DSFoodCatagory fc = Globals.instance().foodCatagoryList.get(String.valueOf(f.FoodCatagoryID));

                if (fc != null && isInitLeft == false && !TextUtils.equals(parentName, fc.Name)) {
                    parentName = fc.Name;
                    LeftBean leftBean = new LeftBean();// 只需要保存分组的名字和每组的菜品数
                    leftBean.name = fc.Name;
                    leftBean.size = fc.FoodTotal;
                    leftBean.foodCategoryID = fc.FoodCatagoryID;
                    parentnames.add(leftBean);
                }
            }
            isInitLeft = true;
            hotFoodCount = group_Size;
            List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
            childs = new ArrayList<List<Map<String, Object>>>();
            // One right-hand group per left entry, with a header built from the entry's name and
            // its size.
            for (LeftBean bean : parentnames) {
                group = new HashMap<String, String>();
                group.put("g", bean.name + "(" + bean.size + "道菜" + ")");
                groups.add(group);// 获得parentnames
                // 解析数据（每道菜）
                Map<String, Object> childdata;
                List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();

                // The hot group is recognised by its display name. Its children come from
                // hotFoodList with cart foods first, which can differ from the Ranking order of
                // the hot prefix in foodListArray.
                if (TextUtils.equals(bean.name, RalsarioApplication.getInstance().getResources().getString(R.string.label_food_hotcatagory))) {
                    ArrayList<DSFood> hotFoods = new ArrayList<DSFood>(Globals.instance().hotFoodList.values());
                    Collections.sort(hotFoods, new Comparator<DSFood>() {
                        @Override
                        public int compare(DSFood f1, DSFood f2) {
                            int r = (foodIds.contains(f1.FoodID)) ? 1 : 0;
                            int l = (foodIds.contains(f2.FoodID)) ? 1 : 0;
                            return l - r;
                        }
                    });

                    for (DSFood food : hotFoods) {
                        childdata = new HashMap<String, Object>();
                        childdata.put("c", food.Name);// 名字
                        childdata.put("id", food.FoodID + "");

                        // The price is shown without decimals when its fractional part is zero:
                        // 12.0 is shown as 12, 12.5 stays 12.5.
                        String str = String.valueOf(food.Price);
                        String[] nstr = str.split("\\.");
                        if (Integer.parseInt(nstr[1]) == 0) {
                            childdata.put("c1", nstr[0]);// 价格小数点后为0，取整数

                        } else {
                            childdata.put("c1", food.Price + "");// 价格
                        }
                        childdata.put("unit", food.Unit);// 单位
                        childdata.put("remark", food.Remark);// 备注
                        childdata.put("tags", food.Tags);
                        childdata.put("soldOut", food.SoldOut);
                        childdata.put("foodUrl", food.Picture);
                        childdata.put("foodtype", food.FoodType);

                        child.add(childdata);// 获得foods
                    }
                } else {
                    ArrayList<DSFood> hotFoods = new ArrayList<DSFood>(Globals.instance().hotFoodList.values());
                    // 解析数据（每道菜）
                    for (int i1 = group_Size; i1 < foodListArray.size(); i1++) {
                        DSFood f = foodListArray.get(i1);
                        DSFoodCatagory fc = Globals.instance().foodCatagoryList.get(String.valueOf(f.FoodCatagoryID));
                        if (fc != null && TextUtils.equals(bean.name, fc.Name)) {
                            childdata = new HashMap<String, Object>();
                            childdata.put("c", f.Name);// 名字
                            childdata.put("id", f.FoodID + "");

                            String str = String.valueOf(f.Price);
                            String[] nstr = str.split("\\.");
                            if (Integer.parseInt(nstr[1]) == 0) {
                                childdata.put("c1", nstr[0]);// 价格小数点后为0，取整数

                            } else {
                                childdata.put("c1", f.Price + "");// 价格
                            }
                            childdata.put("unit", f.Unit);// 单位
                            childdata.put("remark", f.Remark);// 备注
                            childdata.put("tags", f.Tags);
                            childdata.put("soldOut", f.SoldOut);
                            childdata.put("foodUrl", f.Picture);
                            childdata.put("foodtype", f.FoodType);

                            child.add(childdata);
                        }
                    }

                }
                childs.add(child);

            }

            foodListView.setVisibility(View.VISIBLE);
            // 分组的hearder
            foodListView.setHeaderView(LayoutInflater.from(this).inflate(R.layout.group_header, foodListView, false));
            // The adapter receives the restaurant status, this activity as listener and the
            // two-level data; group rows bind key g, child rows bind remark and tags.
            adapter = new RalsaRioListAdapter(mCurrentRestaurant.businessDetails.RestaurantStatus, FoodActivity.this, this, foodListView,
                    groups, R.layout.group, new String[] { "g", }, new int[] { R.id.groupto },

                    childs, R.layout.child, new String[] { "remark", "tags" }, new int[] { R.id.food_remark });

            adapter.setOnMessageBackupListener(this);
            foodListView.setAdapter(adapter);// 设置给ExpandableListView
            foodListView.setOnChildClickListener(childListener);
            foodListView.setGroupIndicator(null); // 把展开的指示箭头去掉

            // Every group is expanded, so the right list reads as one continuous sectioned list.
            int groupCount = foodListView.getCount();
            for (int i1 = 0; i1 < groupCount; i1++) {
                foodListView.expandGroup(i1);
            }

        }

	}

	// 当前餐厅与上次选菜的餐厅相同时，恢复一天内保存的已选菜品，超过一天则清空
	private void ifLastResSelectDishes() {
		// Needs initData to have run first, because it fills selectCountMap and searches
		// foodListArray. Each of the early returns leaves the cart unchanged.
		String lastResID = SPUtil.get("lastResID");// 保存的最后一次餐厅的ID
		if (String.valueOf(mCurrentRestaurantId).equals(lastResID)) {
			// 同一家餐厅时，判断表是否存在、是否有数据以及数据是否超过一天
			if (ifTableExist(LastResOrderFoodItems.tableName)) {
				if (ifTableHasData(LastResOrderFoodItems.tableName)) {
					// 当前表存在，判断当此选餐时间
					long lastSelectDishesTime = SPUtil.getLong("lastSelectDishesTime");// 获取最后一次选餐时间
					long currentTime = System.currentTimeMillis();

					// The limit is 24 * 60 * 60 * 1000 = 86,400,000 ms. An older selection is
					// dropped by recreating the table, and the cart is not touched in that case.
					if ((currentTime - lastSelectDishesTime) > (24 * 60 * 60 * 1000)) {// 同一家餐厅，之前选的菜都要被清空了
						RalsaRioDatabase.getinstanse(RalsarioApplication.getInstance())
								.deleteANDCreateLastResOrderFoodItemsTable();// 先删除在创建

					} else {
						// 取出之前保存的菜
						LinkedHashMap<String, DSFood> items = new LinkedHashMap<String, DSFood>();
						// Keyed by FoodID as a string, the same key form used for OrderFoodItems
						// everywhere else; the LinkedHashMap keeps the saved order.
						for (DSFood item : LastResOrderFoodItemsUtil.getOrderFoodItems()) {
							items.put(item.FoodID + "", item);
						}
						Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems = items;

						CartUtil cartUtil = new CartUtil(Globals.instance().getCurrentCart());
						// The subtotal is recomputed from the restored items.
						cartUtil.calcSubtotal(mCurrentRestaurant.businessDetails, Globals.instance().foodList);

						// Ties the restored cart to this restaurant and area and copies contact
						// details from the profile, as onCheck and checkFood do for an empty cart.
						Globals.instance().getCurrentCart().cartRestaurant.RestaurantID = Integer.parseInt(mCurrentRestaurantId);
						Globals.instance().getCurrentCart().AreaID = AddressUtil.getCurrentLandmarkInfo().AreaId;

						SPUtil.getContactInfo().LinkMan = AppUtil.getProfile().PersonalInformation.Name;
						SPUtil.getContactInfo().Sex = AppUtil.getProfile().PersonalInformation.Gender;
						SPUtil.getContactInfo().Address = Globals.instance().address;
						Globals.instance().getCurrentCart().cartRestaurant.RestaurantName = mCurrentRestaurant.businessDetails.Name;
						Set<Entry<String, DSFood>> set = Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.entrySet();

						Iterator<Entry<String, DSFood>> iterator = set.iterator();
						// Rebuilds foodIds and the per-category totals from the restored items, in
						// the same way refreshData does.
						while (iterator.hasNext()) {
							Entry<String, DSFood> me = iterator.next();

							DSFood cartItem = me.getValue();
							foodIds.add(cartItem.FoodID);

							int categoryId = me.getValue().FoodCatagoryID;
							float count;
							if (selectCountMap.containsKey(categoryId)) {
								count = selectCountMap.get(categoryId) + me.getValue().Quantity;
							} else {
								count = me.getValue().Quantity;
							}

							selectCountMap.put(categoryId, count);
						}

						// Adds one to the left count of each restored food's category, as
						// refreshData does.
						for (int fID : foodIds) {

							for (int i = 0; i < foodListArray.size(); i++) {
								DSFood f = foodListArray.get(i);
								DSFoodCatagory fc = Globals.instance().foodCatagoryList.get(String.valueOf(f.FoodCatagoryID));

								if (fID == f.FoodID) {
									freshLeft(fc.Name, true);
									break;
								}
							}
						}
					}

				} else {
					// 当前表为空不存在数据
					return;
				}
			} else {
				// 当前没有表模型
				return;
			}

		} else {
			return;

		}

	}

	/**
	 * 判断当前表是否存在
	 * 
	 * @param tabName
	 *            表名
	 */
	public boolean ifTableExist(String tabName) {
		// Counts the rows of sqlite_master whose type is table and whose name is the trimmed
		// argument. Any exception is swallowed and gives false; the cursor is closed on every
		// path.
		boolean result = false;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = RalsaRioDatabase.getinstanse(RalsarioApplication.getInstance()).getWritableDatabase();

			// 通过查询数据库中当前表名的数量是否为0来判断是否存在数据模型
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception exception) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;

	}

	/**
	 * 判断当前表是否存在数据方法
	 * 
	 * @param tableName
	 *            表名
	 */
	private boolean ifTableHasData(String tableName) {
		// Reads every row of the table and returns true when there is at least one; an error such
		// as a missing table gives false.
		boolean result = false;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = RalsaRioDatabase.getinstanse(RalsarioApplication.getInstance()).getWritableDatabase();
			// 通过查询表中的记录数判断是否存在数据
			String sql = "select * from '" + tableName.trim() + "' ";

			cursor = db.rawQuery(sql, null);
			int count = cursor.getCount();
			if (count > 0) {
				result = true;
			}
		} catch (Exception exception) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * One left-column entry. size is the number shown in the group header; count is the number of
	 * cart foods in the category, kept by refreshData and freshLeft, and controls the badge.
	 * foodCategoryID is the selectCountMap key and stays 0 for the hot entry.
	 */
	public class LeftBean {
		public String name;
		private int size;
		public int count;
		private int foodCategoryID;
	}

	/**
	 * Adjusts count on every entry whose name equals selectName; decrements never take it below 0.
	 */
	private void freshLeft(String selectName, boolean isAdd) {
		for (LeftBean bean : parentnames) {
			if (TextUtils.equals(selectName, bean.name)) {
				if (isAdd) {
					bean.count++;
				} else {
					if (bean.count > 0) {
						bean.count--;
					} else {
						bean.count = 0;
					}
				}

			}
		}
	}

	private void setLeftEmpty() {
		for (LeftBean bean : parentnames) {
			bean.count = 0;
		}
	}

	/**
	 * Handles clicks from the bottom bar, the retry view and the detail dialog's views. dec and
	 * add act on Globals.foodID, which childListener sets when the dialog is opened.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dec:// 数量--
			checkFood(Integer.valueOf(Globals.instance().foodID), null, false, true);
			break;
		case R.id.add:// 数量++
			// Records the plus button's window position as the start of the fly-to-cart path
			// before the quantity changes.
			add.getLocationInWindow(Globals.instance().foodAddLocation);
			checkFood(Integer.valueOf(Globals.instance().foodID), null, true, true);
			break;
		case R.id.dialog_bg:// 关闭对话框
		case R.id.select_close:// 关闭对话框
			selectDialog.dismiss();
			break;
		case R.id.photo:// 图片放大
			if (isclicPhoto()) {

				// The bitmap currently shown is encoded as PNG at quality 100 and passed whole as
				// a byte-array extra to Photo.
				Bitmap b = ((BitmapDrawable) photoImageView.getDrawable()).getBitmap();
				if (b != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					b.compress(Bitmap.CompressFormat.PNG, 100, baos);
					Intent intent = new Intent(this, Photo.class);
					intent.putExtra("batMap", baos.toByteArray());
					startActivity(intent);
				}

			}

			break;
		case R.id.back_food:
			selectDialog.dismiss();
			Globals.instance().isStroll = false;
			startActivity(new Intent(FoodActivity.this, RalsarioActivityGroup.class));
			break;
		case R.id.cart_icon:// 点击购物车
			MobclickAgent.onEvent(getParent(), "Click_ShoppingCart");
			break;
		case R.id.order:
			// With no address, the address screen opens with is_address_null set instead of
			// ordering. With an empty cart an alert is shown that a tap outside cannot dismiss.
			// Otherwise the restaurant is handed to AffirmDishActivity.
			if (TextUtils.isEmpty(Globals.instance().address)) {
				Intent intent = new Intent(this, HistoryAddressActivity.class);
				intent.putExtra("is_address_null", true);
				startActivity(intent);
			} else {
				if (Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.size() == 0) {
					new AlertDialog.Builder(this)
							.setMessage(
									RalsarioApplication.getInstance().getResources()
											.getString(R.string.prompt_food_cart_empty))
							.setPositiveButton(
									RalsarioApplication.getInstance().getResources().getString(R.string.label_ok), null)
							.show().setCanceledOnTouchOutside(false);
				} else {
					Intent intentAff = new Intent(this, AffirmDishActivity.class);
					intentAff.putExtra("currentRestaurant", mCurrentRestaurant);
					startActivity(intentAff);
				}
			}

			break;

		// Retry view: shows the spinner again and repeats the whole load.
		case R.id.imageView2:
			showAnimation(true, false);
			doGetFoodList();
			break;

		}

	}

	/**
	 * Time of the last accepted photo tap; onShowOrHide resets it to 0.
	 */
	long lastClickTime = 0;

	/**
	 * Accepts a tap only when 500 ms have passed since the last accepted one. Taps at 1000 and
	 * 1300 ms give true and then false; a rejected tap does not move the window, so a tap at 1600
	 * ms is accepted.
	 */
	private boolean isclicPhoto() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return false;
		}
		lastClickTime = time;
		return true;
	}

	/**
	 * Adds currentFood at its MinOrderQuantity, together with the item found under its
	 * PackagingBoxID, unless the city or area is not open, in which case the matching PausePrompt
	 * is shown and nothing is added. Returns false only for a status-2 restaurant; a closed city
	 * or area and a successful add both return true.
	 */
	@SuppressLint("DefaultLocale")
	private boolean isShowPrompt(DSCart currentCart, DSFood currentFood) {
		boolean isShowPrompt = true;
		DSCity currentCity = cityList.get("" + AddressUtil.getCurrentLandmarkInfo().CityID);

		if (currentCity.IsOpening == 0) {
			new AlertDialog.Builder(FoodActivity.this).setMessage(currentCity.PausePrompt)
					.setPositiveButton(RalsarioApplication.getInstance().getResources().getString(R.string.label_ok), null)
					.show().setCanceledOnTouchOutside(false);
		} else if (currentArea.IsOpening == 0) {
			new AlertDialog.Builder(FoodActivity.this).setMessage(currentArea.PausePrompt)
					.setPositiveButton(RalsarioApplication.getInstance().getResources().getString(R.string.label_ok), null)
					.show().setCanceledOnTouchOutside(false);
		} else {
			/* 餐厅为打样餐厅时无法添加菜品到购物车 */
			if (mCurrentRestaurant.businessDetails.RestaurantStatus != 2) {

				CartUtil cartUtil = new CartUtil(currentCart);
				cartUtil.addFood(currentFood.MinOrderQuantity, mCurrentRestaurant.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));

				DSFoodCatagory fc = Globals.instance().foodCatagoryList.get(String.valueOf(currentFood.FoodCatagoryID));
				freshLeft(fc.Name, true);
				isShowPrompt = true;

			} else {

				isShowPrompt = false;

			}
		}

		return isShowPrompt;
	}

	/* 根据分组名称找到位置并设置分组标题 */
	public void onSectionClick(String section) {

		// Re-runs initData (skipped once while forbidRefresh is set) and refreshes cart state,
		// then moves the right list's header to the group whose name equals section; an unknown
		// name leaves the header where it was.
		initData();// 初始化dou容器
		onShowOrHide(true);

		for (int i = 0; i < parentnames.size(); i++) {

			if (TextUtils.equals(parentnames.get(i).name, section)) {
				foodListView.setHeaderView(foodListView, i);
				break;
			}
		}
	}

	/******************* play animation *********************/
	protected void playFrameAnimation() {
		// Shows the frame animation and hides it after one pass, timed as frames × 200 ms: 10
		// frames hide after 2000 ms. The timer thread posts the stop to the UI thread, because
		// views may only be changed there.
		frameAnimationWnd.setVisibility(View.VISIBLE);

		AnimationDrawable anim = (AnimationDrawable) frameAnimationWnd.getBackground();
		anim.setVisible(true, true);
		anim.start();

		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AnimationDrawable anim = (AnimationDrawable) frameAnimationWnd.getBackground();
						anim.stop();
						frameAnimationWnd.setVisibility(View.GONE);
					}

				});
			}

		};
		timer.schedule(task, anim.getNumberOfFrames() * 200);
	}

	/********************** 选菜点击事件（分组下的每一道菜的按钮的点击事件） ********************************/
	public void onCheck(String group, final int foodId) {// 翻看foodid下的菜品

		// Adds foodId to the cart if it is not already there; doGetFoodList uses it for the food
		// named by currentFoodId. Only the non-hot part of foodListArray is searched for the food.
		boolean isShow = false;
		DSFood currentFood = null;
		DSFoodCatagory fc;

		ArrayList<DSFood> hotFoods = new ArrayList<DSFood>(Globals.instance().hotFoodList.values());
		for (int i = hotFoodCount; i < foodListArray.size(); i++) {

			DSFood f = foodListArray.get(i);
			fc = Globals.instance().foodCatagoryList.get(String.valueOf(f.FoodCatagoryID));
			if (foodId == f.FoodID) {
				group = fc.Name;
				currentFood = f;
				break;
			}

		}

		DSCart currentCart = Globals.instance().getCurrentCart();

		// An empty cart is first tied to this restaurant and area, with contact details copied
		// from the profile.
		if (currentCart.cartRestaurant.OrderFoodItems.size() == 0) {
			currentCart.cartRestaurant.RestaurantID = Integer.parseInt(mCurrentRestaurantId);
			currentCart.AreaID = AddressUtil.getCurrentLandmarkInfo().AreaId;

			SPUtil.getContactInfo().LinkMan = AppUtil.getProfile().PersonalInformation.Name;
			SPUtil.getContactInfo().Sex = AppUtil.getProfile().PersonalInformation.Gender;
			SPUtil.getContactInfo().Address = Globals.instance().address;
			currentCart.cartRestaurant.RestaurantName = mCurrentRestaurant.businessDetails.Name;
		}

		if (currentFood == null) {
			Toast.makeText(this, "该菜品不存在", 1).show();
		} else {
			CartUtil cartUtil = new CartUtil(currentCart);

			// Only a food not yet in the cart is added; one already there keeps its quantity.
			if (!cartUtil.exist(currentFood.FoodID)) {

				MobclickAgent.onEvent(getParent(), "Method2ForFoodSelecting");
				isShow = isShowPrompt(currentCart, currentFood);

			}
			cartUtil.calcSubtotal(mCurrentRestaurant.businessDetails, Globals.instance().foodList);

			refreshData(false);

			// isShow stays false when the food was already in the cart or isShowPrompt refused a
			// status-2 restaurant; only then do the animation and the extra foodIds entry happen.
			if (isShow == false) {
				playFrameAnimation();
				foodIds.add(foodId);
				adapter.notifyDataSetChanged();
			}

			MobclickAgent.onEvent(getParent(), "Method2ForFoodSelecting");

			// Jumps the left list to the category of currentFoodId; onItemClick goes on through
			// onSectionClick, and the method returns right after.
			if (isFoodChecked) {

				for (int i = 0; i < foodListArray.size(); i++) {

					DSFood f = foodListArray.get(i);

					if (currentFoodId == f.FoodID) {

						DSFoodCatagory fc1 = Globals.instance().foodCatagoryList.get(String.valueOf(f.FoodCatagoryID));

						for (int j = 0; j < parentnames.size(); j++) {
							if (TextUtils.equals(fc1.Name, parentnames.get(j).name)) {
								onItemClick(null, null, j, 0);
								return;
							}
						}

						break;
					}

				}

			}

		}

	}

	// 用于refreshData中刷新界面
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			refreshUI();
		}
	};

	/********************** 选菜点击事件（分组下的每一道菜的按钮的点击事件上级）（这里加了动画，购物车数量动画） ********************************/
	@Override
	public void Check(int foodId, TextView countView, boolean isAddFood) {

		checkFood(foodId, countView, isAddFood, false);

	}

	private void checkFood(int foodId, TextView countV, boolean isAddFood, boolean isDialog) {
		// Changes one food's quantity by one step, from a list row (countV) or from the detail
		// dialog (quantityLabel), writes it to the cart and refreshes. The restaurant id is saved
		// as lastResID first, and the saved-selection table is recreated whenever it changes, so
		// ifLastResSelectDishes restores only a selection made for this restaurant.
		String lastResID = SPUtil.get("lastResID");

		if (!(lastResID.equals(mCurrentRestaurantId))) {
			RalsaRioDatabase.getinstanse(RalsarioApplication.getInstance()).deleteANDCreateLastResOrderFoodItemsTable();

			SPUtil.put("lastResID", mCurrentRestaurantId);
		}
		DSCart currentCart = Globals.instance().getCurrentCart();
		DSFood currentFood = Globals.instance().foodList.get(foodId + "");
		CartUtil cartUtil = new CartUtil(currentCart);
		TextView countView = null;

		if (isDialog == false) {// 列表中的加减
			if (isAddFood) {
				ImageView ball = new ImageView(this);
				ball.setImageResource(R.drawable.badge_back);
				addToCartAnimation(ball, false);
			}
			countView = countV;
			if (countView != null) {
				// In list mode the row text is first reset to the cart's quantity (0 when absent),
				// so the step starts from the cart and not from whatever the row showed.
				countView.setText(String.valueOf(cartUtil.exist(currentFood.FoodID)
						? currentCart.cartRestaurant.OrderFoodItems.get(foodId + "").Quantity : 0));
			}

		} else {
			if (isDialog) {
				countView = quantityLabel;
			}
		}

		// Step rules. Adding: 0 goes to MinOrderQuantity, 0.5 goes to 1, anything else gains 1.
		// Removing: above MinOrderQuantity, 1 goes to 0.5 and anything else loses 1; at or below
		// the minimum it goes to 0. With a minimum of 0.5: 0, 0.5, 1, 2 going up and 2, 1, 0.5, 0
		// going down.
		float quantity = Float.parseFloat(countView.getText().toString());
		if (isAddFood) {// 增加菜量
			if (quantity == 0) {
				quantity = currentFood.MinOrderQuantity;
			} else if (quantity == 0.5) {
				quantity += 0.5;
			} else {
				quantity++;
			}

			// String.valueOf gives 2.0 for two, which is shown as 2; 1.5 stays 1.5.
			String count = String.valueOf(quantity);
			String[] ncount = count.split("\\.");
			if ((ncount.length == 2) && ("0".equals(ncount[1]))) {
				count = ncount[0];// 数量
			}
			countView.setText(count);
		} else {
			if (quantity > currentFood.MinOrderQuantity) {
				if (quantity == 1) {
					quantity -= 0.5;
				} else {
					quantity--;
				}
			} else {
				quantity = 0;
			}
			String count = String.valueOf(quantity);
			String[] ncount = count.split("\\.");
			if ((ncount.length == 2) && ("0".equals(ncount[1]))) {
				count = ncount[0];// 数量
			}
			countView.setText(count);
		}

		// An empty cart is tied to this restaurant before the first item goes in.
		if (Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.size() == 0) {
			currentCart.cartRestaurant.RestaurantID = Integer.parseInt(mCurrentRestaurantId);
			currentCart.AreaID = AddressUtil.getCurrentLandmarkInfo().AreaId;

			SPUtil.getContactInfo().LinkMan = AppUtil.getProfile().PersonalInformation.Name;
			SPUtil.getContactInfo().Sex = AppUtil.getProfile().PersonalInformation.Gender;
			SPUtil.getContactInfo().Address = Globals.instance().address;
			currentCart.cartRestaurant.RestaurantName = mCurrentRestaurant.businessDetails.Name;
		}

		// The cart takes the new quantity back from the label text: a new food is added, an
		// existing one is modified, and a removal that reaches 0 deletes the food.
		if (isAddFood) {
			if (!cartUtil.exist(foodId)) {
				cartUtil.addFood(Float.parseFloat(countView.getText().toString()), mCurrentRestaurant.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
			} else {
				cartUtil.modFoodQuantity(Float.parseFloat(countView.getText().toString()), mCurrentRestaurant.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
			}
		} else {
			if (quantity > 0) {
				cartUtil.modFoodQuantity(Float.parseFloat(countView.getText().toString()), mCurrentRestaurant.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
			} else {
				cartUtil.delFood(mCurrentRestaurant.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
			}
		}

		// The dialog's minus button and count stay visible only while the food is in the cart.
		if (isDialog) {
			quantityLabel.setVisibility(cartUtil.exist(currentFood.FoodID) == true ? View.VISIBLE : View.INVISIBLE);
			dec.setVisibility(cartUtil.exist(currentFood.FoodID) == true ? View.VISIBLE : View.INVISIBLE);
		}

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.foodcount);// 加载动画文件
		countView.startAnimation(animation);

		// List adds wait 300 ms for the ball animation before the badge is redrawn; every other
		// path refreshes at once.
		if (isDialog == false) {
			if (isAddFood) {
				refreshData(true);
			} else {
				refreshData(false);
			}
		} else {
			if (isDialog) {
				refreshData(false);
			}
		}

	}

	/*
	 * 
	 * 开始加入购物车动画
	 *
	 */
	private void addToCartAnimation(final ImageView ball, boolean isDialog) {
		// Flies ball from foodAddLocation toward the cart badge (endLocation) on a transparent
		// overlay added to the window's decor view. X moves linearly and Y with acceleration, so
		// the combined path curves; the dp offsets shift start and end differently for list and
		// dialog. The overlay is removed once the 300 ms set ends.
		animLayout = null;
		animLayout = createAnimLayout(isDialog);
		View view = addViewToAnimLayout(animLayout, ball, Globals.instance().foodAddLocation);
		final ViewGroup layer = animLayout;
		// endX carries the ball back to the window's left edge, and 40 dp is then added to that X
		// target.
		int endX = 0 - Globals.instance().foodAddLocation[0];
		int endY = Globals.instance().endLocation[1] - Globals.instance().foodAddLocation[1];

		TranslateAnimation translateAnimationX;
		TranslateAnimation translateAnimationY;
		if (isDialog) {
			translateAnimationX = new TranslateAnimation(dp2px(5), endX + dp2px(40), 0, 0);
			translateAnimationX.setInterpolator(new LinearInterpolator());
			translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
			translateAnimationX.setFillAfter(true);
			translateAnimationY = new TranslateAnimation(0, 0, 0, endY - dp2px(40));
			translateAnimationY.setInterpolator(new AccelerateInterpolator());
			translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
			translateAnimationY.setFillAfter(true);
		} else {
			translateAnimationX = new TranslateAnimation(0, endX + dp2px(40), 0, 0);
			translateAnimationX.setInterpolator(new LinearInterpolator());
			translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
			translateAnimationX.setFillAfter(true);
			translateAnimationY = new TranslateAnimation(0, 0, -dp2px(60), endY - dp2px(110));
			translateAnimationY.setInterpolator(new AccelerateInterpolator());
			translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
			translateAnimationY.setFillAfter(true);

		}

		// false keeps each translation's own interpolator; setDuration on the set gives both of
		// them 300 ms.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(300);
		view.startAnimation(set);

		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				ball.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ball.setVisibility(View.GONE);
				// Removal is posted rather than done inside onAnimationEnd, so the hierarchy
				// changes only after the callback has returned.
				layer.post(new Runnable() {
					@Override
					public void run() {
						ViewGroup parent = (ViewGroup) layer.getParent();
						if (parent != null) {
							parent.removeView(layer);
						}
					}
				});
			}
		});
	}

	/**
	 * Overlay host: the dialog's window when isDialog is true, which needs selectDialog to exist,
	 * otherwise the activity's window.
	 */
	private ViewGroup createAnimLayout(boolean isDialog) {
		Window window = null;
		if (isDialog) {
			window = selectDialog.getWindow();
		} else {
			window = getWindow();

		}
		ViewGroup rootView = (ViewGroup) window.getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places view at the given window coordinates by using them as left and top margins inside the
	 * full-size overlay.
	 */
	private View addViewToAnimLayout(ViewGroup animLayout, View view, int[] location) {// 设置view的左边距和上边距

		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		animLayout.addView(view);
		return view;
	}

	/*********************** 获得菜品数据(初始化欲动动画) *******************************/
	protected void doGetFoodList() {
		// Fetches foods, categories, hot foods when supported, restaurant messages and, when
		// logged in, profile and card data in one interactWithServer call on a background thread;
		// onPostExecute turns the result code into UI on the main thread.
		Log.e("FoodActivity", "doGetFoodList");

		Server thread = new Server(null, null) {

			@Override
			protected Integer doInBackground(String... params) {

				List<String> commands = new ArrayList<String>();
				commands.add("GetFoodList");
				commands.add("GetFoodCatagoryList");
				if (mCurrentRestaurant.businessDetails.SupportHotFoods == 1) {
					commands.add("GetHotFoodList");
				}

				// The hot list is emptied before the fetch, so a restaurant without hot-food
				// support ends with an empty list.
				if (Globals.instance().hotFoodList != null) {
					Globals.instance().hotFoodList.clear();
				}

				commands.add("GetRestaurantMessageList");// 拉取餐厅消息列表

				if (Globals.instance().isLogined) {// 如果登录过的话就直接获取用户的详细信息和信用卡信息
					commands.add("GetProfile");
					commands.add("GetCardList");
				}

				return Globals.instance().interactWithServer(commands, null, null);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				// Non-zero result: code 1 shows the error and on OK empties the cart, clears the
				// keyword and finishes; code 17 shows the error in a dialog that cannot be
				// cancelled and finishes on OK; any other code shows the retry view with error
				// text.
				if (result != 0) {

					// isDoSomeing starts true and is cleared by the
					// CHANGEFOODACTIVITYVARIABLE broadcast or by onDestroy. Once it is cleared, a finished load no
					// longer touches the UI.
					if (isDoSomeing) {

						if (result == 1) {
							new AlertDialog.Builder(FoodActivity.this)
									.setMessage(Globals.instance().error(result,
											RalsarioApplication.getInstance().getResources()))
									.setNegativeButton(RalsarioApplication.getInstance().getResources()
											.getString(R.string.label_ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

											CartUtil cartUtil = new CartUtil(Globals.instance().getCurrentCart());
											cartUtil.empty();
											Globals.instance().foodKeyword = null;
											FoodActivity.this.finish();
										}
									})

									.show().setCanceledOnTouchOutside(false);
						} else if (result == 17) {
							new AlertDialog.Builder(FoodActivity.this)
									.setMessage(Globals.instance().error(result,
											RalsarioApplication.getInstance().getResources()))
									.setPositiveButton(FoodActivity.this.getResources().getString(R.string.label_ok),
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											FoodActivity.this.finish();
										}
									})
									.setCancelable(false).show().setCanceledOnTouchOutside(false);
							showAnimation(false, true);
							foodAnimationControler(false, true);// 控制动画条

						} else {
							showAnimation(false, false);
							foodAnimationControler(false, false);
						}
					}
				} else if (result == 0) {
					// The order matters: initData builds the lists, ifLastResSelectDishes needs
					// them and selectCountMap, initView builds the left adapter from parentnames,
					// and only then are the receivers registered.
					if (isDoSomeing) {
						isGetData = true;
						initData();
						ifLastResSelectDishes();
						initView();
						registerReceiver();

						if (!isShowResMsg) {

						}
						loading_layout.setVisibility(View.GONE);
						foodAnimationControler(true, true);

						// A pending food id that is not in foodList brings an error dialog and
						// turns off the category jump.
						if (currentFoodId > 0 && !Globals.instance().isStroll
								&& Globals.instance().foodList.get(currentFoodId + "") == null) {

							new AlertDialog.Builder(FoodActivity.this)
									.setMessage(RalsarioApplication.getInstance().getResources()
											.getString(R.string.ralsario_error_dish_nohave))
									.setPositiveButton(RalsarioApplication.getInstance().getResources()
											.getString(R.string.label_payment_confirm), null)
									.show().setCanceledOnTouchOutside(false);
							isFoodChecked = false;
							return;
						} else if (currentFoodId != 0 && !Globals.instance().isStroll
								&& Globals.instance().foodList.get(currentFoodId + "") != null) {
							// A sold-out pending food gets its own dialog and is not added.
							if (Globals.instance().foodList.get(currentFoodId + "").SoldOut == 1) {
								new AlertDialog.Builder(FoodActivity.this)
										.setMessage(RalsarioApplication.getInstance().getResources()
												.getString(R.string.prompt_food_Sold_out))
										.setPositiveButton(RalsarioApplication.getInstance().getResources()
												.getString(R.string.label_payment_confirm), null)
										.show().setCanceledOnTouchOutside(false);
								isFoodChecked = false;
							} else if (Globals.instance().foodList.get(currentFoodId + "").SoldOut != 1 && mCurrentRestaurant.businessDetails.RestaurantStatus != 2) {
								onCheck("", currentFoodId);

								DSFood f = Globals.instance().foodList.get(currentFoodId + "");
								currentFoodId = -1;

								if (f != null) {
									DSFoodCatagory fc = Globals.instance().foodCatagoryList
											.get(String.valueOf(f.FoodCatagoryID));

									if (fc != null) {
										onSectionClick(fc.Name);

									}
								}
								isFoodChecked = true;

							}

						} 

					}

					// Runs for browsing or a status-2 restaurant even when isDoSomeing is false. A
					// positive currentFoodId that was not consumed above opens the detail dialog
					// unless the food is sold out; a missing food shows an error instead.
					if (Globals.instance().isStroll || mCurrentRestaurant.businessDetails.RestaurantStatus == 2) {

						if (isShowFoodDital) {

							if (currentFoodId > 0
									&& Globals.instance().foodList.get(currentFoodId + "") == null) {

								new AlertDialog.Builder(FoodActivity.this)
										.setMessage(RalsarioApplication.getInstance().getResources()
												.getString(R.string.ralsario_error_dish_nohave))
										.setPositiveButton(RalsarioApplication.getInstance().getResources()
												.getString(R.string.label_payment_confirm), null)
										.show().setCanceledOnTouchOutside(false);
								return;
							} else if (currentFoodId > 0
									&& Globals.instance().foodList.get(currentFoodId + "").SoldOut != 1) {
								showSelectDialog(currentFoodId + "");
							} 
	
						}
						
					}

				}

			}

		};
		thread.execute("");
	}

	/**
	 * true: spinner shown and retry view hidden. false: spinner hidden and retry view shown, with
	 * error_text visible unless isForbidden is set.
	 */
	private void showAnimation(boolean show, boolean isForbidden) {
		if (show) {
			imageView1_layout.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.GONE);

		} else {

			if (isForbidden) {
				findViewById(R.id.error_text).setVisibility(View.GONE);

			} else {
				findViewById(R.id.error_text).setVisibility(View.VISIBLE);
			}
			imageView1_layout.setVisibility(View.GONE);
			imageView2.setVisibility(View.VISIBLE);
		}

	}

	/*********************** 设置对话框 *************************/
	public void showSelectDialog(String foodId) {

		// Opens the full-screen detail dialog for foodId unless one is already showing. It rebinds
		// dec, add, quantityLabel and photoImageView, which onClick and checkFood read, so those
		// fields refer to the latest dialog.
		if (selectDialog == null || !selectDialog.isShowing()) {

			String remark = "";

			DSFood currentFood = Globals.instance().foodList.get(foodId);

			List<FoodTags> foodTags = currentFood.Tags;
			// Tag names are joined inside brackets; a length of 2 means only the two brackets,
			// i.e. no tags, and then the remark is shown alone.
			StringBuffer tag = new StringBuffer("[");
			for (FoodTags tags : foodTags) {
				tag.append(tags.Name);
			}
			tag.append("]");

			if (tag.toString().length() > 2) {
				remark = tag.toString() + currentFood.Remark;
			} else {
				remark = currentFood.Remark;
			}

			View view = LayoutInflater.from(this).inflate(R.layout.dialog_v, null);

			FrameLayout dialogBg = (FrameLayout) view.findViewById(R.id.dialog_bg);
			dialogBg.setOnClickListener(this);
			// The bars are sized to 290 dp wide, and the top one to 52 dp high, converted with
			// dp2px.
			int dialogWidth = dp2px((float) 290);
			RelativeLayout navigationBar = (RelativeLayout) view.findViewById(R.id.navigation_bar);
			LayoutParams lp1 = navigationBar.getLayoutParams();
			lp1.width = dialogWidth;
			lp1.height = dp2px((float) 52);
			navigationBar.setLayoutParams(lp1);
			RelativeLayout bottome_navigation_bar = (RelativeLayout) view.findViewById(R.id.bottom_relative);
			LayoutParams lp2 = bottome_navigation_bar.getLayoutParams();
			lp2.width = dialogWidth;
			bottome_navigation_bar.setLayoutParams(lp2);

			LinearLayout centerDialog = (LinearLayout) view.findViewById(R.id.center_dialog);
			centerDialog.setOnClickListener(this);

			RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.back_address_layout);

			if (Globals.instance().isStroll) {

				backLayout.setVisibility(View.VISIBLE);
				Button back_food = (Button) view.findViewById(R.id.back_food);
				back_food.setOnClickListener(this);

			} else {
				backLayout.setVisibility(View.GONE);
			}
			ImageView close = (ImageView) view.findViewById(R.id.select_close);
			close.setOnClickListener(this);

			dec = (ImageView) view.findViewById(R.id.dec);
			dec.setOnClickListener(this);
			add = (ImageView) view.findViewById(R.id.add);
			add.setOnClickListener(this);

			TextView nameView = (TextView) view.findViewById(R.id.food_name);
			nameView.setText(currentFood.Name);
			TextView unit = (TextView) view.findViewById(R.id.unit);
			String str = String.valueOf(currentFood.Price);
			String[] nstr = str.split("\\.");
			if (Integer.parseInt(nstr[1]) == 0) {
				unit.setText("¥" + nstr[0] + "/" + currentFood.Unit);
			} else {
				unit.setText("¥" + currentFood.Price + "/" + currentFood.Unit);
			}
			TextView foodRemark = (TextView) view.findViewById(R.id.foodRemark);
			if (!TextUtils.isEmpty(remark)) {
				foodRemark.setText(remark);
			} else {
				foodRemark.setVisibility(View.GONE);
			}

			photoImageView = (ImageView) view.findViewById(R.id.photo);

			// The image is loaded, and the tap-to-enlarge listener set, only when BigPicture is
			// not blank.
			if (currentFood.BigPicture.trim().length() != 0) {
				mImageLoader.displayImage("http://img2.shop.example/" + currentFood.BigPicture, photoImageView,
						options);

				photoImageView.setOnClickListener(this);
			}

			
			RelativeLayout quantity_field = (RelativeLayout) view.findViewById(R.id.quantity_field);

			/* 非打样餐厅&&非漫游&&非售罄时添加统计 */
			if (Globals.instance().isStroll == true || currentFood.SoldOut == 1 || mCurrentRestaurant.businessDetails.RestaurantStatus == 2) {
				quantity_field.setVisibility(View.GONE);
			} else {
				MobclickAgent.onEvent(getParent(), "lookDishInfo_canClick");
			}

			DSCart currentCart = Globals.instance().getCurrentCart();
			CartUtil cartUtil = new CartUtil(currentCart);
			quantityLabel = (TextView) view.findViewById(R.id.quantity);
			// Shows the cart quantity, or 0 when absent, with a zero fraction dropped: 2.0 is
			// shown as 2.
			String count = String.valueOf(cartUtil.exist(currentFood.FoodID)
					? currentCart.cartRestaurant.OrderFoodItems.get(foodId).Quantity : 0);
			String[] ncount = count.split("\\.");
			if ((ncount.length == 2) && ("0".equals(ncount[1]))) {
				count = ncount[0];// 数量
			}
			quantityLabel.setText(count);
			quantityLabel.setVisibility(cartUtil.exist(currentFood.FoodID) == true ? View.VISIBLE : View.INVISIBLE);
			dec.setVisibility(cartUtil.exist(currentFood.FoodID) == true ? View.VISIBLE : View.INVISIBLE);

			selectDialog = new Dialog(this, R.style.Dialog_Fullscreen);
			selectDialog.setContentView(view);

			selectDialog.show(); // 开启对话框
		}

	}

	/**
	 * Left-list adapter over parentnames; reuses convertView when one is given.
	 */
	public class ArrayAdapter3 extends ArrayAdapter<LeftBean> {
		private final List<LeftBean> items;

		public ArrayAdapter3(Context context, int viewResourceId, List<LeftBean> items) {
			super(context, viewResourceId, items);
			this.items = items;

		}

		@SuppressLint("ResourceAsColor")
		@Override// 把parentnames添加到list 中
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.frame_food_list_parent_row, null);
			}

			TextView preant_name = (TextView) view.findViewById(R.id.preant_name);
			// Row 0 gets the hot-food icon when the restaurant supports hot foods.
			if (position == 0 && mCurrentRestaurant.businessDetails.SupportHotFoods == 1
					&& Globals.instance().hotFoodList != null) {

				preant_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hotfood, 0, 0, 0);

			} else {
				preant_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			ImageView leftRed = (ImageView) view.findViewById(R.id.left_red);

			LeftBean leftBean = items.get(position);
			preant_name.setText(leftBean.name);

			BadgeView num_icon = (BadgeView) view.findViewById(R.id.num_icon);
			// The badge shows the summed quantity of the entry's category from selectCountMap,
			// e.g. 1.5, or 2 for 2.0; it appears only while count is positive.
			if (leftBean.count > 0) {
				float f = selectCountMap.get(leftBean.foodCategoryID);
				String str1 = String.valueOf(f);
				String[] nstr1 = str1.split("\\.");
				if ("0".equals(nstr1[1])) {
					num_icon.setText(nstr1[0]);
				} else {
					num_icon.setText(str1);
				}

				num_icon.setVisibility(View.VISIBLE);
			} else {
				num_icon.setVisibility(View.GONE);
			}

			// The row at pos is drawn highlighted with the red marker; all other rows use the
			// normal selector.
			if (pos == position) {
				preant_name.setTextColor(getResources().getColor(R.color.navi_red));
				view.setBackgroundResource(R.drawable.ic_list_item_bg);
				leftRed.setVisibility(View.VISIBLE);
			} else {
				preant_name.setTextColor(getResources().getColor(R.color.food_left_text));
				view.setBackgroundResource(R.drawable.food_left_list_item_selector);
				leftRed.setVisibility(View.GONE);
			}
			return view;
		}
	}

	/**
	 * Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.
	 */
	public int dp2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The inverse conversion: 8 px at density 1.5 gives 5.33 + 0.5, which truncates to 5.
	 */
	public int px2dp(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * A child tap opens the detail dialog and stores the food id in Globals.foodID for the
	 * dialog's plus and minus. In browsing mode a set keyword is cleared, otherwise forbidRefresh
	 * makes the next initData keep the list; returning false there leaves the event to the list.
	 */
	OnChildClickListener childListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			boolean flag;
			if (Globals.instance().isStroll) {
				@SuppressWarnings("unchecked")
				Map<String, String> data = (Map<String, String>) adapter.getChild(groupPosition, childPosition);
				Globals.instance().foodID = data.get("id");
				showSelectDialog(Globals.instance().foodID);
                if (Globals.instance().foodKeyword != null) {
                    Globals.instance().foodKeyword = null;
                } else {
                    forbidRefresh = true;
                }
				flag = false;// 不捕获事件 捕获后分组不可点击
			} else {
				@SuppressWarnings("unchecked")
				Map<String, String> data = (Map<String, String>) adapter.getChild(groupPosition, childPosition);
				Globals.instance().foodID = data.get("id");
				showSelectDialog(Globals.instance().foodID);
				flag = true;
			}
			return flag;
		}
	};


	/**
	 * Broadcasts the loading state as a bundle with show and isForbidden under the
	 * FOODANIMATIONCONTROLER action.
	 */
	private void foodAnimationControler(boolean show, boolean isForbidden) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("show", show);
		bundle.putBoolean("isForbidden", isForbidden);
		intent.putExtra("bundle", bundle);
		intent.setAction("com.ralsario.FOODANIMATIONCONTROLER");
		this.sendBroadcast(intent);

	}

	/**
	 * Registers both receivers after a successful load; onDestroy unregisters whichever of them
	 * exist.
	 */
	private void registerReceiver() {
		changeFoodActivityVariable = new ChangeFoodActivityVariable();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralsario.CHANGEFOODACTIVITYVARIABLE");
		registerReceiver(changeFoodActivityVariable, intentFilter);

		freshLeftReceiver = new FreshLeftReceiver();
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("notify_left_changed");
		registerReceiver(freshLeftReceiver, intentFilter2);
	}

	/**
	 * Reads the string value from the bundle extra: isShowFoodDital or isDoSomeing clears the flag
	 * of that name, and any other value does nothing.
	 */
	public class ChangeFoodActivityVariable extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getBundleExtra("bundle");
			String value = bundle.getString("string");
			if ("isShowFoodDital".equals(value)) {
				isShowFoodDital = false;
			} else if ("isDoSomeing".equals(value)) {
				isDoSomeing = false;

			}

		}

	}

	/**
	 * A notify_left_changed broadcast with an int position, defaulting to 0, highlights and
	 * scrolls the left list to that row.
	 */
	class FreshLeftReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int position = intent.getIntExtra("position", 0);
			notifyLeftChanged(position);
		}
	}
}
