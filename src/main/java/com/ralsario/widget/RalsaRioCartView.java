/*
 * A cart bar widget for a restaurant ordering screen that shows the item count, the total and the
 * order button state, and slides open a list of the foods and drinks in the cart. The constructors
 * inflate the layout, bind the widgets and register the click listeners. The host then supplies
 * the cart, the business details, the listeners and the page name through setters. Several paths
 * read mDSCart, mBusinessDetails and cartChangeListener without a null check, so those must be set
 * before clicks or refreshes arrive. Clicking the handler or the icon rebuilds the item lists in
 * initCartData, sizes the panel and toggles it with slide animations, and isShow tells the
 * animation end handler whether to hide it.
 */
package com.ralsario.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.collect.Collect;
import com.ralsario.adapter.DishAdapter;
import com.ralsario.listener.OnCartChangeListener;
import com.ralsario.listener.shortPartCkeckedListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AnimationUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.LogUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.Profile;
import com.ralsario.models.utils.RalsaRioSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车View
 */
public class RalsaRioCartView extends RelativeLayout implements View.OnClickListener, AnimationUtil.addViewToCartAnim {

	/**
	 * Passed to DishAdapter when the adapter is created and again on each refresh.
	 */
	private HashMap<String, DSFoodCategory> mFoodCategoryMap;
	private DSCart mDSCart;
	private BusinessDetails mBusinessDetails;
	/**
	 * Given to DishAdapter only when the adapter is first created; setCartInfo does not carry it,
	 * so later changes do not reach an existing adapter.
	 */
	private float additionLimit;
	private View mRalsaRioCartView;
	private String fromPager = "";
	/**
	 * Filled by ButterKnife.bind in initCartView from the inflated layout; each of these fields is
	 * null until then.
	 */
	@Bind(R.id.cartview_show_bg)
	InterceptEventRelativeLayout mCartViewShowBg;

	@Bind(R.id.cartview_clear)
	TextView clear_cart;
	@Bind(R.id.dishitem)
	RecyclerView mDishitem;
	@Bind(R.id.cartview_food_list)
	LinearLayout mCartViewFoodList;
	@Bind(R.id.button_bar_rest)
	LinearLayout button_bar_rest;
	@Bind(R.id.water_note)
	TextView water_note;
	@Bind(R.id.message_money)
	TextView message_money;
	@Bind(R.id.orderBarButton)
	Button orderBarButton;
	@Bind(R.id.handler)
	RelativeLayout handler;
	@Bind(R.id.img_cart_bg)
	ImageView img_cart_bg;
	@Bind(R.id.img_cart)
	ImageView img_cart;
	@Bind(R.id.pop_message)
	BadgeView popmessage;
	@Bind(R.id.cartpop_icon)
	RelativeLayout cartpop_icon;
	@Bind(R.id.rl_purchase_price_increases_prompt)
	RelativeLayout mRlPurchasePriceIncreasesPrompt;
	@Bind(R.id.tv_purchase_price_increases_prompt)
	TextView mTvPurchasePriceIncreasesPrompt;

	private DishAdapter dishAdapter;
	private OnCartChangeListener cartChangeListener;
	private shortPartCkeckedListener checkedListener;
	private PurchasePriceIncreasesListener purchasePriceIncreasesListener;
	/**
	 * Rebuilt from the cart maps on every initCartData and read by getMoveUpHeight and the
	 * adapter; null before the first call.
	 */
	private ArrayList<DSFood> foodItems;
	private ArrayList<DSFood> waterItems;
	private Context mContext;
	/**
	 * Upper bound for the list panel height, set to five eighths of the screen height in
	 * initCartView.
	 */
	private int mCartViewMaxHeight;

	/**
	 * 标记当前购物车是否被打开
	 */
	public volatile boolean isShow = false;

