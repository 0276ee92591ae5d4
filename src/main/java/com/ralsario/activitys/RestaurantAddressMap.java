/*
 * Shows one restaurant's position on a Baidu map as a marker with a name-and-address popup, then
 * locates the user and frames both points. onCreate reads the intent extras, binds the views,
 * enables the my-location layer, draws the marker and popup, and asks AddressUtil for a location
 * fix when the network is up. The fix comes back as a local broadcast. On "actionLocationSucceed"
 * the receiver draws the user's position and centres the map between the two points, with a zoom
 * from getZoomScale. On "actionLocationFail" it centres on the restaurant. onDestroy unregisters
 * the receiver only if it was registered, and stops location.
 */
package com.ralsario.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.MapUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.ToastUtil;

public class RestaurantAddressMap extends RalsaRioBaseActivity implements View.OnClickListener {
	private TextView restaurant_name;
	private ImageView leftButton;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private LatLng restaurantLatLng;
	private String RestaurantName;
	private String RLongitude;
	private String RLatitude;
	private String mRestaurantAddress;
	/**
	 * Set once the receiver is registered. It stops startLocation from registering twice and lets
	 * onDestroy skip unregistering a receiver that was never added.
	 */
	private boolean isRegisterReceiver = false;
	/**
	 * Midpoint between the restaurant and the user. Only getZoomScale writes it, so it stays null
	 * until a successful fix has been handled.
	 */
	private LatLng centerPos = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_address_map);

		// Order matters: the extras must be read before findViewById puts RestaurantName in the
		// title, and findViewById sets mBaiduMap, which initMap uses.
		getData(getIntent());
		findViewById();
		initMap();
		initBaiduMapLocation();

	}

	private void initMap() {
		// Both strings go through Double.valueOf, so each must hold a parsable number once this
		// branch runs.
		if (!TextUtils.isEmpty(RLatitude) || !TextUtils.isEmpty(RLongitude)) {
			restaurantLatLng = new LatLng(Double.valueOf(RLatitude), Double.valueOf(RLongitude));

			BitmapDescriptor shopIcon = BitmapDescriptorFactory.fromResource(R.drawable.shop_position_icon);
			MarkerOptions shopOptions = new MarkerOptions();
			// zIndex 3 sets the stacking order of the marker among the map overlays.
			shopOptions.position(restaurantLatLng).zIndex(3).icon(shopIcon);
			mBaiduMap.addOverlay(shopOptions);

			View pop = (View) this.getLayoutInflater().inflate(R.layout.location_pop, null);
			TextView tvName = (TextView) pop.findViewById(R.id.RestaurantName);
			TextView tvAddress = (TextView) pop.findViewById(R.id.RestaurantAddress);
			tvName.setText(RestaurantName);
			tvAddress.setText(mRestaurantAddress);
			// mapMode ties the popup to the restaurant's LatLng, so it moves with the map;
			// yOffset(-85) displaces it vertically from that anchor point.
			MapViewLayoutParams p = new MapViewLayoutParams.Builder().layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).width(ViewGroup.LayoutParams.WRAP_CONTENT)
					.position(restaurantLatLng).height(ViewGroup.LayoutParams.WRAP_CONTENT).yOffset(-85).build();

			mapView.addView(pop, p);
		}
	}

	/**
	 * A missing extra leaves its field null; initMap and the title check both test for that.
	 */
	private void getData(Intent intent) {
		RestaurantName = intent.getStringExtra("title");
		RLongitude = intent.getStringExtra("Longitude");
		RLatitude = intent.getStringExtra("Latitude");
		mRestaurantAddress = intent.getStringExtra("restaurant_address");
	}

	private void findViewById() {
		restaurant_name = (TextView) findViewById(R.id.title);
		mapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mapView.getMap();
		leftButton = (ImageView) findViewById(R.id.left_button);
		leftButton.setOnClickListener(this);

		if (!TextUtils.isEmpty(RestaurantName)) {
			restaurant_name.setText(RestaurantName);
		}

		mBaiduMap.setMyLocationEnabled(true);
		// NORMAL mode with direction display off and a null custom marker, so the SDK's default
		// location icon is used.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null));

		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
	}

	private void initBaiduMapLocation() {
		// With no network nothing is registered or requested, so no fix arrives and the map keeps
		// its default view.
		if (NetworkHelper.isNetworkAvailable()) {
			startLocation();
		} else {
			ToastUtil.show(getApplicationContext(), "网络连接失败");
		}
	}

	private void startLocation() {
		// The receiver is registered before the request so that the result broadcast cannot arrive
		// before anyone listens.
		if (!isRegisterReceiver) {
			registrLocationReceiver();
		}
		if (NetworkHelper.isNetworkAvailable()) {
			// The dialog stays up until the receiver hides it on either success or failure.
			DialogUtil.showLoadingDialog(RestaurantAddressMap.this, "正在定位...");
			AddressUtil.location();
		} else {
			ToastUtil.show(getApplicationContext(), "网络连接失败");
		}
	}

	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			if (TextUtils.equals(actionStr, "actionLocationSucceed")) {
				DialogUtil.hideLoadingDialog();
				// The accuracy radius is read from SPUtil as text and parsed to a float, so the
				// stored value must be numeric. The direction is fixed at 100.
				String AddrRadius = SPUtil.get("gpsRadius");
				MyLocationData locData = new MyLocationData.Builder().accuracy(Float.valueOf(AddrRadius)).direction(100).latitude(AddressUtil.getGpsLatitude())
						.longitude(AddressUtil.getGpsLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (!TextUtils.isEmpty(RLatitude) || !TextUtils.isEmpty(RLongitude)) {
				
					// getZoomScale also writes centerPos, so it must run before newLatLngZoom
					// reads it on the next line.
					float zoomSize = getZoomScale();

					MapStatusUpdate mapStatusUpdatePoint = MapStatusUpdateFactory.newLatLngZoom(centerPos, zoomSize);

					mBaiduMap.setMapStatus(mapStatusUpdatePoint);
				}
			} else if (TextUtils.equals(actionStr, "actionLocationFail")) {
				DialogUtil.hideLoadingDialog();
				// On failure the map centres on the restaurant marker at zoom 18, ignoring the
				// user position.
				MapStatusUpdate mapStatusUpdatePoint = MapStatusUpdateFactory.newLatLngZoom(restaurantLatLng, 18.0f);
				mBaiduMap.setMapStatus(mapStatusUpdatePoint);
			}
		}
	};

	private void registrLocationReceiver() {
		isRegisterReceiver = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("actionLocationSucceed");
		intentFilter.addAction("actionLocationFail");
		LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		// MapView needs the activity lifecycle forwarded to it for onResume, onPause and
		// onDestroy.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The location layer is turned off before the MapView is destroyed, while mBaiduMap is
		// still usable.
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		if (isRegisterReceiver)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
		MapUtil.stopLocation();
		super.onDestroy();
	}

	// 计算比例尺
	private float getZoomScale() {
		// Builds the bounding box of the restaurant and the GPS fix, stores its midpoint in
		// centerPos, and picks a zoom from the distance between its corners.
		double maxLong = 0, minLong = 0, maxLat = 0, minLat = 0;
		if (Double.valueOf(RLongitude) > AddressUtil.getGpsLongitude()) {
			maxLong = Double.valueOf(RLongitude);
			minLong = AddressUtil.getGpsLongitude();
		} else {
			minLong = Double.valueOf(RLongitude);
			maxLong = AddressUtil.getGpsLongitude();
		}
		if (Double.valueOf(RLatitude) > AddressUtil.getGpsLatitude()) {
			maxLat = Double.valueOf(RLatitude);
			minLat = AddressUtil.getGpsLatitude();
		} else {
			maxLat = AddressUtil.getGpsLatitude();
			minLat = Double.valueOf(RLatitude);
		}

		double latCenter = (maxLat + minLat) / 2;
		double longCenter = (maxLong + minLong) / 2;
		centerPos = new LatLng(latCenter, longCenter);
		// Thresholds run in descending order. The index of the first one below the distance
		// becomes the base zoom step.
		int[] zoomLevel = new int[] { 2500000, 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000,
				2000, 1000, 500, 100, 50, 20, 0 };
		int distance = (int) DensityUtils.getDistance(new LatLng(maxLat, maxLong), new LatLng(minLat, minLong));

		int i = 0;
		// Example: at distance 3000, every entry down to 5000 is not below it, and 2000 at index
		// 11 is, so i = 11. At distance 0, no entry is below it and i ends at 18.
		for (; i < 18; i++) {
			if (zoomLevel[i] < distance) {
				break;
			}

		}
		// 缩放级别 = 距离档位 + multiples，最小为13级
		int multiples = 4;

		// Continuing the examples: 11 + 4 gives zoom 15. A distance of 30000 breaks at index 7,
		// giving 11, which the check below raises to 13. A distance of 0 gives 22.
		float zoom = i + multiples;
		if (zoom < 13) {
			zoom = 13.0f;
		}
		return zoom;
	}

	@Override
	public void onClick(View v) {
		// Only the navigation back button is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		}

	}

}
