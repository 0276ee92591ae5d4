/*
 * Lists the active areas of the current landmark's city, sorted by area ID; a tap stores the
 * chosen area on the landmark and opens the restaurant list. onResume rebuilds the list from
 * AreaDBUtil and CityDBUtil, and only when a city is set. Leaving through either back control
 * clears the isStroll flag in Globals.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCity;
import com.ralsario.models.utils.Globals;
import com.ralsario.models.DSAddressItem;
import com.ralsario.util.AddressUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域列表
 */
public class AreaActivity extends Activity implements
		android.widget.AdapterView.OnItemClickListener {
	/**
	 * Filtered, sorted areas whose indexes match the list rows, so onItemClick can look one up by
	 * position.
	 */
	private ArrayList<DSArea> areaArrayList;
	private ListView areaListView;
	private View line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_area);
		RalsarioApplication.addActivity(this);
		areaArrayList = new ArrayList<DSArea>();
		areaListView = (ListView) findViewById(R.id.list);
		line = findViewById(R.id.line);
		// Reports the screen view to Google Analytics once per creation.
		Tracker easyTracker;
		easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "闲逛-区域列表");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	public void onResume() {
		super.onResume();
		// With CityID 0 nothing is built; an empty city table ends the process.
		if (AddressUtil.getCurrentLandmarkInfo().CityID != 0) {
			if (CityDBUtil.getCityList().size() <= 0) {
				System.exit(0);
			}
			TextView navigationBarTitle = (TextView) findViewById(R.id.title);
			// The city table is keyed by the city ID as a string.
			navigationBarTitle.setText(((DSCity) CityDBUtil
					.getCityList().get("" + AddressUtil.getCurrentLandmarkInfo().CityID)).Name);
			ImageView left_button = (ImageView) findViewById(R.id.left_button);
			left_button.setVisibility(View.VISIBLE);
			left_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					Globals.instance().isStroll=false;
				}
			});

			// Cleared because onResume runs again on every return to this screen.
			areaArrayList.clear();
			// 加入区域
			for (DSArea area : AreaDBUtil.getAreaList().values()) {
				// Keeps only areas of the current city with Status 0, comparing the IDs as
				// strings.
				if (String.valueOf(area.CityID).compareTo("" + AddressUtil.getCurrentLandmarkInfo().CityID) == 0 && area.Status == 0) {
					areaArrayList.add(area);		
				}
			}	
			// 根据区域ID排序
			Collections.sort(areaArrayList, new Comparator<DSArea>() {
				@Override
				public int compare(DSArea a, DSArea b) {
					// Ascending by AreaID: areas 7, 3, 5 are shown as 3, 5, 7.
					return a.AreaID > b.AreaID ? 1 : a.AreaID < b.AreaID ? -1
							: 0;
				}
			});
			List<Map<String, String>> areaList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < areaArrayList.size(); i++) {
				Map<String, String> m = new HashMap<String, String>();
				DSArea a = areaArrayList.get(i);
				m.put("title", a.Name);
				m.put("detailTitle", String.format(getResources().getString(
						R.string.format_area_description), a.RestaurantTotal));

				areaList.add(m);
			}
			// The divider shows only when areas exist; with none, no adapter or click listener is
			// set.
			if (areaList != null && areaList.size() > 0) {
				line.setVisibility(View.VISIBLE);
				SimpleAdapter adapter = new SimpleAdapter(this,
						areaList,
						R.layout.frame_area_list_row, new String[] {
								"title",
								"detailTitle" }, new int[] { R.id.title,
								R.id.detailTitle });
				areaListView.setAdapter(adapter);
				areaListView.setOnItemClickListener(this);
			} else {
				line.setVisibility(View.GONE);
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back is handled on key press (ACTION_DOWN). It also clears isStroll, as the
		// title-bar back button does.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Globals.instance().isStroll=false;
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		MobclickAgent.onEvent(this, "AreaVisiting");
		DSAddressItem landmark = AddressUtil.getCurrentLandmarkInfo();
		// The stored AreaId is what the restaurant screen receives through the saved landmark; the
		// keyword and the back-from-setmark flag are reset first.
		landmark.AreaId = areaArrayList.get(pos).AreaID;
		AddressUtil.setCurrentLandmarkInfo(this, landmark);
		Globals.instance().restaurantKeyword = null;
		Globals.instance().isBackFromSetmark = false;
		Intent i = new Intent(this, RestaurantActivity.class);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the app's activity registry, pairing with addActivity in
		// onCreate.
		RalsarioApplication.popActivityRemove(this);
	}

}
