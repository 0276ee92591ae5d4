/*
 * Shows the results of a keyword search for restaurants and dishes. onCreate first calls initData,
 * which filters the restaurants stored under "restaurantListNew" by Globals.restaurantKeyword. It
 * then calls doSerach, which runs "DoSearch" in the background and fills the dishes list from
 * Globals.serachFoods. Each step records whether its list came back empty, and the no-results view
 * appears when both are empty. Tapping a row opens the restaurant's menu or the dish's details,
 * with a one-second lock against repeated taps. The back button and the back key leave through the
 * same cleanup.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.RestaurantListAdapter;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.SerachFood;
import com.ralsario.models.SerachRestaurantItems;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.Globals;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.models.DSAddressItem;
import com.ralsario.util.AddressUtil;
import com.ralsario.receiver.PushTag;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.util.Utils;
import com.ralsario.widget.ListViewForScrollView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RestaurantDishActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout dish_layout;// 总的layout
	private RestaurantListAdapter adapter;
	/**
	 * Adapter for the dishes list, created only when the search returns at least one dish.
	 */
	private SimpleAdapter3 adapter3;
	private LinearLayout Loading;// 重新加载的按钮
	private LinearLayout clicklinear;
	private ImageView navigationBarButton;
	private Button right_button;
	protected ListViewForScrollView restaurantListView;
	private LinearLayout loading_dish;
	protected ListViewForScrollView dishesListView;
	protected TextView promptTextView;
	protected TextView promptTextView2;
	protected TextView noresults;
	protected TextView more;
	protected TextView Loading_false;// 重新加载的点击按钮
	/**
	 * onItemClick indexes this list by the tapped restaurant row's position.
	 */
	protected ArrayList<DSRestaurant> restaurantsArrayList;
	/**
	 * Set by initData and read again by the more button, so that click depends on initData having
	 * run.
	 */
	private DSArea area;
	private ArrayList<SerachFood> serachFoodlist;
	/**
	 * True after a DoSearch call returns 0, and false again after a failed one.
	 */
	private boolean isSuccess = false;
	/**
	 * One timestamp serves both lists, so a tap on either list also blocks taps on the other for a
	 * second.
	 */
	private long lastItemClickTime = 0;
	private long lastClickTime = 0;
	private boolean isRestaurantNull;
	private boolean isDishNull;
	/**
	 * Set when the more button is pressed; initData then gives the adapter the whole list instead
	 * of only the first two.
	 */
	private boolean ismore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_restaurant_dishes);
		RalsarioApplication.addActivity(this);
		dish_layout = (LinearLayout) findViewById(R.id.dish_layout);
		Loading = (LinearLayout) findViewById(R.id.Loading);
		clicklinear = (LinearLayout) findViewById(R.id.clicklinear);
		// The Loading layout and this view both lead to the same retry branch in onClick.
		clicklinear.setOnClickListener(this);
		Loading_false = (TextView) findViewById(R.id.Loading_false);
		Loading.setOnClickListener(this);
		restaurantListView = (ListViewForScrollView) findViewById(R.id.list);
		loading_dish = (LinearLayout) findViewById(R.id.loading_dish);
		dishesListView = (ListViewForScrollView) findViewById(R.id.list2);
		restaurantListView.setOnItemClickListener(this);
		dishesListView.setOnItemClickListener(this);
		promptTextView = (TextView) findViewById(R.id.prompt);
		promptTextView2 = (TextView) findViewById(R.id.prompt2);
		noresults = (TextView) findViewById(R.id.noresults);
		more = (TextView) findViewById(R.id.more);
		more.setOnClickListener(this);

		restaurantsArrayList = new ArrayList<DSRestaurant>();

		navigationBarButton = (ImageView) findViewById(R.id.left_button);
		navigationBarButton.setVisibility(View.VISIBLE);
		navigationBarButton.setOnClickListener(this);
		right_button = (Button) findViewById(R.id.right_button);
		right_button.setVisibility(View.INVISIBLE);

		// initData must come before doSerach, because the search callback reads isRestaurantNull,
		// which initData sets.
		initData();

		doSerach();
		Log.e("afei1", "onCreateView-----");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			// Leaving closes push, cancels this activity's pending requests through
			// JSONRequestManager and clears restaurantKeyword, then plays the exit animation.
			PushTag.getinstanse();
			PushTag.closePush();
			JSONRequestManager.cancelAll(this);
			Globals.instance().restaurantKeyword = null;
			finish();
			overridePendingTransition(R.anim.slide_out_left,
					R.anim.slide_out_right);
			break;
		case R.id.Loading:
		case R.id.clicklinear:
			// Retry shows the loading view first. With no network it goes straight back to the
			// failure text and a toast, without calling doSerach.
			loading_dish.setVisibility(View.VISIBLE);
			Loading_false.setVisibility(View.GONE);
			if (!NetworkHelper.isNetworkAvailable()) {
				loading_dish.setVisibility(View.GONE);
				Loading_false.setVisibility(View.VISIBLE);
				ToastUtil.show(this, "网络连接失败");
			} else {
				doSerach();
				Log.e("afei1", "onClick-----");
			}
			break;
		case R.id.more:
			// Hands the adapter the full list with the area's star setting, hides the more button
			// and sets ismore.
			adapter.addList(restaurantsArrayList, area.StarLevelStatus);
			adapter.notifyDataSetChanged();
			ismore = true;
			more.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 时间锁定，防止重复点击
	 */
	private boolean iscanItemClick() { // 判断时间是否处于锁定模式
		// After a tap accepted at time t, a tap at t+600 ms is refused and one at t+1200 ms
		// passes, because a refused tap leaves lastItemClickTime unchanged.
		long time = System.currentTimeMillis();
		long timeD = time - lastItemClickTime;
		if (timeD < 1000) {
			return false;
		} else {
			lastItemClickTime = time;
			return true;
		}
	}

	/**
	 * 时间锁定，防止重复点击
	 */
	private boolean iscanClick() { // 判断时间是否处于锁定模式
		// Works the same way with a five-second window and its own timestamp.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 5000) {
			return false;
		} else {
			lastClickTime = time;
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Handles only the back key's ACTION_DOWN, by running the back button's click so both
		// exits share one cleanup; other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onClick(findViewById(R.id.left_button));
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id of the parent list tells the two lists apart: R.id.list is the restaurant list,
		// and anything else is the dishes list.
		if (parent.getId() == R.id.list) {
			if (iscanItemClick()) {
				String restaurantID = String
						.valueOf(restaurantsArrayList.get(position).businessDetails.RestaurantID);
				SPUtil.put("restaurantID", restaurantID);
				// As in the tea list: the restaurant ID is saved, the landmark moves to the
				// restaurant's area, the cart is emptied and foodKeyword is cleared before the
				// menu opens.
				DSAddressItem landmark = AddressUtil.getCurrentLandmarkInfo();
				landmark.AreaId = restaurantsArrayList.get(position).businessDetails.AreaID;
				AddressUtil.setCurrentLandmarkInfo(this, landmark);
				Globals.instance().isHistoryRestaurant = false;
				CartUtil cartUtil = new CartUtil(Globals.instance()
						.getCurrentCart());
				cartUtil.empty();
				Globals.instance().foodKeyword = null;
				DSRestaurant currentRestaurant = restaurantsArrayList
						.get(position);
				Intent i;
				i = new Intent(this, Food.class);
				i.putExtra("currentRestaurant", currentRestaurant);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_in_left);
			}
		} else {
			if (iscanItemClick()) {
				// Stores the tapped dish position in Globals and passes that dish's SerachFood to
				// DishesActivity as an extra.
				Globals.instance().foosKeywordPosition = position;
				Intent intent = new Intent(this, DishesActivity.class);
				intent.putExtra("SerachFood", serachFoodlist.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_in_left);
			}
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索结果页面");
		MobclickAgent.onResume(this);
		// The screen name sent to the tracker depends on Globals.isStroll; both branches send an
		// app view.
		if (Globals.instance().isStroll) {
			Tracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.set("&cd", "闲逛-餐厅列表");
			easyTracker.send(MapBuilder.createAppView().build());

		} else {
			Tracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.set("&cd", "点餐-餐厅列表");
			easyTracker.send(MapBuilder.createAppView().build());
		}

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索结果页面");
		MobclickAgent.onPause(this);
	}

	private void initData() {
		restaurantsArrayList.clear();
		for (DSRestaurant r : SPUtil.getRestaurantList(this,
				"restaurantListNew").values()) {
			if (r.businessDetails.OwnedBySelf == 0) {
				String name = TextUtils.isEmpty(r.businessDetails.Name) ? "" : r.businessDetails.Name;
				String label = TextUtils.isEmpty(r.businessDetails.Label) ? "" : r.businessDetails.Label;
				// The keyword is lowercased with every space removed, then matched as a substring
				// of the name or label, where null or empty counts as "". The name and label lose
				// spaces too: "tea house" becomes "teahouse", which matches a name "Tea House".
				// restaurantKeyword must be non-null here.
				if (name.replace(" ", "").toLowerCase().contains(
						Globals.instance().restaurantKeyword.replace(" ", "")
								.toLowerCase())
						|| label.replace(" ", "").toLowerCase().contains(
								Globals.instance().restaurantKeyword.replace(
										" ", "").toLowerCase()))
					restaurantsArrayList.add(r);
			}
		}
		// Kept in the field for the more button; the lookup key is the landmark's AreaId as a
		// string.
		area = (DSArea) AreaDBUtil.getAreaList().get("" + AddressUtil.getCurrentLandmarkInfo().AreaId);
		adapter = new RestaurantListAdapter(this, null);
		// For example, 5 matches with ismore false show the first two and the more button; 2
		// matches show both and hide it.
		if (restaurantsArrayList.size() > 2 && !ismore) {
			ArrayList<DSRestaurant> restaurants = new ArrayList<DSRestaurant>();
			for (int i = 0; i < 2; i++) {
				restaurants.add(restaurantsArrayList.get(i));
			}
			adapter.addList(restaurants, area.StarLevelStatus);
			more.setVisibility(View.VISIBLE);
		} else {
			adapter.addList(restaurantsArrayList, area.StarLevelStatus);
			more.setVisibility(View.GONE);
		}
		restaurantListView.setAdapter(adapter);
		// An empty result hides the restaurant prompt and sets isRestaurantNull. Otherwise the
		// format string gets the address, the match count and the keyword.
		if (restaurantsArrayList.size() == 0) {
			promptTextView.setVisibility(View.GONE);
			isRestaurantNull = true;
		} else {
			promptTextView.setVisibility(View.VISIBLE);
			promptTextView.setText(String.format(getResources().getString(
					R.string.format_restaurant_search_result),
					Globals.instance().address, restaurantsArrayList.size(),
					Globals.instance().restaurantKeyword));
			isRestaurantNull = false;
		}

		// Until a dish search has succeeded, the second prompt shows the search-in-progress text.
		// After success, no-results appears only if both lists are empty.
		if (!isSuccess) {
			promptTextView2.setText(String.format(getResources().getString(
					R.string.format_search_dishes_result),
					Globals.instance().address,
					Globals.instance().restaurantKeyword));
		} else {
			if (isRestaurantNull && isDishNull) {
				noresults.setVisibility(View.VISIBLE);
			}
		}

		dish_layout.setVisibility(View.VISIBLE);

		DSArea currentArea = (DSArea) AreaDBUtil.getAreaList()
				.get("" + AddressUtil.getCurrentLandmarkInfo().AreaId);
		// The area and the city are checked separately. Each one with IsOpening 0 shows its
		// PausePrompt in an alert with only an OK button, so two alerts can appear.
		if (currentArea.IsOpening == 0) {
			new AlertDialog.Builder(this)
					.setMessage(currentArea.PausePrompt)
					.setPositiveButton(
							getResources().getString(R.string.label_ok), null)
					.show().setCanceledOnTouchOutside(false);
		}

		DSCity currentCity = (DSCity) CityDBUtil.getCityList()
				.get("" + AddressUtil.getCurrentLandmarkInfo().CityID);
		if (currentCity.IsOpening == 0) {
			new AlertDialog.Builder(this)
					.setMessage(currentCity.PausePrompt)
					.setPositiveButton(
							getResources().getString(R.string.label_ok), null)
					.show().setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Keeps a row's two text views in the row's tag, so a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		private TextView title;
		private TextView details;
	}

	/**
	 * Each dish row shows the dish name and a line formatted from the number of restaurants
	 * offering it and its minimum price.
	 */
	public final class SimpleAdapter3 extends BaseAdapter {
		List<SerachFood> mData;
		private LayoutInflater mInflater;
		private ViewHolder holder;
		Context mContext;

		public SimpleAdapter3(Context context, List<SerachFood> data) {
			mContext = context;
			mData = data;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SerachFood serachFood = mData.get(position);
			// holder is a field shared by every call, so it is set again each time, either from a
			// new inflation or from the recycled view's tag.
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.frame_searchfood_list_row, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.details = (TextView) convertView
						.findViewById(R.id.details);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(serachFood.foodName);

			// The restaurant count comes from getSerachFoodList, which counts ID changes between
			// neighbouring items.
			holder.details.setText(String.format(getResources().getString(
					R.string.format_restaurant_price_result),
					getSerachFoodList(serachFood.restaurantItems),
					serachFood.minPrice));

			return convertView;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private void doSerach() {
		Utils.setAgImmersion(this);
		Server thread = new Server(null, null) {
			protected Integer doInBackground(String... arg0) {
				List<String> log = new ArrayList<String>();
				log.add("DoSearch");
				int r = Globals.instance().interactWithServer(log, null, null);
				return r;
			}

			protected void onPostExecute(Integer r) {
				super.onPostExecute(r);
				// On failure isSuccess is cleared, the spinner is hidden and the retry text is
				// shown.
				if (r != 0) {
					isSuccess = false;
					loading_dish.setVisibility(View.GONE);
					Loading_false.setVisibility(View.VISIBLE);
				} else {
					// On success the dishes are read from Globals.serachFoods; an empty result
					// hides the second prompt and sets isDishNull.
					serachFoodlist = Globals.instance().serachFoods;
					isSuccess = true;
					if (serachFoodlist.size() == 0) {
						promptTextView2.setVisibility(View.GONE);
						isDishNull = true;
					} else {
						promptTextView2.setVisibility(View.VISIBLE);
						promptTextView2.setText(String.format(RalsarioApplication
								.getInstance().getResources()
								.getString(R.string.format_dishes_search_result),
								Globals.instance().address,
								serachFoodlist.size(),
								Globals.instance().restaurantKeyword));
						isDishNull = false;
					}
					// The Loading layout is hidden only on this path. The adapter is built only
					// when dishes exist, and with no dishes and no restaurants the no-results view
					// shows.
					if (serachFoodlist != null) {
						Loading.setVisibility(View.GONE);
						if (!isDishNull) {
							adapter3 = new SimpleAdapter3(
									RestaurantDishActivity.this, serachFoodlist);
							dishesListView.setAdapter(adapter3);
						} else {
							if (isRestaurantNull) {
								noresults.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		};
		thread.execute("");

	}

	// Counts the distinct restaurants in consecutive runs of the list
	public int getSerachFoodList(List<SerachRestaurantItems> list) {
		// For example, IDs a, a, b, a give 3: the second run of a counts again because each item
		// is compared only with the previous ID.
		int count = 0;
		String RestaurantID = "";
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).RestaurantID.equals(RestaurantID)) {
				RestaurantID = list.get(i).RestaurantID;
				count++;
			}
		}
		return count;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Counterpart of the addActivity call in onCreate.
		RalsarioApplication.popActivityRemove(this);
	}
}
