/*
 * Lists delivery cities so the user can open each city's service-range map. loadData reads the
 * cities from CityDBUtil on a single-thread executor and sorts them by CityID. It then sends an
 * empty message to MyHandler, which builds the adapter from cityList and sets it on the ListView.
 * Tapping a row opens RalsaRioWebActivity with that city's ServiceMapUrl. onDestroy removes
 * pending handler messages.
 */
package com.ralsario.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.DistributionRangeCityAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.handler.BaseHandler;
import com.ralsario.models.DSCity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 配送范围城市列表
 */
public class DistributionRangeCityListActivity extends RalsaRioBaseActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ImageView mTitleLeftButton;
	private Button mTitleRightButton;
	private TextView mTitleTextView;
	private ListView mListView;
	private ArrayList<DSCity> cityList;
	private MyHandler mHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution_range_citylist);
		mHandler = new MyHandler(this);
		initView();
		loadData();
	}

	private void loadData() {
		// A new executor is made for each call. shutdown lets the one queued task finish and then
		// lets the thread end.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				cityList = new ArrayList<DSCity>(CityDBUtil.getCityList().values());
				// Sorts ascending by CityID, so IDs 3, 1, 2 become 1, 2, 3. The explicit
				// comparisons avoid the overflow that subtracting two IDs could cause.
				Collections.sort(cityList, new Comparator<DSCity>() {
					@Override
					public int compare(DSCity lhs, DSCity rhs) {
						return (lhs.CityID > rhs.CityID?
								1:(lhs.CityID < rhs.CityID)?-1:0);
					}
				});
				// The message is sent only after cityList is fully built and sorted, so the
				// handler reads a complete list.
				mHandler.sendEmptyMessage(0);
			}
		});
		executor.shutdown();
	}

	private void initView() {
		mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mTitleRightButton = (Button) findViewById(R.id.right_button);
		mListView =(ListView) findViewById(R.id.listView);

		mTitleTextView.setText("配送范围");

		mTitleRightButton.setVisibility(View.INVISIBLE);
		mListView.setOnItemClickListener(this);

		mTitleLeftButton.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(RalsarioApplication.getInstance(), "My_DeliveryArea_ClickCity");
		// List positions match cityList indexes because the adapter is built from that same sorted
		// list. Rows exist only after the handler has set the adapter.
		DSCity dsCity = cityList.get(position);
		if (dsCity!=null) {
			// A missing or empty ServiceMapUrl is passed on as an empty string.
			String s = TextUtils.isEmpty(dsCity.ServiceMapUrl)?"":dsCity.ServiceMapUrl;//配送范围
			Intent intent =new Intent(this,RalsaRioWebActivity.class);
			intent.putExtra("title", dsCity.Name);
			intent.putExtra("usemytitle", true);
			intent.putExtra("url", s);
			intent.putExtra("isShowFeedback",true);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button : {
			onBackPressed();
			break;
		}
		default :
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Clears any pending message so the handler does not set an adapter on a destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private static class MyHandler extends BaseHandler<DistributionRangeCityListActivity> {

		public MyHandler(DistributionRangeCityListActivity reference) {
			super(reference);
		}

		@Override
		protected void handleMessage(DistributionRangeCityListActivity reference, Message msg) {
			DistributionRangeCityAdapter mCityAdapter = new DistributionRangeCityAdapter(
					reference, reference.cityList, R.layout.item_disbiution_range_listview);
			reference.mListView.setAdapter(mCityAdapter);
		}
	}
}
