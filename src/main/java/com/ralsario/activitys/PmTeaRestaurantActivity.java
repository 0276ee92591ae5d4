/*
 * Fetches a tea-restaurant list from the server and shows it, with a loading animation while it
 * waits and a retry panel if it fails. onCreate must call findById before loadAnimation and
 * doGetTea, because both use the views found there. doGetTea runs the "GetTeaList" call in the
 * background. On success it hides the overlay and has initData build the rows from
 * Globals.teaList. On failure it shows the retry panel, and tapping that panel starts the fetch
 * again. Tapping a row stores the restaurant, moves the current landmark to its area, empties the
 * cart and opens Food.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.RestaurantListAdapter;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.Globals;
import com.ralsario.models.DSAddressItem;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class PmTeaRestaurantActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView mReturn;
	private TextView mTitle;
	private Button mRight;
	private LinearLayout mIncludelayout;
	private LinearLayout mLoading;
	private ListView resListView;
	private RestaurantListAdapter adapter;
	/**
	 * Holds the rows in the order handed to the adapter, so onItemClick can index it by the tapped
	 * position; initData refills it.
	 */
	protected ArrayList<DSRestaurant> restaurantsArrayList = new ArrayList<DSRestaurant>();
	private LinearLayout mLoadingFail;
	private ImageView mLoadingImag;
	private int showotherrestaurant = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RalsarioApplication.addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pmtearestaurant_activity);
		findById();
		// Starts the AnimationDrawable that findById left as the background of mLoadingImag.
		loadAnimation();// 等待动画
		doGetTea();
	}

	/**
	 * Runs only after a successful fetch; clear() keeps a repeated fetch from adding the same teas
	 * twice. It keeps only entries whose OwnedBySelf is 0, in the order the map's values() yields
	 * them.
	 */
	private void initData() {
		restaurantsArrayList.clear();
		for (DSRestaurant r : Globals.instance().teaList.values()) {
			if (r.businessDetails.OwnedBySelf == 0)
				restaurantsArrayList.add(r);
			
		}
		// The area is looked up with the current landmark's AreaId as a string key, and its
		// StarLevelStatus goes to the adapter with the rows.
		DSArea area = (DSArea) AreaDBUtil.getAreaList()
				.get("" + AddressUtil.getCurrentLandmarkInfo().AreaId);
		resListView.setAdapter(adapter);
		adapter = new RestaurantListAdapter(this, null);
		adapter.addList(restaurantsArrayList, area.StarLevelStatus);
		resListView.setAdapter(adapter);
		resListView.setOnItemClickListener(this);
	}

	private void loadAnimation() {
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) mLoadingImag
				.getBackground();
		mAnimationDrawable.start();
	}

	private void findById() {

		mReturn = (ImageView) findViewById(R.id.left_button);
		mReturn.setVisibility(View.VISIBLE);
		mReturn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);

		String title = getIntent().getStringExtra("tea_name");
		mTitle.setText(title);
		mRight = (Button) findViewById(R.id.right_button);
		mRight.setVisibility(View.INVISIBLE);
		mIncludelayout = (LinearLayout) findViewById(R.id.include_loading);
		mLoading = (LinearLayout) findViewById(R.id.imageView1_layout);
		mLoadingImag = (ImageView) findViewById(R.id.imageView1);
		mLoadingFail = (LinearLayout) findViewById(R.id.imageView2);
		mLoadingFail.setOnClickListener(this);
		resListView = (ListView) findViewById(R.id.listview);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:// 返回键
			finish();
			break;
		case R.id.imageView2:// 失败按钮
			showAnimation(true);
			doGetTea();
			break;
		}
	}

	/**
	 * Called with false when a fetch fails and with true when the retry panel is tapped; either
	 * way the including layout stays visible.
	 */
	private void showAnimation(boolean show) {
		mIncludelayout.setVisibility(View.VISIBLE);
		if (show) {//加载中的动画
			mLoading.setVisibility(View.VISIBLE);
			mLoadingFail.setVisibility(View.GONE);
		} else {//点击重连
			mLoading.setVisibility(View.GONE);
			mLoadingFail.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {// 单选监听
		// The chosen restaurant's ID is saved and the landmark's AreaId is switched to the
		// restaurant's area before the menu screen opens.
		SPUtil.put("restaurantID", String.valueOf(restaurantsArrayList
				.get(position).businessDetails.RestaurantID));
		DSAddressItem landmark = AddressUtil.getCurrentLandmarkInfo();
		landmark.AreaId = restaurantsArrayList.get(position).businessDetails.AreaID;
		AddressUtil.setCurrentLandmarkInfo(this, landmark);
		Globals.instance().isHistoryRestaurant = false;
		// Empties the current cart and clears foodKeyword, so the menu opens without items or a
		// dish search carried over from earlier.
		CartUtil cartUtil = new CartUtil(Globals.instance().getCurrentCart());
		cartUtil.empty();
		Globals.instance().foodKeyword = null;
		Intent i = new Intent(PmTeaRestaurantActivity.this, Food.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("currentRestaurant", restaurantsArrayList
				.get(position));
		i.putExtras(bundle);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
	}

	private void doGetTea() {

		// In onPostExecute, a result of 0 from interactWithServer counts as success: the overlay
		// is hidden and initData reads what Globals now holds. Any other value shows the retry
		// panel.
		Server thread = new Server(null, null) {
			protected Integer doInBackground(String... arg0) {
				List<String> log = new ArrayList<String>();
				log.add("GetTeaList");
				int r = Globals.instance().interactWithServer(log, null, null);
				return r;
			}

			protected void onPostExecute(Integer r) {
				super.onPostExecute(r);
				if (r != 0) {
					showAnimation(false);
				} else {
					if (r == 0) {
						mIncludelayout.setVisibility(View.GONE);
						initData();

					}
				}
			}
		};
		thread.execute("");

	}
}
