/*
 * Lets the user pick a delivery point on a Baidu map and returns it to the caller through
 * setResult. A location request reports back by local broadcast, and the first fix picks a
 * starting point based on the launch mode. Every time the map stops moving, the center is
 * reverse-geocoded to update cityId, then the server is asked for nearby landmarks. Typing a
 * keyword switches to a keyword search list instead. Shared fields (currentLatLng, cityId,
 * landmarkList, isLocing, isFirstLoc) carry state between these callbacks, and onCreate must bind
 * views and read the intent before initSetting uses cityId.
 */
package com.ralsario.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.MapLocationAddressAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSCity;
import com.ralsario.models.LandmarkItem;
import com.ralsario.models.response.GetAreaListResponse;
import com.ralsario.models.response.GetLandmarkListByCoordResponse;
import com.ralsario.models.response.GetRestaurantListByKeywordsResponse;
import com.ralsario.models.response.body.GetLandmarkListByCoordBody;
import com.ralsario.models.response.body.GetRestaurantListByKeywordsBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetAreaList;
import com.ralsario.protocol.GetRestaurantListByKeywords;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.LogUtil;
import com.ralsario.util.MapUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.ClearEditText;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own text watcher, map-status listener, click and item-click listener, and
 * geocoder listener, so all these callbacks share the fields below.
 */
