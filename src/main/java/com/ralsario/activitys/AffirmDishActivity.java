/*
 * Shows the dishes of the shared current cart for confirmation, followed by a packaging-fee row, a
 * delivery-fee row, the cart total, the dish count and a coupon footer when one applies. All cart
 * state lives in the Globals singleton. cartItems is only a snapshot of the cart's OrderFoodItems,
 * and initData rebuilds it after each change. The plus and minus buttons go through changeDishNum,
 * which edits or deletes the food through CartUtil, copies each edit into the set-meal cart at
 * pagePosition when setMealMarket is true, and then rebuilds the list and totals. Confirming
 * forwards the mode, coupon code, delivery cost and both restaurant objects to
 * ReviewOrderActivity, while going back recomputes the subtotal and clears the coupon state.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.DSRestaurantItem;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AffirmDishActivity extends Activity implements OnClickListener {
	private ImageView mReturn;// 返回
	private TextView mTitle;// 标题
	private Button mComorder, mRight;// 提交订单
	private TextView mTotalmoney, mDishnum;// 总金额，菜品数
	/**
	 * Coupon footer inflated once by footerView; showDishItems removes it and showDonation may add
	 * it back, so it sits on the list at most once.
	 */
	private View view;
	private ListView mDishitem;// 菜品列表
	private DishAdapter dishAdapter;
	private LinearLayout ll_donation, ll_notdonation, ll_donationinfo;
	private TextView tv_donation, tv_notdonation, tv_donationinfo;
	private DSRestaurant mCurrentRestaurant;
	/**
	 * Snapshot of the current cart's food map, in the map's iteration order; the adapter indexes
	 * rows by position in this list.
	 */
	private ArrayList<DSFood> cartItems; // 购物车项
	private DSRestaurantItem mCurrentRestaurantItem;
	/**
	 * Chooses the source of business details: mCurrentRestaurantItem when true, mCurrentRestaurant
	 * otherwise, for both coupon display and every CartUtil call.
	 */
	private boolean setMealMarket = false;
	/**
	 * Favorable code forwarded to ReviewOrderActivity; it is set only when the source has no
	 * Coupon object but a non-empty FavorableCode, and otherwise stays null.
	 */
	private String coupon;
	/**
	 * Points at the most recently created screen; onDestroy clears it only if it still points
	 * here, so an older screen's teardown cannot null a newer one.
	 */
	public static AffirmDishActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RalsarioApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.affirmdish_activity);
		Intent i = getIntent();
		setMealMarket = i
				.getBooleanExtra("setMealMarket", false);
		// Read here too, as showDonation doesn't run when the cart already has a donation.
		mCurrentRestaurantItem = (DSRestaurantItem) i.getSerializableExtra("currentRestaurantItem");
		mCurrentRestaurant = (DSRestaurant) i.getSerializableExtra("currentRestaurant");
		instance = this;
		// Order matters: initData fills cartItems for the adapter, findById must come before
		// footerView because the footer is inflated against mDishitem, and initView runs last
		// because showDonation writes into the footer's views.
		initData();
		findById();
		footerView();
		initView();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("确认菜品页面");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(getParent(), "Step4ForOrdering");
		// A cart that already carries a donation description gets no coupon footer; removing a
		// footer that was never added just returns false.
		if (!TextUtils.isEmpty(Globals.instance().getCurrentCart().cartRestaurant.donation.Description)) {
			mDishitem.removeFooterView(view);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("确认菜品页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 初始化实体类
	 */
	private void initData() {
		// A new list is built on each call, so rows always reflect the cart after the latest
		// CartUtil edit or deletion.
		cartItems = new ArrayList<DSFood>();
		for (DSFood cartItem : Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.values()) {
			cartItems.add(cartItem);
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		showDishItems();
		showMoney();
	}

	/**
	 * Only one of mCurrentRestaurant and mCurrentRestaurantItem is shown, chosen by
	 * setMealMarket.
	 */
	private void showDonation() {
		// 由于多周期套餐的优惠活动的数据结构与普通不同,因此这里使用了两种解析方法
		// 如果是多周期的数据传递currentRestaurantItem
		// 否则传递普通的currentRestaurant
		if (setMealMarket) {
			// Reads the extra again, giving the same object reference that onCreate stored.
			mCurrentRestaurantItem = (DSRestaurantItem) getIntent()
					.getSerializableExtra("currentRestaurantItem");
			showMarketDonation(mCurrentRestaurantItem);
		} else {
			mCurrentRestaurant = (DSRestaurant) getIntent()
					.getSerializableExtra("currentRestaurant");
			showNormalDonation(mCurrentRestaurant);
		}
	}

	private void showNormalDonation(DSRestaurant mCurrentRestaurant) {
		// 优惠活动
		if (mCurrentRestaurant.businessDetails.Coupon != null) {
			// The coupon applies once the cart's ActualReceipt reaches RestrictMoney: with a
			// threshold of 50, a receipt of 60 shows the offer and writes its description and code
			// into the cart, while a receipt of 40 shows the shortfall text and blanks both cart
			// fields.
			if (mCurrentRestaurant.businessDetails.Coupon.RestrictMoney <= Globals
					.instance().getCurrentCart().cartInfo.ActualReceipt) {
				tv_donation.setText(mCurrentRestaurant.businessDetails.Coupon.Description);
				tv_donationinfo.setText(String.format(RalsarioApplication.getInstance()
						.getResources().getString(R.string.affirmdish_donationinfo),
						Utils.decimalFormat(Float.parseFloat(mCurrentRestaurant.businessDetails.Coupon.RestrictMoney
								.toString()))));
				Globals.instance().getCurrentCart().cartInfo.Coupon = mCurrentRestaurant.businessDetails.Coupon.Description;
				Globals.instance().getCurrentCart().cartRestaurant.FavorableCode = mCurrentRestaurant.businessDetails.FavorableCode;
				ll_donation.setVisibility(View.VISIBLE);
				ll_donationinfo.setVisibility(View.VISIBLE);
				ll_notdonation.setVisibility(View.GONE);
			} else {
				tv_notdonation.setText(String.format(RalsarioApplication.getInstance()
						.getResources().getString(R.string.affirmdish_notdonation),
						mCurrentRestaurant.businessDetails.Coupon.RestrictMoney, mCurrentRestaurant.businessDetails.Coupon.Description));
				Globals.instance().getCurrentCart().cartInfo.Coupon = "";
				Globals.instance().getCurrentCart().cartRestaurant.FavorableCode = "";
				ll_donation.setVisibility(View.GONE);
				ll_donationinfo.setVisibility(View.GONE);
				ll_notdonation.setVisibility(View.VISIBLE);
			}
			// The footer is added in both branches; showDishItems removed it beforehand, so
			// repeated refreshes do not stack copies.
			mDishitem.addFooterView(view);
		} else if (!TextUtils.isEmpty(mCurrentRestaurant.businessDetails.FavorableCode)){
			coupon = mCurrentRestaurant.businessDetails.FavorableCode;
		}
	}

	private void showMarketDonation(DSRestaurantItem mCurrentRestaurantItem) {
		// 没有优惠活动
		if (mCurrentRestaurantItem.businessDetails.Coupon != null && (mCurrentRestaurantItem.businessDetails.Coupon.Description == null
				|| mCurrentRestaurantItem.businessDetails.Coupon.Description
				.length() == 0 || mCurrentRestaurantItem.businessDetails.Coupon.RestrictMoney == null)) {
			mCurrentRestaurantItem.businessDetails.Coupon = null;
		}
		// 优惠活动
		if (mCurrentRestaurantItem.businessDetails.Coupon != null) {
			if (mCurrentRestaurantItem.businessDetails.Coupon.RestrictMoney <= Globals
					.instance().getCurrentCart().cartInfo.ActualReceipt) {
				tv_donation
						.setText(mCurrentRestaurantItem.businessDetails.Coupon.Description);
				tv_donationinfo.setText(String.format(RalsarioApplication.getInstance().getResources()
						.getString(R.string.affirmdish_donationinfo),
						Utils.decimalFormat(Float.parseFloat(mCurrentRestaurantItem.businessDetails.Coupon.RestrictMoney
										.toString()))));
				Globals.instance().getCurrentCart().cartInfo.Coupon = mCurrentRestaurantItem.businessDetails.Coupon.Description;
				Globals.instance().getCurrentCart().cartRestaurant.FavorableCode = mCurrentRestaurantItem.businessDetails.FavorableCode;
				ll_donation.setVisibility(View.VISIBLE);
				ll_donationinfo.setVisibility(View.VISIBLE);
				ll_notdonation.setVisibility(View.GONE);
			} else {
				tv_notdonation.setText(String.format(RalsarioApplication.getInstance()
						.getResources().getString(R.string.affirmdish_notdonation),
						mCurrentRestaurantItem.businessDetails.Coupon.RestrictMoney, mCurrentRestaurantItem.businessDetails.Coupon.Description));
				Globals.instance().getCurrentCart().cartInfo.Coupon = "";
				Globals.instance().getCurrentCart().cartRestaurant.FavorableCode = "";
				ll_donation.setVisibility(View.GONE);
				ll_donationinfo.setVisibility(View.GONE);
				ll_notdonation.setVisibility(View.VISIBLE);
			}
			mDishitem.addFooterView(view);
		} else if (!TextUtils.isEmpty(mCurrentRestaurantItem.businessDetails.FavorableCode)){
			coupon = mCurrentRestaurantItem.businessDetails.FavorableCode;
		}
	}

	/**
	 * 加载视图
	 */
	private void  footerView() {
		// Inflated with the list as parent but not attached, so it gets list layout params and is
		// attached only by addFooterView.
		view = getLayoutInflater().inflate(R.layout.dish_footer, mDishitem, false);
		ll_donation = (LinearLayout) view.findViewById(R.id.ll_donation);
		tv_donation = (TextView)view.findViewById(R.id.tv_donation);
		ll_notdonation = (LinearLayout)view.findViewById(R.id.ll_notdonation);
		tv_notdonation = (TextView) view.findViewById(R.id.tv_notdonation);
		ll_donationinfo = (LinearLayout)view.findViewById(R.id.ll_donationinfo);
		tv_donationinfo = (TextView)view.findViewById(R.id.tv_donationinfo);
	}

	/**
	 * 设置份数和价格
	 */
	private void showMoney() {
		// The total shown is ActualReceipt plus DeliveryCost, for example 45.5 + 5 = 50.5, passed
		// through Utils.decimalFormat into the price string.
		mTotalmoney.setText("合计"
				+ String.format(RalsarioApplication.getInstance().getResources()
						.getString(R.string.revieworder_price1),
						Utils.decimalFormat(Globals.instance().getCurrentCart().cartInfo.ActualReceipt
								+ Globals.instance().getCurrentCart().cartInfo.DeliveryCost)));
		float count = 0;
		Set<Map.Entry<String, DSFood>> set = Globals.instance()
				.getCurrentCart().cartRestaurant.OrderFoodItems.entrySet();
		Iterator<Map.Entry<String, DSFood>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, DSFood> entry = it.next();
			count = count + entry.getValue().Quantity;
		}
		// String.valueOf on a float such as 3.0 gives "3.0", so the part after the dot decides the
		// text: 3.0 shows as "3份菜品" and 2.5 stays "2.5份菜品".
		String nstr[] = String.valueOf(count).split("\\."); 
		int num=Integer.parseInt(nstr[1]);
		if (num==0) {
			mDishnum.setText(nstr[0]+"份菜品");
			
		} else {
			mDishnum.setText(count + "份菜品");
		}
	}

	/**
	 * 设置菜品列表
	 */
	private void showDishItems() {
		// Removed first so that the addFooterView in showDonation never adds a second copy on a
		// refresh.
		mDishitem.removeFooterView(view);
		// The coupon is re-evaluated against the new receipt on every refresh, unless the cart
		// already holds a donation description.
		if (TextUtils.isEmpty(Globals.instance().getCurrentCart().cartRestaurant.donation.Description)) {
			showDonation();
		}
		// A fresh adapter is built on each refresh instead of notifying the old one; it reads the
		// rebuilt cartItems.
		dishAdapter = new DishAdapter(this);
		mDishitem.setAdapter(dishAdapter);
	}

	/**
	 * 根据控件ID 找到控件
	 */
	private void findById() {
		mReturn = (ImageView) findViewById(R.id.left_button);
		mReturn.setVisibility(View.VISIBLE);
		mReturn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(Globals.instance().getCurrentCart().cartRestaurant.RestaurantName);
		mRight = (Button) findViewById(R.id.right_button);
		// INVISIBLE keeps the button's space in the title bar so the title stays centred.
		mRight.setVisibility(View.INVISIBLE);
		mTotalmoney = (TextView) findViewById(R.id.tv_totalmoney);
		mDishnum = (TextView) findViewById(R.id.tv_dishnum);
		mComorder = (Button) findViewById(R.id.bton_com);
		mComorder.setOnClickListener(this);
		mDishitem = (ListView) findViewById(R.id.lv_item);
	}

	/**
	 * 处理点击事件
	 */
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.left_button:
			goBack();
			break;
		case R.id.bton_com:
			MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_ConfirmFoodButton");
			in = new Intent(this, ReviewOrderActivity.class);
			in.putExtra("setMealMarket", setMealMarket);
			in.putExtra("coupon",coupon);
			in.putExtra("deliveryCost", Globals.instance().getCurrentCart().cartInfo.DeliveryCost);
			in.putExtra("currentRestaurant",
					mCurrentRestaurant);
			in.putExtra("currentRestaurantItem",
					mCurrentRestaurantItem);
			startActivity(in);
			break;

		default:
			break;
		}
	}

	private void goBack() {
		// Recomputes the current cart's subtotal for the active source, then clears the coupon,
		// donation and favorable code so they are worked out afresh the next time the screen
		// opens.
		CartUtil cartUtil = new CartUtil(Globals.instance().getCurrentCart());
		if (setMealMarket) {
			cartUtil.calcSubtotal(mCurrentRestaurantItem.businessDetails, Globals.instance().foodList);
		} else {
			cartUtil.calcSubtotal(mCurrentRestaurant.businessDetails, Globals.instance().foodList);
		}
		Globals.instance().getCurrentCart().cartInfo.Coupon = null;
		Globals.instance().getCurrentCart().cartRestaurant.donation.Description = null;
		Globals.instance().getCurrentCart().cartInfo.Coupon = null;
		Globals.instance().getCurrentCart().cartRestaurant.FavorableCode = null;
		finish();
	}

	/**
	 * 修改菜品数量
	 */
	private void changeDishNum(DishItem dishItem, View v) {
		MobclickAgent.onEvent(this, "ChangeNumber");
		// The current quantity is read from the row's text, not the cart; the button's tag holds
		// the FoodID string that keys foodList.
		float orderQuantity = Float.parseFloat(dishItem.tv_dishquantity
				.getText().toString());
		DSFood currentFood = Globals.instance().foodList.get(v.getTag());
		if (v.getId() == R.id.bton_add) {
			// Float-capable foods step by 0.5, others by 1: 1.5 becomes 2.0, or 3 becomes 4.
			orderQuantity = orderQuantity
					+ (float) (currentFood.SupportFloatQuantity == 1 ? 0.5 : 1.0);
		} else if (orderQuantity > currentFood.MinOrderQuantity) {
			orderQuantity = orderQuantity
					- (float) (currentFood.SupportFloatQuantity == 1 ? 0.5 : 1.0);
		} else {
			Globals.instance().foodID = String.valueOf(currentFood.FoodID);
			CartUtil cartUtil = new CartUtil(Globals.instance().getCurrentCart());
			// In set-meal mode the deletion is applied to both the current cart and the set-meal
			// cart at pagePosition, and each is followed by its own subtotal recalculation.
			if (setMealMarket) {
				cartUtil.delFood(mCurrentRestaurantItem.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
				cartUtil.calcSubtotal(mCurrentRestaurantItem.businessDetails, Globals.instance().foodList);
				CartUtil cartUtilSetMeal = new CartUtil(Globals.instance().setMealMarketCartList.get(Globals.instance().pagePosition));
				cartUtilSetMeal.delFood(mCurrentRestaurantItem.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
				cartUtilSetMeal.calcSubtotal(mCurrentRestaurantItem.businessDetails, Globals.instance().foodList);
			} else {
				cartUtil.delFood(mCurrentRestaurant.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
				cartUtil.calcSubtotal(mCurrentRestaurant.businessDetails, Globals.instance().foodList);
			}
			// When the cart becomes empty, card, coupon, donation and favorable code are cleared
			// and the screen closes; returning prevents any refresh on a finishing screen.
			if (Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.size() == 0) {
				Globals.instance().getCurrentCart().cartInfo.Card = null;
				Globals.instance().getCurrentCart().cartInfo.Coupon = null;
				Globals.instance().getCurrentCart().cartRestaurant.donation.Description = null;
				Globals.instance().getCurrentCart().cartInfo.Coupon = null;
				Globals.instance().getCurrentCart().cartRestaurant.FavorableCode = null;
				finish();
				return;
			}
			initData();
			showDishItems();
			showMoney();
			return;
		}
		// Shows the new value right away, for example "2.0" for float-capable foods and "2"
		// otherwise; the refresh below rebuilds the row from the cart anyway.
		dishItem.tv_dishquantity.setText(String.format(currentFood.SupportFloatQuantity == 1 ? "%.1f"
						: "%.0f", orderQuantity));
		CartUtil cartUtil = new CartUtil(Globals.instance().getCurrentCart());
		if (setMealMarket) {
			cartUtil.modFoodQuantity(orderQuantity,
					mCurrentRestaurantItem.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
			cartUtil.calcSubtotal(mCurrentRestaurantItem.businessDetails, Globals.instance().foodList);
			CartUtil cartUtilSetMeal = new CartUtil(Globals.instance().setMealMarketCartList.get(Globals.instance().pagePosition));
			cartUtilSetMeal.modFoodQuantity(orderQuantity, mCurrentRestaurantItem.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
			cartUtilSetMeal.calcSubtotal(mCurrentRestaurantItem.businessDetails, Globals.instance().foodList);
		} else {
			cartUtil.modFoodQuantity(orderQuantity,
					mCurrentRestaurant.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
			cartUtil.calcSubtotal(mCurrentRestaurant.businessDetails, Globals.instance().foodList);
		}
		// Rebuilding also re-runs the coupon check, so crossing RestrictMoney in either direction
		// updates the footer.
		initData();
		showDishItems();
		showMoney();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back runs goBack, which recomputes the subtotal, clears the coupon state and finishes,
		// just like the title-bar button; returning true stops the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * View holder stored in each row's tag so recycled rows skip the findViewById lookups.
	 */
	public final class DishItem {
		private View v_line;
		private View v_linelong;
		private TextView tv_dishname;// 菜品名称
		private TextView tv_dishprice;// 菜品价格
		private TextView tv_dishquantity;// 菜品份数

		private Button bton_dec, bton_add;// 菜品数量
	}

	/**
	 * ListView的适配器
	 */
	public final class DishAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context mContext;

		public DishAdapter(Context context) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Dishes plus two fee rows: with 3 dishes there are 5 rows, where positions 0–2 are
			// dishes, 3 is packaging and 4 is delivery; an empty cart shows no rows at all, fees
			// included.
			return (cartItems != null && cartItems.size() > 0) ? cartItems.size() + 2 : 0;
		}

		@Override
		public Object getItem(int i) {
			// Rows are identified only by position, so getItem and getItemId carry no data.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DishItem dishItem = null;
			// A recycled row may previously have been a fee row, which is why every branch below
			// resets visibility of the quantity, buttons and dividers.
			if (convertView == null) {
				dishItem = new DishItem();
				convertView = mInflater.inflate(R.layout.affirmdish_item, null);
				dishItem.v_line = convertView.findViewById(R.id.v_line);
				dishItem.v_linelong = convertView.findViewById(R.id.v_linelong);
				dishItem.tv_dishname = (TextView) convertView.findViewById(R.id.tv_dishname);
				dishItem.tv_dishprice = (TextView) convertView.findViewById(R.id.tv_dishprice);
				dishItem.tv_dishquantity = (TextView) convertView.findViewById(R.id.tv_dishquantity);
				dishItem.bton_dec = (Button) convertView.findViewById(R.id.bton_dec);
				dishItem.bton_add = (Button) convertView.findViewById(R.id.bton_add);
				convertView.setTag(dishItem);
			} else {
				dishItem = (DishItem) convertView.getTag();
			}
			//菜品
			if (position < cartItems.size()) {
				dishItem.tv_dishname.setText(cartItems.get(position).Name);
				// The price shown is the line total, Price times Quantity, for example 12 × 1.5 =
				// 18.
				dishItem.tv_dishprice
						.setText(String.format(RalsarioApplication.getInstance()
								.getResources()
								.getString(R.string.revieworder_price1), Utils
								.decimalFormat(cartItems.get(position).Price
										* cartItems.get(position).Quantity)));
				String count = String.valueOf(String.valueOf(cartItems
						.get(position).Quantity));
				String nstr[] = count.split("\\.");
				// Trims a whole-number quantity: "2.0" becomes "2", while "1.5" is kept.
				if (nstr.length == 2 && "0".equals(nstr[1])) {
					count = nstr[0];
				}
				dishItem.tv_dishquantity.setText(count);
				dishItem.tv_dishquantity.setVisibility(View.VISIBLE);
				dishItem.bton_dec.setVisibility(View.VISIBLE);
				dishItem.bton_add.setVisibility(View.VISIBLE);
				dishItem.v_line.setVisibility(View.VISIBLE);
				dishItem.v_linelong.setVisibility(View.GONE);
				// The FoodID tag is how changeDishNum finds the food in foodList.
				dishItem.bton_dec.setTag(String.valueOf(cartItems
						.get(position).FoodID));
				dishItem.bton_add.setTag(String
						.valueOf(cartItems.get(position).FoodID));
			}
			//包装费
			if (position == cartItems.size()) {
				// Packaging row takes its amount from cartInfo.PackagingCost; INVISIBLE hides the
				// controls while keeping the row's layout.
				dishItem.tv_dishname.setText("包装费");
				dishItem.tv_dishprice
						.setText(String
								.format(RalsarioApplication
										.getInstance().getResources()
										.getString(
												R.string.revieworder_price1),
										Utils.decimalFormat(Globals
												.instance().getCurrentCart().cartInfo.PackagingCost)));
				dishItem.tv_dishquantity.setVisibility(View.INVISIBLE);
				dishItem.bton_dec.setVisibility(View.INVISIBLE);
				dishItem.bton_add.setVisibility(View.INVISIBLE);
				dishItem.v_line.setVisibility(View.VISIBLE);
				dishItem.v_linelong.setVisibility(View.GONE);
			}
			//配送费
			if (position == cartItems.size() + 1) {
				dishItem.tv_dishname.setText("配送费");
				dishItem.tv_dishprice
						.setText(String
								.format(RalsarioApplication
										.getInstance().getResources()
										.getString(
												R.string.revieworder_price1),
										Utils.decimalFormat(Globals
												.instance().getCurrentCart().cartInfo.DeliveryCost)));
				dishItem.tv_dishquantity.setVisibility(View.INVISIBLE);
				dishItem.bton_dec.setVisibility(View.INVISIBLE);
				dishItem.bton_add.setVisibility(View.INVISIBLE);
				// The last row swaps the short divider for the long one.
				dishItem.v_line.setVisibility(View.GONE);
				dishItem.v_linelong.setVisibility(View.VISIBLE);
			}
			// A final copy is needed for the anonymous listeners to capture the holder.
			final DishItem finalDishItem = dishItem;
			dishItem.bton_dec.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeDishNum(finalDishItem, v);
				}
			});
			dishItem.bton_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeDishNum(finalDishItem, v);
				}
			});
			return convertView;
		}
	}

}