	public RalsaRioCartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}

	public RalsaRioCartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView(context);
	}

	public RalsaRioCartView(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}

	/**
	 * Counts entries flagged with IsAdditionFood == 1, skipping null entries; returns 0 for a null
	 * or empty list. Drinks are not counted.
	 */
	private int getAdditionFoodCount() {
		int result = 0;
		if (foodItems != null && foodItems.size() > 0) {
			for (DSFood tmp : foodItems) {
				if (tmp != null && tmp.IsAdditionFood == 1) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * Estimates the list panel height from row counts in dp units, converting each term with
	 * dip2px, then caps it at mCartViewMaxHeight. Needs waterItems, foodItems, mBusinessDetails
	 * and mDSCart to be set, so it only runs after initCartData has built the lists.
	 */
	private int getMoveUpHeight() {
		int result = 0;
		int waterHeight = 0;
		int couponHeight = 0;
		int increasesHeight = 0;

		if (waterItems.size() > 0) {
			waterHeight = DensityUtils.dip2px(20);// 饮料部分
		}
		if (mBusinessDetails.Coupon != null) {
			couponHeight = DensityUtils.dip2px(60);// 优惠劵
		}
		// Adds 30dp only while the price-increase prompt is visible, so
		// setRlPurchasePriceIncreasesPrompt must run before initCartData for the height to include
		// it.
		if (mRlPurchasePriceIncreasesPrompt.getVisibility() == View.VISIBLE) {
			increasesHeight = DensityUtils.dip2px(30);
		}

		// A nonzero PackagingCost reserves one extra 60dp row. Example: 2 foods (1 flagged as
		// addition), 1 drink, packaging set, coupon present, prompt hidden gives 20 + 4*60 + 15 +
		// 25 + 60 = 360dp.
		if (mDSCart.cartInfo.PackagingCost != 0) {
			result = (waterHeight + ((waterItems.size() + foodItems.size() + 1) * DensityUtils.dip2px(60)) + getAdditionFoodCount() * DensityUtils.dip2px(15)) + DensityUtils.dip2px(25) + couponHeight + increasesHeight;
		} else {
			result = (waterHeight + ((waterItems.size() + foodItems.size()) * DensityUtils.dip2px(60)) + getAdditionFoodCount() * DensityUtils.dip2px(15)) + DensityUtils.dip2px(25) + couponHeight + increasesHeight;
		}
		// On a 1920px-tall screen the cap is 1200px, and any larger estimate is cut to that.
		if (result > mCartViewMaxHeight) {
			result = mCartViewMaxHeight;
		}
		return result;
	}

	/**
	 * Copies the cart map values into lists, recomputes the drink subtotal, refreshes the adapter
	 * and the button state, then sizes the panel. An empty cart closes the panel at once.
	 */
	private void initCartData(DSCart mDSCart, boolean withAnim) {
		foodItems = new ArrayList<DSFood>();
		Collection<DSFood> foods = mDSCart.cartRestaurant.OrderFoodItems.values();
		// 得到所有菜
		for (DSFood food : foods) {
			foodItems.add(food);
		}
		// Zeroed first so that repeated calls recompute the drink subtotal rather than add to it.
		// This must finish before setOrderButton, because setCartNum adds WaterSubtotal into the
		// displayed total.
		mDSCart.cartInfo.WaterSubtotal = 0;
		waterItems = new ArrayList<DSFood>();
		Collection<DSFood> waterfoods = mDSCart.cartRestaurant.WaterItems.values();
		for (DSFood food : waterfoods) {
			waterItems.add(food);
			mDSCart.cartInfo.WaterSubtotal += (food.Price * food.Quantity);
		}
		showDishItems();

		setOrderButton(withAnim);
		// Sets the panel height directly on its layout params before show runs the slide-in
		// animation.
		mCartViewFoodList.getLayoutParams().height = getMoveUpHeight();

		if ((foodItems.size() + waterItems.size()) == 0) {
			// dismiss(1) hides without animation but still notifies cartChangeListener and clears
			// isShow.
			dismiss(1);
		}
	}

	private void initCartView(Context context) {

		// Integer arithmetic, so the result is rounded down.
		mCartViewMaxHeight = DeviceInfoUtils.getScreenHeight(mContext) * 5 / 8;
		// Inflated with no parent, so the root gets its layout params only when initView adds it.
		mRalsaRioCartView = LayoutInflater.from(context).inflate(R.layout.cartview, null);
		ButterKnife.bind(this, mRalsaRioCartView);
		clear_cart.setOnClickListener(this);
	}

	/**
	 * Order matters: inflate and bind first, then add the layout as a child, then setListener.
	 * setListener dereferences the bound fields, which are still null before binding.
	 */
	private void initView(Context context) {
		// With FOCUS_AFTER_DESCENDANTS this layout takes focus only when none of its children want
		// it.
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		initCartView(context);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(mRalsaRioCartView, params2);

		setListener();
	}

	/**
	 * The first call creates the adapter and attaches it to the RecyclerView with a vertical
	 * linear layout. Later calls push the current cart, page, categories and listener into the
	 * existing adapter and refresh it.
	 */
	private void showDishItems() {
		if (dishAdapter == null) {
			dishAdapter = new DishAdapter(mContext, mDSCart, fromPager, mFoodCategoryMap, mBusinessDetails, additionLimit);
			dishAdapter.setCheckedListener(checkedListener);
			dishAdapter.setItems(foodItems, waterItems);

			LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
			mDishitem.setLayoutManager(mLayoutManager);
			mDishitem.setAdapter(dishAdapter);
		} else {
			dishAdapter.setCartInfo(mDSCart, fromPager, mFoodCategoryMap, mBusinessDetails);
			dishAdapter.setCheckedListener(checkedListener);
			dishAdapter.setItems(foodItems, waterItems);
			dishAdapter.refresh();
		}
	}

	/**
	 * 1: 直接隐藏, 2: 通过动画隐藏
	 */
	public void dismiss(int dismissType) {
		// Type 1 hides both views at once. Type 2 plays the out animation only if the panel is
		// open, and startMoveAnim's end handler hides the views because isShow is already false by
		// then. Any other value hides nothing.
		switch (dismissType) {
		case 1:
			mCartViewShowBg.setVisibility(View.GONE);
			mCartViewFoodList.setVisibility(View.GONE);
			break;
		case 2:
			if (isShow) {
				startMoveAnim(R.anim.anim_cart_window_out, false);
			}
			break;
		default:
			break;
		}
		// Runs for every dismiss type, even when the panel was not open, so the listener may
		// receive repeated false notifications.
		cartChangeListener.isShow(false);
		isShow = false;
	}

	/**
	 * View.getLocationInWindow needs endLocation to be an int array of at least two elements; it
	 * writes x and then y.
	 */
	public void getLocationInWindow() {
		// 标记购物车的指向结束位置
		popmessage.getLocationInWindow(RalsaRioSession.getInstance().endLocation);
	}

	public boolean isShow() {
		return isShow;
	}

	/**
	 * Registered with AnimationUtil in setListener. It clears any animation still on the cart icon
	 * before replaying anim_cart_shop, so the effect restarts from the beginning.
	 */
	@Override
	public void onAnimEnd() {
		LogUtil.debug("id = " + toString());
		img_cart.clearAnimation();
		startAnimation();
	}

	@Override
	public void onClick(View v) {
		// Fetched once for every branch. It is only used for the mobile entry of the tracking
		// lists, which falls back to an empty value when the profile is missing.
		Profile p = AppUtil.getProfile();
		switch (v.getId()) {
		case R.id.cartview_show_bg:
			dismiss(2);
			break;
		case R.id.handler:
		case R.id.cartpop_icon:

			// Each tracking list holds seven entries in a fixed order: device id, user id, page,
			// mobile, restaurant name, area id and restaurant id. The order branch appends an
			// eighth entry.
			List<String> tracks0 = new ArrayList<String>();
			tracks0.add(DeviceInfoUtils.getIMEI(mContext));
			tracks0.add(AppUtil.getUserId());
			tracks0.add(fromPager);
			tracks0.add(p != null && p.PersonalInformation != null && p.PersonalInformation.Mobile != null ? p.PersonalInformation.Mobile : "");
			tracks0.add(mBusinessDetails == null ? "" : mBusinessDetails.Name);
			tracks0.add(mBusinessDetails == null ? "" : mBusinessDetails.AreaID + "");
			tracks0.add(mBusinessDetails == null ? "" : mBusinessDetails.RestaurantID + "");

			// The page name selects the event code. SetMealMarketActivity uses f-50, and every
			// other page, including an unset one, uses f-16.
			if (TextUtils.equals(fromPager, CollectConstant.SetMealMarketActivity)) {
				Collect.sharedInstance().recordEvent("f-50", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), tracks0);
			} else {
				Collect.sharedInstance().recordEvent("f-16", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), tracks0);
			}

			// 友盟统计
			MobclickAgent.onEvent(mContext, "Click_ShoppingCart");

			// Called before mDSCart is read below.
			cartChangeListener.setDSCart();

			// Toggles only when the cart has foods or drinks; with an empty cart the panel neither
			// opens nor closes. withAnim is true exactly when the panel is about to open.
			if (mDSCart.cartRestaurant.OrderFoodItems.size() != 0 || mDSCart.cartRestaurant.WaterItems.size() != 0) {
				initCartData(mDSCart, !isShow);
				if (!isShow) {
					show();
				} else {
					dismiss(2);
				}
			}
			// The prompt is reported hidden on every handler or icon click, even when the cart is
			// empty.
			if (purchasePriceIncreasesListener != null) {
				purchasePriceIncreasesListener.setPurchasePriceIncreasesShow(false);
			}
			break;
		case R.id.cartview_clear:

			List<String> tracks2 = new ArrayList<String>();
			tracks2.add(DeviceInfoUtils.getIMEI(mContext));
			tracks2.add(AppUtil.getUserId());
			tracks2.add(fromPager);
			tracks2.add(p != null && p.PersonalInformation != null && p.PersonalInformation.Mobile != null ? p.PersonalInformation.Mobile : "");
			tracks2.add(mBusinessDetails == null ? "" : mBusinessDetails.Name);
			tracks2.add(mBusinessDetails == null ? "" : mBusinessDetails.AreaID + "");
			tracks2.add(mBusinessDetails == null ? "" : mBusinessDetails.RestaurantID + "");

			if (TextUtils.equals(fromPager, CollectConstant.SetMealMarketActivity)) {
				Collect.sharedInstance().recordEvent("f-53", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), tracks2);
			} else {
				Collect.sharedInstance().recordEvent("f-19", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), tracks2);
			}
			// The panel is not closed here; whatever follows from clearing the cart is left to the
			// listener.
			cartChangeListener.setDSCart();
			cartChangeListener.clearCart();
			break;
		case R.id.orderBarButton:
			List<String> tracks = new ArrayList<String>();
			tracks.add(DeviceInfoUtils.getIMEI(mContext));
			tracks.add(AppUtil.getUserId());
			tracks.add(fromPager);
			tracks.add(p != null && p.PersonalInformation != null && p.PersonalInformation.Mobile != null ? p.PersonalInformation.Mobile : "");
			tracks.add(mBusinessDetails == null ? "" : mBusinessDetails.Name);
			tracks.add(mBusinessDetails == null ? "" : mBusinessDetails.AreaID + "");
			tracks.add(mBusinessDetails == null ? "" : mBusinessDetails.RestaurantID + "");

			// Builds a JSON array of name and quantity for each food item; drinks are not
			// included. If a put fails, the array keeps the entries added before the failure.
			if (mDSCart != null && mDSCart.cartRestaurant != null && mDSCart.cartRestaurant.OrderFoodItems != null) {
				Iterator<Map.Entry<String, DSFood>> iterator = mDSCart.cartRestaurant.OrderFoodItems.entrySet().iterator();
				JSONArray mJsonArray = new JSONArray();
				try {
					while (iterator.hasNext()) {
						Map.Entry<String, DSFood> entry = iterator.next();
						DSFood mDSFood = entry.getValue();
						JSONObject mJsonObject = new JSONObject();
						mJsonObject.put("foodName", mDSFood.Name);
						mJsonObject.put("foodQuantity", mDSFood.Quantity);
						mJsonArray.put(mJsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tracks.add(mJsonArray.toString());
				// The event is recorded only for SetMealMarketActivity (f-49) and DishesInfo
				// (f-15). Other pages skip the event but still call toOrder.
				if (TextUtils.equals(fromPager, CollectConstant.SetMealMarketActivity)) {
					Collect.sharedInstance().recordEvent("f-49", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), tracks);
				} else if (TextUtils.equals(fromPager, CollectConstant.DishesInfo)) {
					Collect.sharedInstance().recordEvent("f-15", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), tracks);
				}
				cartChangeListener.toOrder();
			}
			break;
		case R.id.rl_purchase_price_increases_prompt:
			// Acts only when a listener is set: it reports the prompt shown, then closes the panel
			// with the animation.
			if (purchasePriceIncreasesListener != null) {
				purchasePriceIncreasesListener.setPurchasePriceIncreasesShow(true);
				dismiss(2);
			}
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Rebuilds only while the panel is open, because a closed panel is rebuilt on its next opening
	 * click.
	 */
	public void refreshData() {
		if (isShow) {
			initCartData(mDSCart, isShow);
		}
	}

	public void setAdditionLimit(float limit) {
		additionLimit = limit;
	}

	public void setBusinessDetails(BusinessDetails businessDetails) {
		mBusinessDetails = businessDetails;
	}

	/**
	 * Raises each quantity to at least MinOrderQuantity, changing the cart entries in place, and
	 * sums the quantities as a float. Example: a food at 2 and a drink at 0.5 with minimum 1
	 * become 2 and 1, giving num 3, shown as "3"; a sum of 2.5 would show as "2.5".
	 */
	public void setCartNum(DSCart mDSCart, boolean withAnim) {
		float num = 0;

		// 将购物车中的数量重置一下
		for (Map.Entry<String, DSFood> entry : mDSCart.cartRestaurant.OrderFoodItems.entrySet()) {
			entry.getValue().Quantity = entry.getValue().Quantity > entry.getValue().MinOrderQuantity ? entry.getValue().Quantity : entry.getValue().MinOrderQuantity;
			num += entry.getValue().Quantity;
		}
		for (Map.Entry<String, DSFood> entry : mDSCart.cartRestaurant.WaterItems.entrySet()) {
			entry.getValue().Quantity = entry.getValue().Quantity > entry.getValue().MinOrderQuantity ? entry.getValue().Quantity : entry.getValue().MinOrderQuantity;
			num += entry.getValue().Quantity;
		}

		if (num > 0) {
			String numStr = StringUtils.decimalFormat(num, "#######.#");
			// The total includes drinks and packaging. Example: 12.5 + 3 + 1 gives 16.5. It is
			// rounded to two decimals, parsed back with Float.valueOf and formatted again into
			// home_price.
			float foodTotalPrice = mDSCart.cartInfo.Subtotal + mDSCart.cartInfo.WaterSubtotal + mDSCart.cartInfo.PackagingCost;
			String moneyStr = "" + StringUtils.getDecimalNumber(foodTotalPrice, 2);
			message_money.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.home_price), StringUtils.getDecimalNumber(Float.valueOf(moneyStr).floatValue(), 2)));
			// With only drinks in the cart, the money text is hidden and the drink note is shown
			// instead.
			if (mDSCart.cartRestaurant.OrderFoodItems.size() == 0) {
				water_note.setText(mContext.getResources().getString(R.string.function_water_note));
				message_money.setVisibility(View
						.GONE);
				water_note.setVisibility(View.VISIBLE);
			} else {
				message_money.setVisibility(View
						.VISIBLE);
				water_note.setVisibility(View.GONE);
			}
			popmessage.setVisibility(View.VISIBLE);
			popmessage.setText(numStr);
		} else {
			// With a zero count, the badge is hidden and reset to "0", and the money text is reset
			// to zero.
			message_money.setVisibility(View.GONE);
			water_note.setVisibility(View.VISIBLE);
			water_note.setText(mContext.getResources().getString(R.string.function_water_desc));
			message_money.setText("\u00a50");
			popmessage.setVisibility(View.INVISIBLE);
			popmessage.setText("0");
		}
	}

	/**
	 * Changes only the order button; the clickable state of this layout itself never changes
	 * through this method.
	 */
	@Override
	public void setClickable(boolean clickable) {
		orderBarButton.setClickable(clickable);
	}

	public void setDSCart(DSCart mDSCart) {
		this.mDSCart = mDSCart;
	}

	public void setFoodCategory(HashMap<String, DSFoodCategory> foodCategoryMap) {
		mFoodCategoryMap = foodCategoryMap;
	}

	public void setFromPage(String fromPage) {
		fromPager = fromPage;
	}

	/**
	 * Called from initView after binding. It routes every panel click to onClick and registers
	 * this view for add-to-cart animation callbacks.
	 */
	public void setListener() {

		handler.setOnClickListener(this);
		cartpop_icon.setOnClickListener(this);
		orderBarButton.setOnClickListener(this);
		mCartViewShowBg.setOnClickListener(this);
		AnimationUtil.getInstance().setOnAddViewToCartAnimListener(this);
		mRlPurchasePriceIncreasesPrompt.setOnClickListener(this);
	}

	public void setOnCartChangeListener(OnCartChangeListener listener) {
		cartChangeListener = listener;
	}

	public void setOnMessageBackupListener(shortPartCkeckedListener listener) {
		checkedListener = listener;
	}

	/**
	 * Sets the cart icons by empty or non-empty cart, then the order button. Below MinConsumption
	 * it shows the shortfall and is disabled. With no minimum and no food it is disabled.
	 * Otherwise it is enabled. Drinks are left out of the minimum check. mBusinessDetails must be
	 * set on both paths.
	 */
	public void setOrderButton(boolean withAnim) {
		if (mDSCart != null) {
			if (mDSCart.cartRestaurant.OrderFoodItems.size() <= 0 && mDSCart.cartRestaurant.WaterItems.size() <= 0) {
				img_cart_bg.setImageResource(R.drawable.cart_bg);
				img_cart.setImageResource(R.drawable.cart_shop);
			} else {
				img_cart_bg.setImageResource(R.drawable.cart_bg_selected);
				img_cart.setImageResource(R.drawable.cart_shop_selected);
			}

			if (mBusinessDetails.MinConsumption != 0 && (mDSCart.cartInfo.Subtotal + mDSCart.cartInfo.PackagingCost) < mBusinessDetails.MinConsumption) {
				// Example: minimum 20, subtotal 12.5 and packaging 1 give a shortfall of 6.5.
				float subMoney = (mBusinessDetails.MinConsumption - (mDSCart.cartInfo.Subtotal + mDSCart.cartInfo.PackagingCost));

				orderBarButton.setText(String.format(getResources().getString(R.string.purchase_still_need_send), String.valueOf(StringUtils.getDecimalNumber(subMoney, 2))));
				orderBarButton.setSelected(false);
				orderBarButton.setClickable(false);
			} else if (mBusinessDetails.MinConsumption == 0 && mDSCart.cartRestaurant.OrderFoodItems.size() == 0) {
				orderBarButton.setText(getResources().getString(R.string.brandDetail_order_button));
				orderBarButton.setSelected(false);
				orderBarButton.setClickable(false);
			} else if ((mBusinessDetails.MinConsumption != 0 && (mDSCart.cartInfo.Subtotal + mDSCart.cartInfo.PackagingCost) >= mBusinessDetails.MinConsumption)
					|| (mBusinessDetails.MinConsumption == 0 && mDSCart.cartRestaurant.OrderFoodItems.size() > 0)) {
				orderBarButton.setText(getResources().getString(R.string.brandDetail_order_button));
				orderBarButton.setSelected(true);
				orderBarButton.setClickable(true);
			}
		} else {
			// With no cart, only the shortfall text is set, and only when a minimum exists; the
			// selected and clickable states are left as they were.
			if (mBusinessDetails.MinConsumption != 0) {
				orderBarButton.setText(String.format(getResources().getString(R.string.purchase_still_need_send), StringUtils.getDecimalNumber(mBusinessDetails.MinConsumption, 2)));
			}
		}
		if (mDSCart != null) {
			setCartNum(mDSCart, withAnim);
		}
	}

	public void setOrderText(int resId) {
		orderBarButton.setText(resId);
	}

	public void setPurchasePriceIncreasesListener(PurchasePriceIncreasesListener listener) {
		purchasePriceIncreasesListener = listener;
	}

	public void setRestaurantStatus() {
		// 商家关闭
		if (AppUtil.getRestaurantType(mBusinessDetails) == 4) {
			handler.setVisibility(View.GONE);
			cartpop_icon.setVisibility(View.GONE);
			button_bar_rest.setVisibility(View.VISIBLE);
		} else {
			handler.setVisibility(View.VISIBLE);
			cartpop_icon.setVisibility(View.VISIBLE);
			button_bar_rest.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param string
	 * @param highLight
	 */
	public void setRlPurchasePriceIncreasesPrompt(String string, boolean highLight, boolean show) {
		// When show is false, only the visibility changes; the text and colour keep their last
		// values.
		if (show) {
			mRlPurchasePriceIncreasesPrompt.setVisibility(View.VISIBLE);
			if (highLight) {
				mTvPurchasePriceIncreasesPrompt.setTextColor(getResources().getColor(R.color.color_price_increasa_promt));
			} else {
				mTvPurchasePriceIncreasesPrompt.setTextColor(getResources().getColor(R.color.light_black));
			}
			mTvPurchasePriceIncreasesPrompt.setText(string);
		} else {
			mRlPurchasePriceIncreasesPrompt.setVisibility(View.GONE);
		}
	}

	public void show() {
		// The views are made visible before the in-animation starts. isShow becomes true last, so
		// the animation end handler leaves the panel visible.
		mCartViewShowBg.setVisibility(View.VISIBLE);
		mCartViewFoodList.setVisibility(View.VISIBLE);

		startMoveAnim(R.anim.anim_cart_window_in, true);
		cartChangeListener.isShow(true);
		clear_cart.setVisibility(View.VISIBLE);

		isShow = true;
	}

	public void startAnimation() {
		img_cart.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_cart_shop));
	}

	/**
	 * Whether the views are hidden is decided by isShow at the moment the animation ends, not by
	 * the show argument. If the panel is reopened before an out-animation finishes, it stays
	 * visible.
	 */
	public void startMoveAnim(int anim, final boolean show) {
		Animation moveUp = AnimationUtils.loadAnimation(mContext, anim);
		mCartViewFoodList.startAnimation(moveUp);
		moveUp.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				if (!isShow) {
					mCartViewShowBg.setVisibility(View.GONE);
					mCartViewFoodList.setVisibility(View.GONE);
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}

		});
	}

	/**
	 * Receives true when the prompt bar is clicked, and false whenever the handler or icon is
	 * clicked.
	 */
	public interface PurchasePriceIncreasesListener {
		public void setPurchasePriceIncreasesShow(boolean show);
	}
}