public class SelectPositonFromMap extends RalsaRioBaseActivity implements
		TextWatcher, BaiduMap.OnMapStatusChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, OnGetGeoCoderResultListener {
	private ClearEditText mKeywordEditText;
	private ImageView mTitleLeftButton, mLocationIcon, Mmap_center_icon;
	private ImageView mproprogress;
	private ListView mListView;
	private TextView mEmptyTextView, mShowRangeOut;
	private MapView mapView;
	private RelativeLayout mEmptyLayout, mShowMapView;
	private Animation refreshingAnimation;
	private LinearLayout mSearchResult;
	/**
	 * Holds whichever list was last shown, nearby or keyword results; each response replaces it,
	 * and onItemClick indexes it by the clicked row, so it must stay the list the current adapter
	 * was built from.
	 */
	private ArrayList<LandmarkItem> landmarkList;
	private BaiduMap mBaiduMap;
	// 当前位置的经纬度
	private LatLng locationLatLng, currentLatLng;
	private DSAddressItem addressItem;
	/**
	 * Launch-mode flags read from the intent in getBundle; they steer the first-fix branch, city
	 * selection and the result extras.
	 */
	private boolean isAddAddresss, isEditAddress, isAddOrEditAddress,
			isFromOrder, isChangeCityID;
	/**
	 * oldLatitude/oldLongitude are the edit-mode coordinates as strings; searchKeywords is the
	 * last typed text, sent with the selection analytics event.
	 */
	private String oldLatitude, oldLongitude, searchKeywords;
	/**
	 * Sent with every lookup; it can change from the intent, reverse geocoding, the first keyword
	 * result or a clicked item.
	 */
	private int cityId;
	private boolean isRegisterReceiver = false;
	/**
	 * True while a location request is pending; while set, the back key cancels requests instead
	 * of leaving the screen.
	 */
	private boolean isLocing = false;
	private GeoCoder mSearch = null; // 逆地理搜索
	/**
	 * Only the first successful fix picks the start point by mode; later fixes just recenter on
	 * the GPS position.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	/**
	 * 是否允许修改cityID
	 */
	private boolean  ifAllowReviseCityID;
	/**
	 * Handles the two local broadcasts registered in registrLocationReceiver, one for a fix and
	 * one for a failure.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			if (TextUtils.equals(actionStr,
					"actionLocationSucceed")) {
				DialogUtil.hideLoadingDialog();
				// The fix is read from AddressUtil, not from the intent extras.
				locationLatLng = new LatLng(AddressUtil.getGpsLatitude(),
						AddressUtil.getGpsLongitude());
				// 构造定位数据
				String AddrRadius = SPUtil.get("gpsRadius");
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(Float.valueOf(AddrRadius)).direction(100)
						.latitude(locationLatLng.latitude)
						.longitude(locationLatLng.longitude).build();
				// 设置定位数据
				mBaiduMap.setMyLocationData(locData);

				// Example: in add mode with addressItem coordinates "31.2" and "121.4",
				// currentLatLng becomes (31.2, 121.4), the map zooms to 18 there, and the nearby
				// list is fetched.
				if (isFirstLoc) {
					isFirstLoc = false;
					// 定位我的当前位置
					if (isAddAddresss == true) {// 添加地址
						// When the city may be changed outside the order flow, start from the city
						// center at zoom 13 instead of any coordinates.
						if (!isFromOrder && isChangeCityID) {
							showCityCenter(13);
							return;
						}
						if (addressItem != null) {
							if (!TextUtils.isEmpty(addressItem.Latitude)
									&& !TextUtils
											.isEmpty(addressItem.Longitude)) {
								currentLatLng = new LatLng(
										TextUtils
												.isEmpty(addressItem.Latitude) ? 0
												: Double.valueOf(addressItem.Latitude),
										TextUtils
												.isEmpty(addressItem.Longitude) ? 0
												: Double.valueOf(addressItem.Longitude));
							} else {// 否则设置成中心城市的经纬度
								showCityCenter(13);
								return;
							}
						} else if (AddressUtil.getGpsLatitude() == 0
								&& AddressUtil.getGpsLongitude() == 0
								|| locationLatLng == null) {
							// No address and no usable GPS fix: stop without moving the map or
							// fetching a list.
							return;
						} else {
							currentLatLng = locationLatLng;
						}

					} else if (isEditAddress == true) {// 编辑地址
						// In edit mode, missing or "0" coordinates fall back to the city center.
						if (TextUtils.isEmpty(oldLatitude)
								|| TextUtils.isEmpty(oldLongitude)
								|| "0".equals(oldLatitude)
								|| "0".equals(oldLongitude)) {
							showCityCenter(13);
							return;
						} else {
							currentLatLng = new LatLng(
									Double.parseDouble(oldLatitude),
									Double.parseDouble(oldLongitude));
						}
					}
					// 设置地图缩放级别
					MapStatus.Builder builder = new MapStatus.Builder();
					builder.target(currentLatLng).zoom(18);
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(builder.build()));
				} else {
					// currentLatLng is not set here, so the lookup below still uses the earlier
					// point; the new center reaches currentLatLng through onMapStatusChangeFinish
					// once the map reports the move finished.
					MapStatus.Builder builder = new MapStatus.Builder();
					builder.target(locationLatLng).zoom(18);
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(builder.build()));
				}
				// If neither add nor edit mode set currentLatLng, no lookup is made.
				if (currentLatLng != null) {
					// 获取指定位置附近地址
					getCurrentPositionList(currentLatLng);
				}
				// Lets the back key behave normally again; the early-return branches rely on
				// showCityCenter to clear this flag.
				isLocing = false;

			} else if (TextUtils.equals(actionStr,
					"actionLocationFail")) {
				// On failure, the first-fix logic is skipped for good and the map shows the city
				// center at zoom 12, wider than the 13 used above.
				isFirstLoc = false;
				ToastUtil.show(SelectPositonFromMap.this,
						getString(R.string.ralsario_error_not_location), 2000);
				showCityCenter(12);
				DialogUtil.hideLoadingDialog();

			}
		}

	};

	/**
	 * Network is checked here before calling startLocation, and startLocation checks it again on
	 * its own, since the location button calls it directly.
	 */
	private void initBaiduMapLocation() {
		if (NetworkHelper.isNetworkAvailable()) {
			startLocation();
		} else {
			// 当前网络不可用
			ToastUtil.show(getApplicationContext(),
					getString(R.string.prompt_error_network));
		}

	}

	// 开始定位
	private void startLocation() {
		// Set before the request starts so that a back press while the loading dialog is showing
		// is handled by onKeyDown.
		isLocing = true;
		// Registers the receiver only once per activity; the flag also tells onDestroy whether
		// there is anything to unregister.
		if (!isRegisterReceiver) {
			registrLocationReceiver();
		}
		if (NetworkHelper.isNetworkAvailable()) {
			DialogUtil.showLoadingDialog(this, getResources().getString(
					R.string.loading_location));
			// The result arrives later as one of the two local broadcasts, not as a return value.
			AddressUtil.location();
		} else {
			isLocing = false;
			ToastUtil
					.show(getApplicationContext(),
							getResources().getString(
									R.string.prompt_error_network));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must exist before initData and initSetting use them, and cityId
		// must be read before initSetting fills the empty text.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_position_from_map);
		findViewByID();
		initData();
		initSetting();
		initBaiduMapLocation(); // 初始化定位

	}

	private void initData() {
		getBundle(getIntent());

	}

	/**
	 * City choice example: with no CityID extra, 0 is read, so the city is looked up from the GPS
	 * city name.
	 */
	private void getBundle(Intent intent) {
		if (intent != null) {
			isAddAddresss = intent.getBooleanExtra("add_address", false);
			isAddOrEditAddress = intent.getBooleanExtra("isAddOrEditAddress",
					false);
			isFromOrder = intent.getBooleanExtra("is_from_order", false);
			addressItem = getIntent().getParcelableExtra(
					"DSAddressItem");
			isEditAddress = getIntent().getBooleanExtra("isEditAddress", false);
			oldLatitude = getIntent().getStringExtra("Latitude");
			oldLongitude = getIntent().getStringExtra("Longitude");
			isChangeCityID = intent.getBooleanExtra("is_change_city_id", false);
			// When the city may change, cityId is taken from the passed address item.
			if (isChangeCityID) {// 可以更改
				cityId = addressItem.CityID;
			} else {
				cityId = intent.getIntExtra("CityID", 0);
				if (cityId == 0) {
					cityId = CityDBUtil.getCityIdByCityName(AddressUtil
							.getGpsLocationCityName());
				}

			}
		}
	}

	/**
	 * Starts at zoom 4, a wide view, until a fix or the city center moves the map.
	 */
	private void initSetting() {
		mBaiduMap = mapView.getMap();
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.zoom(4.0f);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder
				.build()));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Reverse-geocoding results come back to onGetReverseGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);
		// NORMAL mode with direction off and the default marker; the map does not follow location
		// by itself, so every recentering is an explicit animateMapStatus call.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, false, null));
		mKeywordEditText.addTextChangedListener(this);
		mTitleLeftButton.setOnClickListener(this);

		mBaiduMap.setOnMapStatusChangeListener(this);

		HashMap<String, DSCity> citys = CityDBUtil.getCityList();
		// The empty-result text gets the city's service phone only when cityId is in the city
		// table; otherwise the layout's own text stays.
		if (citys != null
				&& citys.get(String.valueOf(cityId)) != null) {
			mEmptyTextView.setText(String.format(
					getResources().getString(R.string.suggest_list_empty),
					citys.get(String.valueOf(cityId)) == null ? "4000000000"
							: citys.get(String.valueOf(cityId)).ServicePhone));
		}

	}

	/**
	 * Binds all views and click listeners; the map's zoom buttons and scale bar are hidden.
	 */
	private void findViewByID() {
		mKeywordEditText = (ClearEditText) findViewById(R.id.et_keyword);
		mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
		mListView = (ListView) findViewById(R.id.listView);
		mapView = (MapView) findViewById(R.id.mapview);
		// 去掉地图缩放按钮
		mapView.showZoomControls(false);
		// 去掉地图比例尺
		mapView.showScaleControl(false);
		// 加载动画资源
		refreshingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_anim);
		mSearchResult = (LinearLayout) findViewById(R.id.show_search_reasult);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		mLocationIcon = (ImageView) findViewById(R.id.iv_mylocation);
		mShowMapView = (RelativeLayout) findViewById(R.id.show_mapView);
		mShowRangeOut = (TextView) findViewById(R.id.show_rangeout);// 超出配送范围
		mEmptyTextView = (TextView) findViewById(R.id.tv_empty);
		mproprogress = (ImageView) findViewById(R.id.progressbar);
		Mmap_center_icon = (ImageView) findViewById(R.id.map_center_icon);

		mLocationIcon.setOnClickListener(this);
		mTitleLeftButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * 监听设置EditView
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Called after every edit, so each keystroke can fire a request.
		if (!NetworkHelper.isNetworkAvailable()) {
			// 当前网络不可用
			ToastUtil.show(getApplicationContext(),
					getString(R.string.prompt_error_network));
		} else {
			searchKeywords = s.toString();
			// Clearing the text returns to nearby mode: the old list is emptied, the map shown,
			// and nearby landmarks fetched again at currentLatLng.
			if (TextUtils.isEmpty(s.toString())) {
				if (landmarkList != null) {
					landmarkList.clear();
					updateLandmarkListView(2);
				}
				mEmptyLayout.setVisibility(View.GONE);
				mShowMapView.setVisibility(View.VISIBLE);
				mSearchResult.setVisibility(View.VISIBLE);
				// 获取指定位置附近地址
				if (currentLatLng != null) {
					getCurrentPositionList(currentLatLng);
				}
				// 2表示是搜索地址数据，1表示是附近地址数据
			} else {
				// Cancels pending requests for this activity first, so an earlier, slower response
				// cannot overwrite the newer keyword results.
				JSONRequestManager.cancelAll(this);
				mShowMapView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				// 列出建议地址
				getLandmarkListByKeyword(s.toString(), cityId);
			}

		}

	}

	// 地图状态改变时触发
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {

	}

	// 地图状态改变时触发
	@Override
	public void onMapStatusChange(MapStatus mapStatus) {

	}

	// 地图状态改变时触发
	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// 反Geo搜索
		currentLatLng = mapStatus.target;
		// Every finished pan or zoom starts a reverse geocode; its callback updates cityId and
		// then fetches nearby landmarks, so the lookup uses the new center's city.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(currentLatLng));
	}

	// 获取指定位置附近的地址
	private void getCurrentPositionList(LatLng locationLatLng) {
		// Spinner runs until a response or an error arrives.
		mproprogress.startAnimation(refreshingAnimation);
		mproprogress.setVisibility(View.VISIBLE);
		try {
			// Two commands are sent in one JSON array to the same endpoint; the response classes
			// are passed in the same order, so index 0 is the landmark response and index 1 the
			// area list.
			final JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("Command", "GetLandmarkListByCoord");
			// Every command carries the session's sequence id and check digit.
			jsonObject1.put("SequenceID",
					RalsaRioSession.getInstance().sequenceID);
			jsonObject1.put("CheckDigit",
					RalsaRioSession.getInstance().checkDigit);
			final JSONObject bodyJsonObject = new JSONObject();
			// All body values are sent as strings, for example cityId 5 becomes "5".
			bodyJsonObject.put("CityID", cityId + "");
			bodyJsonObject.put("Longitude", locationLatLng.longitude
					+ "");
			bodyJsonObject.put("Latitude", locationLatLng.latitude
					+ "");
			bodyJsonObject.put("PhoneType", "1");
			// 个数默认是30
			bodyJsonObject.put("Num", "30");
			jsonObject1.put("Body", bodyJsonObject);
			final JSONObject jsonObject2 = new GetAreaList().encoding(cityId);

			final JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonObject1).put(jsonObject2);

			JSONRequestManager.post(Config.LOOKUPS, this,
					jsonArray.toString(), new RequestModelListener() {
						@Override
						public void requestSuccess(List<Object> json) {

							if (json != null) {

								// Only the landmark response at index 0 is read in this callback.
								if (json.get(0) != null
										&& ((GetLandmarkListByCoordResponse) json
												.get(0)).Body != null) {
									if (landmarkList != null)
										landmarkList.clear();
									landmarkList = ((GetLandmarkListByCoordBody) ((GetLandmarkListByCoordResponse) json
											.get(0)).Body).LandmarkItems;
									if (landmarkList != null && !landmarkList.isEmpty()) {
										if (landmarkList.get(0) != null) {
											// Marks the cart for refresh whenever a non-empty
											// nearby list arrives.
											RalsaRioSession.getInstance().isFreshCart = true;
										}
									}
									// A first item with AreaId 0 is treated as outside the
									// delivery area: the list is hidden and the center icon
									// changes, though the adapter is still updated.
									if (landmarkList != null && !landmarkList.isEmpty()
											&& landmarkList.get(0) != null
											&& landmarkList.get(0).AreaId == 0) {
										mShowRangeOut.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
										Mmap_center_icon
												.setImageResource(R.drawable.map_out_range_icon);
										updateLandmarkListView(1);
									} else {
										mShowRangeOut.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										Mmap_center_icon
												.setImageResource(R.drawable.center_location_icon);
										updateLandmarkListView(1);
									}
								}

								// The spinner is hidden only when json is non-null.
								mproprogress.setVisibility(View.GONE);
								mproprogress.clearAnimation();
							}

						}

						@Override
						public void requestError(int statusCode, String errString) {
							LogUtil.debug(errString);
							mproprogress.setVisibility(View.GONE);
							mproprogress.clearAnimation();
							// 130 shows the session's error text; 19 is handled like an
							// out-of-range point, with the list hidden and the range notice shown.
							switch (statusCode) {
							case 130:
								DialogUtil.showAlertDialogWithPositiveButton(
										SelectPositonFromMap.this,
										RalsaRioSession.getInstance().error(130,
												getResources()),
										getResources().getString(
												R.string.label_ok), null);

								break;
							case 19:
								mShowRangeOut.setVisibility(View.VISIBLE);
								Mmap_center_icon
										.setImageResource(R.drawable.map_out_range_icon);
								mListView.setVisibility(View.GONE);
								break;
							default:
								break;

							}
						}
					}, GetLandmarkListByCoordResponse.class,
					GetAreaListResponse.class);

		} catch (AuthFailureError e) {
			e.printStackTrace();
			AppUtil.showRequstWhenNetworkError();
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Builds a new adapter on the current list each time; 1 or 2 is passed through to the adapter
	 * as its mode. A null list leaves the old adapter in place.
	 */
	private void updateLandmarkListView(int isSearching) {
		if (landmarkList != null) {
			MapLocationAddressAdapter adapter = new MapLocationAddressAdapter(
					this, landmarkList, R.layout.map_location_list_item,
					isSearching);
			mListView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:// 返回按钮
			finish();
			break;
		case R.id.iv_mylocation: // 定位我的当前位置
			startLocation();
			break;

		default:
			break;
		}
	}

	/**
	 * While locating, the first back press cancels requests and stops the spinner and is consumed;
	 * key repeats and all other cases go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& isLocing == true) {
			JSONRequestManager.cancelAll(this);
			mproprogress.setVisibility(View.GONE);
			mproprogress.clearAnimation();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 获取用户关键字搜索的建议地址。
	 * 
	 * @param keyWord
	 */
	private void getLandmarkListByKeyword(String keyWord, int cityID) {

		// Sends a single keyword-search command for the given city.
		try {

			final JSONArray jsonArray = new JSONArray();
			jsonArray.put(new GetRestaurantListByKeywords().encoding(
					String.valueOf(cityID), keyWord));

			JSONRequestManager.post(Config.LOOKUPS, this,
					jsonArray.toString(), new RequestModelListener() {

						@Override
						public void requestSuccess(List<Object> json) {
							if (json != null) {
								if (json.get(0) != null
										&& ((GetRestaurantListByKeywordsResponse) json
												.get(0)).Body != null) {
									if (landmarkList != null)
										landmarkList.clear();
									landmarkList = ((GetRestaurantListByKeywordsBody) ((GetRestaurantListByKeywordsResponse) json
											.get(0)).Body).LandmarkItems;

									// The first result's city name can change cityId. Example: an
									// empty City keeps cityId, while a name not in the table gives
									// 0, which then falls back to the current landmark's CityID.
									if (landmarkList != null
											&& landmarkList.size() > 0) {
										LandmarkItem item = landmarkList.get(0);
										cityId = TextUtils.isEmpty(item.City) ? cityId
												: CityDBUtil
														.getCityIdByCityName(item.City);
										cityId = cityId == 0 ? AddressUtil
												.getCurrentLandmarkInfo().CityID
												: cityId;
									}
									// 判断数据 是否为空 ，从而控制 empty view是否显示
									int isEmpty = landmarkList != null
											&& landmarkList.size() != 0 ? View.GONE
											: View.VISIBLE;
									// With 0 items, the empty layout shows and the result panel
									// and list are hidden; with items, the reverse.
									updateLandmarkListView(2);
									mEmptyLayout.setVisibility(isEmpty);
									mSearchResult
											.setVisibility(isEmpty == View.VISIBLE ? View.GONE
													: View.VISIBLE);
									mListView
											.setVisibility(isEmpty == View.VISIBLE ? View.GONE
													: View.VISIBLE);
									// The out-of-range notice never shows in search mode.
									mShowRangeOut.setVisibility(View.GONE);
								}

							}

						}

						@Override
						public void requestError(int statusCode, String errString) {
							LogUtil.debug(errString);
							switch (statusCode) {
							// 19 is treated as no results: the list is cleared and the empty
							// layout shown.
							case 19:
								if (landmarkList != null) {
									landmarkList.clear();
									updateLandmarkListView(2);
								}
								mSearchResult.setVisibility(View.GONE);
								mEmptyLayout.setVisibility(View.VISIBLE);
								break;
							// 1 opens the account-error dialog.
							case 1:
								DialogUtil
										.showAccountErrorDialog(SelectPositonFromMap.this);
								break;
							case 130:
								DialogUtil.showAlertDialogWithPositiveButton(
										SelectPositonFromMap.this,
										RalsaRioSession.getInstance().error(130,
												getResources()),
										getResources().getString(
												R.string.label_ok), null);

								break;

							default:
								break;
							}

						}
					}, GetRestaurantListByKeywordsResponse.class);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns off the location layer before the map view is destroyed; the receiver is unregistered
	 * only if it was registered, and the geocoder is released.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		if (isRegisterReceiver) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					locationReceiver);
		}
		MapUtil.stopLocation();
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// A city name not found in the table gives 0, which leaves cityId unchanged.
		int itemCityId = CityDBUtil.getCityIdByCityName(landmarkList.get(position).City);
		if (itemCityId != 0) {
			cityId = itemCityId;
		}
		int AreaId = landmarkList.get(position).AreaId;
		String LandmarkName = landmarkList.get(position).LandmarkName;
		String Latitude = landmarkList.get(position).Latitude;
		String Longitude = landmarkList.get(position).Longitude;
		String id = landmarkList.get(position).Id;
		MobclickAgent.onEvent(RalsarioApplication.getInstance(),
				"Click_NearbyAdress");
		MobclickAgent.onEvent(RalsarioApplication.getInstance(),
				"Click_SuggestAdress");

		// Fields for analytics event "f-8", in fixed order: device IMEI, collect version, page
		// constant, profile mobile or "", and the last keywords.
		List<String> segmentation = new ArrayList<String>();
		segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication
				.getInstance()));
		segmentation.add(AppUtil.getCollectVersion());
		segmentation.add(CollectConstant.HistoryAddressActivity);
		segmentation
				.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil
						.getProfile().PersonalInformation.Mobile : "");
		segmentation.add(searchKeywords);
		Collect.sharedInstance().recordEvent("f-8",
				AddressUtil.getCoordinates("gpsLongitude"),
				AddressUtil.getCoordinates("gpsLatitude"),
				segmentation);
		// AreaId 0 shows the out-of-range dialog with the current city's service phone, or a
		// default DSCity's phone if that city is missing; otherwise the selection is returned.
		if (AreaId == 0) {
			MobclickAgent.onEvent(RalsarioApplication.getInstance(),
					"UnknownAddress", landmarkList.get(position).Address);
			DSCity currentCity = CityDBUtil.getCityList().get(""+AddressUtil.getCurrentLandmarkInfo().CityID);
			showNoInDistributionRangeDialog(getResources().getString(
					R.string.prompt_suggest_dialog_content,currentCity == null ? new DSCity().ServicePhone : currentCity.ServicePhone)  );
		} else {
			finish(AreaId, "", LandmarkName, Latitude, Longitude, id);
		}

	}

	/**
	 * Packs the chosen landmark into the result intent and closes the screen.
	 */
	private void finish(int AreaId, String Number, String LandmarkName,
			String Latitude, String Longitude, String id) {
		Intent data = new Intent();
		data.putExtra("LandmarkName", LandmarkName);
		// In add/edit mode, Number is always returned empty.
		data.putExtra("Number", isAddOrEditAddress ? "" : Number);
		data.putExtra("AreaID", AreaId);
		// Only plain non-negative decimals are kept. Example: "31.23" stays, while "31", "-31.5"
		// or "3e1" become "0" and are returned as 0.0. An empty value skips this and uses the
		// fallback below.
		if (!TextUtils.isEmpty(Latitude)
				&& !Latitude.matches("[0-9]+[.][0-9]+"))// 不是非负小数时置为0
			Latitude = "0";
		if (!TextUtils.isEmpty(Longitude)
				&& !Longitude.matches("[0-9]+[.][0-9]+")) {
			Longitude = "0";
		}
		// Given coordinates are returned as Double; an empty Latitude falls back to the current
		// landmark's value, while an empty Longitude falls back to that value converted to a
		// String.
		data.putExtra(
				"Latitude",
				TextUtils.isEmpty(Latitude) ? (Serializable) AddressUtil
						.getCurrentLandmarkInfo().Latitude : (Serializable) Double
						.valueOf(Latitude));
		data.putExtra(
				"Longitude",
				TextUtils.isEmpty(Longitude) ? (Serializable) (AddressUtil
						.getCurrentLandmarkInfo().Longitude + "")
						: (Serializable) Double.valueOf(Longitude));

		data.putExtra("CityID", cityId);
		data.putExtra("add_address", isAddAddresss);
		data.putExtra("addressId", id);
		setResult(RESULT_OK, data);
		// Closes the keyboard before finishing so it does not linger over the previous screen.
		KeyBoardUtils.closeKeyBoard(this);
		finish();

	}
	/**
	 * Shows a two-button alert. The left button opens a web page with the city's service map; the
	 * right button runs no code.
	 */
	private void showNoInDistributionRangeDialog(String content) {
		DialogUtil.showAlertDialog(this, content,
				getString(R.string.show_delivery),
				getResources().getString(R.string.label_ok),
				new PublicDialog.OnButtonClickListener() {

					@Override
					public void onRightClick() {
					}

					@Override
					public void onLeftClick() {
						MobclickAgent
								.onEvent(RalsarioApplication.getInstance(),
										"Alert_ClickCheckDeliveryArea");
						// The city is picked by ifAllowReviseCityID; a missing city or empty
						// ServiceMapUrl leaves the URL empty.
						DSCity dsCity = CityDBUtil.getCityList().get(ifAllowReviseCityID?
								""+AddressUtil.getCurrentLandmarkInfo().CityID :"" + cityId);
						String imgURL = "";
						if (dsCity != null
								&& !StringUtils.isEmpty(dsCity.ServiceMapUrl)) {
							imgURL = dsCity.ServiceMapUrl;
						}
						Intent intent = new Intent(SelectPositonFromMap.this,
								RalsaRioWebActivity.class);
						intent.putExtra("url", imgURL);
						// Name and title get the same value; when the city is missing, the name is
						// looked up from the current landmark's CityID.
						intent.putExtra(
								"name",
								dsCity == null ? CityDBUtil
										.getCityNameByCityId(""+AddressUtil
												.getCurrentLandmarkInfo().CityID)
										: dsCity.Name);
						intent.putExtra(
								"title",
								dsCity == null ? CityDBUtil
										.getCityNameByCityId(""+AddressUtil
												.getCurrentLandmarkInfo().CityID)
										: dsCity.Name);
						intent.putExtra("isShowFeedback", true);
						startActivity(intent);

					}
				});
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}
	@Override
	/**
	 * 逆地理编码 获取到当前城市信息
	 */
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On a failed geocode, a toast is shown and the method returns, so no nearby lookup runs.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this,
					getResources().getString(R.string.location_defeated),
					Toast.LENGTH_LONG).show();
			return;
		} else {
			String currentCityName = result.getAddressDetail().city;
			LogUtil.debug("当前城市名称为---------:" + currentCityName);

			// The first table city whose Name appears inside the geocoded city name wins; for
			// example "Shanghai City" matches "Shanghai". If nothing matches, cityId keeps its old
			// value.
			for (DSCity c : CityDBUtil.getCityList().values()) {
				if (currentCityName.contains(c.Name)) {
					cityId = c.CityID;
					break;
				}
			}

		}
		// Nearby lookup runs after cityId is updated, so it uses the new center's city.
		if (currentLatLng != null) {
			// 获取指定位置附近地址
			getCurrentPositionList(currentLatLng);
		}

	}
	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mapView.onResume();
		super.onResume();
	}
	/**
	 * 将地图移动到当前城市的中心坐标，并获取附近地址
	 * 
	 * @param level 地图缩放级别
	 */

	private void showCityCenter(float level) {
		// CityCenterCoord is read as "longitude,latitude". Example: "121.47,31.23" moves the map
		// to latitude 31.23, longitude 121.47. With no coordinates, the map stays put and the
		// previous currentLatLng is used.
		HashMap<String, DSCity> cityList = CityDBUtil.getCityList();
		DSCity currentCity = cityList.get("" + cityId);
		String coords = currentCity == null ? null : currentCity.CityCenterCoord;
		if (!TextUtils.isEmpty(coords)) {
			String[] arr = coords.split(",");
			double citylongitude = Double.valueOf(TextUtils.isEmpty(arr[0]) ? "0"
					: arr[0]);
			double citylatitude = Double.valueOf(TextUtils.isEmpty(arr[1]) ? "0"
					: arr[1]);

			// 设置地图缩放级别
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(new LatLng(citylatitude, citylongitude)).zoom(level);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.build()));
			currentLatLng = new LatLng(citylatitude, citylongitude);
		}
		if (currentLatLng != null) {
			// 获取指定位置附近地址
			getCurrentPositionList(currentLatLng);
		}
		// Clears the locating flag for the first-fix paths that return through here.
		isLocing = false;
	}

	/**
	 * One receiver handles both the success and failure actions.
	 */
	private void registrLocationReceiver() {
		isRegisterReceiver = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("actionLocationSucceed");
		intentFilter.addAction("actionLocationFail");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				locationReceiver, intentFilter);
	}

}
