/*
 * Shows a sliding shopping-cart panel for a restaurant ordering screen. It inflates a layout with
 * a dish list, a separate water-bar list, a coupon row and a bottom bar with the total, a badge
 * and order buttons, then slides the panel vertically with a Scroller. The host passes in the
 * cart, business details, food categories and a listener through setters before any click arrives.
 * A tap on the bar, handle or icon asks the listener to refresh the cart, rebuilds both lists
 * through initCartData and then calls show() or dismiss(). The shared isShow flag decides whether
 * the inline bar views or their pop_ counterparts are visible, and every click also records an
 * analytics event.
 */
package com.ralsario.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.DishAdapter;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.listener.OnCartChangeListener;
import com.ralsario.listener.shortPartCkeckedListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.Profile;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AnimationUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartView extends RelativeLayout implements View.OnClickListener ,AnimationUtil.addViewToCartAnim{

	protected static final String TAG = "CartView";
	/**
	 * Adapter for the food items; showDishItems replaces it on every rebuild, and waterAdapter
	 * below is handled the same way for water-bar items.
	 */
	private DishAdapter dishAdapter;
	private DishAdapter waterAdapter;
	private ListViewForScrollView mDishitem;
	private ListViewForScrollView waterBarList;
	private ImageView img_cart_bg;
	private RelativeLayout cartpop_icon;
	private RelativeLayout bottomBar;
	private TextView message_money;
	private BadgeView popmessage;
	private ImageView img_cart;
	private LinearLayout mBottomLayout;
	private LinearLayout linearlayout;
	private Button orderBarButton;

	private TextView clear_cart;
	public boolean mOutsideTouchable = true;

	private OnCartChangeListener listener;
	private shortPartCkeckedListener checkedListener;

	private TextView water_note;


	private BusinessDetails mBusinessDetails;

	/**
	 * Cart shared with both adapters and read by every click path; setDSCart must supply it before
	 * the bar is tapped.
	 */
	private DSCart mDSCart;

	/**
	 * Snapshot lists copied from the cart's maps by initCartData, so the adapters get ordered
	 * lists rather than map views.
	 */
	private ArrayList<DSFood> cartItems;
	private ArrayList<DSFood> waterItems;
	private LinearLayout waterBarOrder;
	private ScrollView mScrollView;

	private TextView tv_donation;
	private TextView tv_notdonation;
	private TextView tv_donationinfo;
	private LinearLayout ll_donation, ll_notdonation ,ll_donationinfo;
	private LinearLayout lay_gift;

	private LinearLayout button_bar_rest;
	/**
	 * A RelativeLayout used as the drag handle of the panel, not an android.os.Handler; its clicks
	 * are routed to onClick like the bottom bar's.
	 */
	private RelativeLayout handler;

	/**
	 * Drives the vertical slide; startMoveAnim feeds it and computeScroll reads it on each frame.
	 */
	private Scroller mScroller;

	/**
	 * Page identifier passed to the adapters and used to choose analytics event codes; while it
	 * stays at its default, no page-specific branch matches.
	 */
	private String fromPager = "";

	private View cartView;
	/**
	 * Versions of the total, note and order button shown while the panel is collapsed; the plain
	 * versions are the ones used while it is expanded.
	 */
	private TextView pop_message_money;
	private TextView pop_water_note;
	private Button pop_orderBarButton;

	private int mScreenHeigh = 0;
	private int mScreenWidth = 0;
	private int downY = 0;
	private int moveY = 0;
	private int scrollY = 0;
	private int upY = 0;
	/**
	 * Height measured inside the posted runnables of show and dismiss, once layout has given the
	 * view a size.
	 */
	private int viewHeight = 0;
	/**
	 * True while the panel is expanded; it picks which of each pair of bar views is visible, and
	 * refreshData and onClick branch on it.
	 */
	public volatile boolean isShow = false;

	/**
	 * 标签是否可以进行滑动
	 */
	public boolean mEnabled = false;
	/**
	 * Slide duration in milliseconds used by show and dismiss.
	 */
	private int mDuration = 800;

	private HashMap<String, DSFoodCategory> mFoodCategoryMap;
	private Context mContext;

	/**
	 * Each constructor stores the context and creates the Scroller before initView builds the
	 * child views.
	 */
	public CartView(Context context) {
		super(context);
		mContext = context;
		mScroller = new Scroller(context);
		initView(context);
	}

	public CartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScroller = new Scroller(context);
		initView(context);
	}

	public CartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mScroller = new Scroller(context);
		initView(context);
	}

	/**
	 * Builds the child hierarchy; setListener must run after initCartPopView because it uses the
	 * views that method looks up.
	 */
	private void initView(Context context) {
		// Children get the first chance to take focus; this view takes focus only if none of them
		// does.
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		initCartPopView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// The layout is inflated without a parent, so its root layout params are dropped and these
		// full-width, wrap-height params are applied instead.
		addView(cartView, params);
		setListener();
		setBackgroundColor(Color.argb(0, 0, 0, 0));

	}


	/**
	 * Inflates the cart layout and stores its views in the fields; clear_cart gets its click
	 * listener here and the other views get theirs in setListener.
	 */
	private void initCartPopView(Context context) {
		setBackgroundColor(Color.argb(0, 0, 0, 0));
		cartView = LayoutInflater.from(context).inflate(R.layout.cartpop, null);
		handler = (RelativeLayout) cartView.findViewById(R.id.handler);
		linearlayout = (LinearLayout) cartView.findViewById(R.id.relative_layout);
		mDishitem = (ListViewForScrollView)cartView.findViewById(R.id.lv_item);
		waterBarOrder = (LinearLayout)cartView.findViewById(R.id.waterBarOrder);
		mScrollView = (ScrollView)cartView.findViewById(R.id.scrollview);
		waterBarList = (ListViewForScrollView)cartView.findViewById(R.id.waterbar_list);
		cartpop_icon = (RelativeLayout)cartView.findViewById(R.id.cartpop_icon);
		popmessage = (BadgeView)cartView.findViewById(R.id.popmessage);
		clear_cart = (TextView) cartView.findViewById(R.id.clear_cart);
		clear_cart.setOnClickListener(this);

		//享受商家特惠
		lay_gift = (LinearLayout)cartView.findViewById(R.id.lay_gift);
		//单品或满减
		ll_donation = (LinearLayout)cartView.findViewById(R.id.ll_donation);
		tv_donation = (TextView) cartView.findViewById(R.id.tv_donation);
		ll_notdonation = (LinearLayout)cartView.findViewById(R.id.ll_notdonation);
		tv_notdonation = (TextView)cartView.findViewById(R.id.tv_notdonation);
		ll_donationinfo = (LinearLayout)cartView.findViewById(R.id.ll_donationinfo);
		tv_donationinfo = (TextView)cartView.findViewById(R.id.tv_donationinfo);


		button_bar_rest = (LinearLayout) cartView.findViewById(R.id.button_bar_rest);

		bottomBar = (RelativeLayout)cartView.findViewById(R.id.button_bar);
		img_cart = (ImageView)cartView.findViewById(R.id.img_cart);
		img_cart_bg = (ImageView)cartView.findViewById(R.id.img_cart_bg);
		mBottomLayout = (LinearLayout)cartView.findViewById(R.id.bottomlayout);
		message_money = (TextView)cartView.findViewById(R.id.message_money);
		water_note = (TextView)cartView.findViewById(R.id.water_note);
		orderBarButton = (Button)cartView.findViewById(R.id.order);

		pop_message_money = (TextView)cartView.findViewById(R.id.pop_message_money);
		pop_water_note = (TextView)cartView.findViewById(R.id.pop_water_note);
		pop_orderBarButton = (Button)cartView.findViewById(R.id.pop_order);
		// Only reached from the constructors, when isShow still holds false, so the collapsed
		// layout applies: clear is hidden and the pop total and order button are shown.
		if(isShow){
			clear_cart.setVisibility(View.VISIBLE);
			pop_message_money.setVisibility(View.GONE);
			pop_orderBarButton.setVisibility(View.GONE);
		}else{
			clear_cart.setVisibility(View.GONE);
			pop_message_money.setVisibility(View.VISIBLE);
			pop_orderBarButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Routes clicks from the bar, handle, icon and both order buttons to onClick, and registers
	 * this view with the shared AnimationUtil instance as its add-to-cart animation listener.
	 */
	private void setListener() {
		bottomBar.setOnClickListener(this);
		handler.setOnClickListener(this);
		cartpop_icon.setOnClickListener(this);
		orderBarButton.setOnClickListener(this);
		pop_orderBarButton.setOnClickListener(this);
		AnimationUtil.getInstance().setOnAddViewToCartAnimListener(this);
	}

	public void setOnCartChangeListener(OnCartChangeListener listener) {
		this.listener = listener;
	}

	public void setOnMessageBackupListener(shortPartCkeckedListener checkedListener){
		this.checkedListener = checkedListener;
	}

	public void setBusinessDetails(BusinessDetails details) {
		this.mBusinessDetails = details;
	}

	public void setDSCart(DSCart dsCart) {
		this.mDSCart = dsCart;
	}
	public void setFoodCategory(HashMap<String, DSFoodCategory> foodCategory) {
		this.mFoodCategoryMap = foodCategory;
	}

	public void setLocationView(View view) {
	}

	/**
	 * function:initCartData 设置购物车数据
	 */
	private void initCartData(DSCart cart ,boolean isShow) {

		// Food items are copied in the iteration order of the cart's map.
		cartItems = new ArrayList<DSFood>();
		for (DSFood item: cart.cartRestaurant.OrderFoodItems.values())
			cartItems.add(item);

		// WaterSubtotal is reset before it is summed, so repeated refreshes do not add up; for
		// example, items priced 3.5 at quantity 2 and 5 at quantity 1 give 12.0.
		cart.cartInfo.WaterSubtotal = 0;
		waterItems = new ArrayList<DSFood>();
		for (DSFood item: cart.cartRestaurant.WaterItems.values()) {
			waterItems.add(item);
			cart.cartInfo.WaterSubtotal += (item.Price * item.Quantity);
		}

		// The whole water-bar section is hidden when the cart has no water items.
		if(waterItems.size() > 0)
			waterBarOrder.setVisibility(View.VISIBLE);
		else
			waterBarOrder.setVisibility(View.GONE);
		// The isShow parameter hides the field and carries the state the panel is about to enter;
		// the lists are built before setOrderButton updates the labels and badge.
		showDishItems();
		setOrderButton(isShow);
		// An emptied cart collapses the panel; dismiss(1) only animates when the panel is
		// currently expanded.
		if(cartItems.size()+waterItems.size() == 0){
			dismiss(1);
		}
	}

	/**
	 * Applies the coupon first so the cart's FavorableCode is settled before new adapters receive
	 * the cart; the boolean argument is false for the dish adapter and true for the water adapter.
	 */
	private void showDishItems(){
		showMarketDonation(mBusinessDetails);
		dishAdapter = new DishAdapter(mContext, false, mDSCart ,fromPager, mFoodCategoryMap);
		dishAdapter.setOnMessageBackupListener(checkedListener);
		dishAdapter.addList(cartItems);
		mDishitem.setAdapter(dishAdapter);

		waterAdapter = new DishAdapter(mContext, true, mDSCart , fromPager,mFoodCategoryMap);
		waterAdapter.setOnMessageBackupListener(checkedListener);
		waterAdapter.addList(waterItems);
		waterBarList.setAdapter(waterAdapter);
	}

	/**
	 * With no business details the coupon row is left in whatever visibility state it already had.
	 */
	private void showMarketDonation(BusinessDetails restaurant) {
		if (restaurant != null)
			showNormalDonation(restaurant);
	}

	/**
	 * Shows the coupon row when the business has a coupon and hides it otherwise.
	 */
	private void showNormalDonation(BusinessDetails restaurant) {
		if (restaurant.Coupon != null)
		{
			// The coupon code is kept on the cart only once ActualReceipt reaches RestrictMoney;
			// for example, a limit of 30 with 25 received clears the code.
			if(restaurant.Coupon.RestrictMoney <= mDSCart.cartInfo.ActualReceipt)
				mDSCart.cartRestaurant.FavorableCode = restaurant.FavorableCode;
			else
				mDSCart.cartRestaurant.FavorableCode = "";

			// A zero threshold uses the string that takes only the description; otherwise the
			// string also receives the threshold amount.
			if(restaurant.Coupon.RestrictMoney == 0.0)
				tv_notdonation.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.affirmdish_donation),restaurant.Coupon.Description));
			else
				tv_notdonation.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.affirmdish_notdonation), restaurant.Coupon.RestrictMoney,
						restaurant.Coupon.Description));
			// Only the notdonation line of the coupon row is shown; the other two lines are always
			// hidden here.
			ll_donation.setVisibility(View.GONE);
			ll_donationinfo.setVisibility(View.GONE);
			ll_notdonation.setVisibility(View.VISIBLE);
			lay_gift.setVisibility(View.VISIBLE);
		}
		else
			lay_gift.setVisibility(View.GONE);
	}

	/**
	 * function:refreshData 刷新购物车的数据
	 */
	public void refreshData() {
		// A collapsed panel is not rebuilt here; onClick rebuilds it through initCartData when it
		// is next opened.
		if(isShow)
			initCartData(mDSCart , isShow);

	}

	/**
	 * function:setOrderButton
	 */
	public void setOrderButton(boolean isShow) {
		// Besides the icon images, sets the text, selected state and clickability of both order
		// buttons; every branch dereferences mBusinessDetails, so it must be set first.
		if(mDSCart != null){
			// The cart icon uses its full images when either map has entries and its empty images
			// otherwise.
			if (mDSCart.cartRestaurant.OrderFoodItems.size() > 0 || mDSCart.cartRestaurant.WaterItems.size() > 0){
				img_cart_bg.setImageResource(R.drawable.cart_background_normal);
				img_cart.setImageResource(R.drawable.cart_normal);

			} else {
				img_cart_bg.setImageResource(R.drawable.cart_background_empty);
				img_cart.setImageResource(R.drawable.cart_empty);
			}
			// Shortfall case: with a minimum of 20, Subtotal 15 and PackagingCost 2, x is 3 and is
			// shown with two decimals while both buttons stay disabled; WaterSubtotal does not
			// count toward the minimum.
			if(mBusinessDetails.MinConsumption != 0 && mDSCart.cartInfo.Subtotal + mDSCart.cartInfo.PackagingCost  < mBusinessDetails.MinConsumption) {
				float x = mBusinessDetails.MinConsumption
						- (mDSCart.cartInfo.Subtotal + mDSCart.cartInfo.PackagingCost);
				orderBarButton.setText(String.format(getResources().getString(R.string.min_consumption_difference), String.valueOf(StringUtils.getDecimalNumber(x, 2))));
				pop_orderBarButton.setText(String.format(getResources().getString(R.string.min_consumption_difference), String.valueOf(StringUtils.getDecimalNumber(x, 2))));

				orderBarButton.setSelected(false);
				orderBarButton.setClickable(false);

				pop_orderBarButton.setSelected(false);
				pop_orderBarButton.setClickable(false);
			}

			else if (mBusinessDetails.MinConsumption == 0 && mDSCart.cartRestaurant.OrderFoodItems.size() == 0)
			{
				orderBarButton.setText(getResources().getString(R.string.jump_to_review_order));
				orderBarButton.setSelected(false);
				orderBarButton.setClickable(false);

				pop_orderBarButton.setText(getResources().getString(R.string.jump_to_review_order));
				pop_orderBarButton.setSelected(false);
				pop_orderBarButton.setClickable(false);
			}

			else if(mBusinessDetails.MinConsumption != 0 && (mDSCart.cartInfo.Subtotal + mDSCart.cartInfo.PackagingCost  >= mBusinessDetails.MinConsumption) ||
					(mBusinessDetails.MinConsumption == 0 && mDSCart.cartRestaurant.OrderFoodItems.size() > 0)){
				orderBarButton.setText(getResources().getString(R.string.jump_to_review_order));
				orderBarButton.setSelected(true);
				orderBarButton.setClickable(true);

				pop_orderBarButton.setText(getResources().getString(R.string.jump_to_review_order));
				pop_orderBarButton.setSelected(true);
				pop_orderBarButton.setClickable(true);
			}
		}
		else{
			// With no cart, the full minimum is shown as the amount still missing.
			if (mBusinessDetails.MinConsumption != 0){
				orderBarButton.setText(String.format(getResources().getString(R.string.min_consumption_difference), StringUtils.getDecimalNumber(mBusinessDetails.MinConsumption, 2)));
				pop_orderBarButton.setText(String.format(getResources().getString(R.string.min_consumption_difference), StringUtils.getDecimalNumber(mBusinessDetails.MinConsumption, 2)));
			}
		}
		// The badge and totals are refreshed only when a cart exists.
		if (mDSCart != null)
			setCartNum(mDSCart ,isShow);
	}

	/**
	 * function:setCartNum 设置购物车数量
	 */
	public void setCartNum(DSCart currentCart ,boolean isShow) {
		// Sums the quantities of all food and water items to produce the badge count.
		float nums = 0;
		Set<Map.Entry<String, DSFood>> set = currentCart.cartRestaurant.OrderFoodItems
				.entrySet();
		Iterator<Map.Entry<String, DSFood>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, DSFood> me = it
					.next();
			// Raises each quantity to at least MinOrderQuantity and writes it back into the cart
			// item; for example, a quantity of 1 with a minimum of 2 becomes 2, and 2 is added to
			// nums.
			me.getValue().Quantity = me.getValue().Quantity > me.getValue().MinOrderQuantity ? me
					.getValue().Quantity
					: me.getValue().MinOrderQuantity;
					nums = nums + me.getValue().Quantity;
		}
		Set<Map.Entry<String, DSFood>> set1 = currentCart.cartRestaurant.WaterItems.entrySet();
		Iterator<Map.Entry<String, DSFood>> it1 = set1.iterator();
		while (it1.hasNext()) {
			Map.Entry<String, DSFood> me = it1.next();
			me.getValue().Quantity = me.getValue().Quantity > me.getValue().MinOrderQuantity ? me
					.getValue().Quantity
					: me.getValue().MinOrderQuantity;
					nums = nums + me.getValue().Quantity;
		}
		if (nums > 0) {
			// The count is formatted with at most one decimal digit.
			String number = StringUtils.decimalFormat(nums, "#######.#");
			// The total adds food, water and packaging and is rounded to two decimals, then parsed
			// back to a float and formatted again for both money labels.
			String Subtotal = "" + StringUtils.getDecimalNumber(currentCart.cartInfo.Subtotal + currentCart.cartInfo.WaterSubtotal + currentCart.cartInfo.PackagingCost, 2);
			message_money.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.revieworder_price1), StringUtils.getDecimalNumber(Float.valueOf(Subtotal), 2)));
			pop_message_money.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.revieworder_price1), StringUtils.getDecimalNumber(Float.valueOf(Subtotal), 2)));
			//只有水吧
			if(currentCart.cartRestaurant.OrderFoodItems.size() == 0)
			{
				water_note.setText(mContext.getResources().getString(R.string.order_note));
				pop_water_note.setText(mContext.getResources().getString(R.string.order_note));
				message_money.setVisibility(View.GONE);
				pop_message_money.setVisibility(View.GONE);
				if(isShow){
					water_note.setVisibility(View.VISIBLE);
					pop_water_note.setVisibility(View.GONE);
				}else{
					water_note.setVisibility(View.INVISIBLE);
					pop_water_note.setVisibility(View.VISIBLE);
				}
			}
			else{
				// In the collapsed branch, message_money and water_note keep whatever visibility
				// they had before.
				if(isShow){
					message_money.setVisibility(View.VISIBLE);
					water_note.setVisibility(View.GONE);
					pop_message_money.setVisibility(View.GONE);
					pop_water_note.setVisibility(View.GONE);
				}else{
					pop_message_money.setVisibility(View.VISIBLE);
					pop_water_note.setVisibility(View.GONE);
				}
			}
			popmessage.setVisibility(View.VISIBLE);
			popmessage.setText(number);
		} else {
			message_money.setVisibility(View.GONE);
			water_note.setVisibility(View.VISIBLE);
			water_note
			.setText(mContext.getResources().getString(R.string.no_order_note));
			message_money.setText("¥0");

			pop_message_money.setVisibility(View.GONE);
			pop_water_note.setVisibility(View.VISIBLE);
			pop_water_note
			.setText(mContext.getResources().getString(R.string.no_order_note));
			pop_message_money.setText("¥0");
			popmessage.setVisibility(View.INVISIBLE);
			popmessage.setText("0");
		}
	}

	/**
	 * function:setRestaurantStatus 设置餐厅的状态
	 */
	public void setRestaurantStatus() {

		// Type 4 replaces the handle and bottom bar with the rest bar; any other type scrolls the
		// content down by 44dp within 5 ms and shows the handle and bar.
		if(AppUtil.getRestaurantType(mBusinessDetails) == 4){
			handler.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			button_bar_rest.setVisibility(View.VISIBLE);
		}else {
			startMoveAnim(0 , -DensityUtils.dip2px(44), 5);
			handler.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			button_bar_rest.setVisibility(View.GONE);

		}

	}

	/**
	 * function:setClickable 设置是否可点击
	 */
	@Override
	public void setClickable(boolean clickable) {
		// Only the two order buttons are changed; super.setClickable is not called, so this view's
		// own clickable flag is left as it was.
		orderBarButton.setClickable(clickable);
		pop_orderBarButton.setClickable(clickable);
	}

	/**
	 * function:getLocationInWindow 获取坐标
	 */
	public void getLocationInWindow() {
		// Writes the badge's window coordinates into the session's endLocation array, which must
		// hold at least two ints.
		popmessage.getLocationInWindow(RalsaRioSession.getInstance().endLocation);
	}

	public void setOrderText(int stringID) {
		orderBarButton.setText(stringID);
		pop_orderBarButton.setText(stringID);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The profile is read once and used by every case of the switch below.
		Profile profile = AppUtil.getProfile();
		switch (v.getId()) {
		case R.id.button_bar:
		case R.id.handler:
		case R.id.cartpop_icon:
		{
			// Segmentation fields go in a fixed order: IMEI, collect version, page, mobile,
			// restaurant name, area ID and restaurant ID, with an empty entry for any missing
			// part.
			List<String> segmentation = new ArrayList<String>();
			segmentation.add(DeviceInfoUtils
					.getIMEI(mContext));
			segmentation.add(AppUtil.getCollectVersion());
			segmentation.add(fromPager);
			segmentation
			.add((profile != null && profile.PersonalInformation != null && profile.PersonalInformation.Mobile != null) ? profile.PersonalInformation.Mobile
					: "");
			segmentation
			.add((mBusinessDetails == null ? "" : mBusinessDetails.Name));
			segmentation
			.add((mBusinessDetails == null ? ""
					: (mBusinessDetails.AreaID + "")));
			segmentation
			.add((mBusinessDetails == null ? ""
					: (mBusinessDetails.RestaurantID + "")));
			//点击购物车
			if(TextUtils.equals(fromPager, CollectConstant.SetMealMarketActivity))
				Collect.sharedInstance()
				.recordEvent(
						"f-50",
						AddressUtil
						.getCoordinates("gpsLongitude"),
						AddressUtil
						.getCoordinates("gpsLatitude"),
						segmentation);
			else
				Collect.sharedInstance()
				.recordEvent(
						"f-16",
						AddressUtil
						.getCoordinates("gpsLongitude"),
						AddressUtil
						.getCoordinates("gpsLatitude"),
						segmentation);
			MobclickAgent.onEvent(mContext, "Click_ShoppingCart");
			// The listener is asked to update the cart before it is read; both the listener and
			// mDSCart must be set, or this throws.
			listener.setDSCart();
			// A tap with an empty cart records the event but neither opens nor closes the panel.
			if(mDSCart.cartRestaurant.OrderFoodItems.size() != 0 || mDSCart.cartRestaurant.WaterItems.size() != 0){
				// Passes the opposite of isShow so the bar views are laid out for the state the
				// panel is about to enter; show or dismiss(2) then updates the flag.
				initCartData(mDSCart , !isShow);
				if(!isShow){
					show();
				}else{
					dismiss(2);
				}
			}

		}
		break;
		case R.id.clear_cart:
		{
			List<String> segmentation = new ArrayList<String>();
			segmentation.add(DeviceInfoUtils
					.getIMEI(mContext));
			segmentation.add(AppUtil.getCollectVersion());
			segmentation.add(fromPager);
			segmentation
			.add((profile != null && profile.PersonalInformation != null && profile.PersonalInformation.Mobile != null) ? profile.PersonalInformation.Mobile
					: "");
			segmentation
			.add((mBusinessDetails == null ? "" : mBusinessDetails.Name));
			segmentation
			.add((mBusinessDetails == null ? ""
					: (mBusinessDetails.AreaID + "")));
			segmentation
			.add((mBusinessDetails == null ? ""
					: (mBusinessDetails.RestaurantID + "")));
			//清空
			if(TextUtils.equals(fromPager, CollectConstant.SetMealMarketActivity))
				Collect.sharedInstance()
				.recordEvent(
						"f-53",
						AddressUtil
						.getCoordinates("gpsLongitude"),
						AddressUtil
						.getCoordinates("gpsLatitude"),
						segmentation);
			else
				Collect.sharedInstance()
				.recordEvent(
						"f-19",
						AddressUtil
						.getCoordinates("gpsLongitude"),
						AddressUtil
						.getCoordinates("gpsLatitude"),
						segmentation);
			// The listener updates the cart and then clears it; this view does not refresh itself
			// here.
			listener.setDSCart();
			listener.clearCart();
		}
		break;
		case R.id.pop_order:
		case R.id.order:
		{
			List<String> segmentation = new ArrayList<String>();
			segmentation.add(DeviceInfoUtils.getIMEI(mContext));
			segmentation.add(AppUtil.getCollectVersion());
			segmentation.add(fromPager);
			segmentation.add(( profile != null && profile.PersonalInformation != null && profile.PersonalInformation
					.Mobile != null) ? profile.PersonalInformation.Mobile : "");
					segmentation.add(( mBusinessDetails == null ? "" : mBusinessDetails.Name));
					segmentation.add(( mBusinessDetails == null ? ""
							: (mBusinessDetails.AreaID + "")));
					segmentation.add(( mBusinessDetails == null ? ""
							: (mBusinessDetails.RestaurantID + "")));
					// The order event receives an eighth segmentation entry: a JSON array of
					// objects holding foodName and foodQuantity for each food item; water items
					// are not included.
					if(mDSCart!=null){
						if(mDSCart.cartRestaurant!=null){
							if(mDSCart.cartRestaurant.OrderFoodItems!=null){
								Iterator<Map.Entry<String, DSFood>> it= mDSCart.cartRestaurant.OrderFoodItems.entrySet().iterator();
								JSONArray jsonArray = new JSONArray();
								try {
									while(it.hasNext()){
										DSFood food = it.next().getValue();
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("foodName", food.Name);
										jsonObject.put("foodQuantity", food.Quantity);
										jsonArray.put(jsonObject);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								segmentation.add(jsonArray.toString());
								// Pages other than the two checked here record no event but still
								// proceed to toOrder.
								if(TextUtils.equals(fromPager, CollectConstant.SetMealMarketActivity))
									Collect.sharedInstance()
									.recordEvent(
											"f-49",
											AddressUtil.getCoordinates("gpsLongitude"),
											AddressUtil.getCoordinates("gpsLatitude"),
											segmentation);
								else if(TextUtils.equals(fromPager, CollectConstant.DishesInfo))
									Collect.sharedInstance()
									.recordEvent(
											"f-15",
											AddressUtil.getCoordinates("gpsLongitude"),
											AddressUtil.getCoordinates("gpsLatitude"),
											segmentation);
								listener.toOrder();
							}
						}
					}
		}

		default:
			break;
		}
	}

	public void startAnimation() {
		// Plays the scale resource animation on the cart icon.
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale);
		img_cart.startAnimation(anim);
	}

	@Override
	public void onAnimEnd() {
		// Pulses the cart icon on both axes together from 0.8 up to 1.3 and back to 1, over 200
		// ms.
		ObjectAnimator scaleYAnim=ObjectAnimator.ofFloat(img_cart, "scaleY", 0.8f, 1.3f, 1);
		ObjectAnimator scaleXAnim=ObjectAnimator.ofFloat(img_cart, "scaleX", 0.8f, 1.3f, 1);
		AnimatorSet animSet=new AnimatorSet();
		animSet.play(scaleYAnim).with(scaleXAnim);
		animSet.setDuration(200);
		animSet.start();
	}

	/**
	 * 该标签栏是不是能够被移动
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// While sliding is disabled, touches are never intercepted and all of them reach the
		// children; once enabled, the decision is left to RelativeLayout.
		if (!mEnabled) {
			return false;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 开始滑动
	 */
	public void startMoveAnim(int startY, int dy, int duration) {
		// Starts the scroller from startY by dy; invalidate leads the framework to call
		// computeScroll on the next draw.
		mScroller.startScroll(0, startY, 0, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the scroller is running, each frame moves the content to its current offset and
		// posts another redraw to keep the animation going.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public void show() {
		// Posted so that getHeight is read after layout; for example, with a height of 400px and
		// 70dp equal to 140px, the scroll runs from -260 to 0, moving the panel from showing only
		// its top 70dp to being fully in place.
		post(new Runnable() {
			@Override
			public void run() {
				viewHeight = CartView.this.getHeight();
				startMoveAnim(-viewHeight + DensityUtils.dip2px(70),
						viewHeight - DensityUtils.dip2px(70), mDuration);
				Log.e("CartView", "viewHeight:" + viewHeight);
			}
		});

		// The listener and the bar views are updated at once, before the posted slide starts.
		listener.isShow(true);
		clear_cart.setVisibility(View.VISIBLE);
		pop_message_money.setVisibility(View.GONE);
		pop_orderBarButton.setVisibility(View.GONE);
		isShow = true;
		Log.d("isShow","true");
	}

	public void dismiss(int type) {
		// Slides from 0 back to -(height - 70dp), leaving the top 70dp visible; when the panel is
		// already collapsed, nothing animates and only the flag is reset.
		if(isShow){
			post(new Runnable() {
				@Override
				public void run() {
					viewHeight = CartView.this.getHeight();
					startMoveAnim(0, -viewHeight + DensityUtils.dip2px(70), mDuration);
					Log.e("CartView", "viewHeight:" + viewHeight);
				}
			});

			listener.isShow(false);
			clear_cart.setVisibility(View.GONE);
			pop_message_money.setVisibility(View.GONE);
			// One fade-in animation object is shared by the views animated in each branch below.
			Animation ainm = AnimationUtils.loadAnimation(mContext, R.anim.alphain);
			// Type 1 comes from an emptied cart: after 500 ms only the pop order button fades in
			// and is made visible when the fade ends.
			if(type == 1){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pop_orderBarButton.startAnimation(ainm);
					}
				}, 500);

				ainm.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
                        pop_orderBarButton.setVisibility(View.VISIBLE);
					}
				});
			}else if(type == 2){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mDSCart.cartRestaurant.OrderFoodItems.size() != 0 ){
							pop_message_money.startAnimation(ainm);
						}
						pop_orderBarButton.startAnimation(ainm);
					}
				}, 500);

				ainm.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if(!isShow){
							if(mDSCart.cartRestaurant.OrderFoodItems.size() == 0 ){
								pop_message_money.setVisibility(View.GONE);
							}else{
								pop_message_money.setVisibility(View.VISIBLE);
							}
							pop_orderBarButton.setVisibility(View.VISIBLE);
						}
					}
				});
			}else{
				// Any other type shows the pop views at once, without a fade.
				if(mDSCart.cartRestaurant.OrderFoodItems.size() == 0 ){
					pop_message_money.setVisibility(View.GONE);
				}else{
					pop_message_money.setVisibility(View.VISIBLE);
				}
				pop_orderBarButton.setVisibility(View.VISIBLE);
			}
		}
		// The flag is cleared even when the panel was already collapsed.
		isShow = false;
		Log.d("isShow", "false");
	}

	public boolean isShow() {
		return isShow;
	}

	public void setFromPage(String string) {
		fromPager = string;
	}


	public boolean isSlidingEnabled() {
		return mEnabled;
	}

	public void setSlidingEnabled(boolean enabled) {
		this.mEnabled = enabled;
	}


	public void setOutsideTouchable(boolean outsideTouchable) {
		this.mOutsideTouchable = outsideTouchable;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Static helpers that return the default display's width, or height below, in pixels, from its
	 * DisplayMetrics.
	 */
	public static int getWindowWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getWindowHeigh(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
