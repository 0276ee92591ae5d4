/*
 * Shows the user's saved restaurants and refreshes them from the server each time the screen
 * resumes. getData checks the network, then posts one batch with two commands: the saved list for
 * the current city and area, and the restaurant category list for the city. The success callback
 * reads both replies by position, stores the allowed and not-allowed lists and a category map, and
 * calls initView. initView reads the star level for the current area and gives all of this to a
 * new adapter, or shows an empty state. The RequestLoading widget switches between the loading,
 * no-network, error, empty and normal states.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.ralsario.R;
import com.ralsario.adapter.RestaurantCollectionAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.request.GetCollectRestaurantListRequest;
import com.ralsario.models.request.GetRestaurantCatagoryListRequest;
import com.ralsario.models.request.body.GetCollectRestaurantListRequestBody;
import com.ralsario.models.request.body.GetRestaurantCatagoryListRequestBody;
import com.ralsario.models.response.GetCollectRestaurantListResponse;
import com.ralsario.models.response.GetRestaurantCatagoryListResponse;
import com.ralsario.models.response.body.GetCollectRestaurantListResponseBody;
import com.ralsario.models.response.body.GetRestaurantCatagoryListResponseBody;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.widget.RequestLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 * 
 */
public class MyCollectionRestaurant extends RalsaRioBaseActivity implements View.OnClickListener {
	private TextView              title;
	private ImageView             left_button;
	private RecyclerView          list_view;
	/**
	 * Set from AllowItems in the success callback and swapped for an empty list when the reply has
	 * none, so initView never gets null after a successful load; notAllowRestaurantList follows
	 * the same rule with NotAllowItems.
	 */
	private ArrayList<BusinessDetails> allowRestaurantList;
	private ArrayList<BusinessDetails> notAllowRestaurantList;
	/**
	 * Rebuilt on every successful response; keys are RestaurantCatagoryID turned into a string, so
	 * ID 5 gives key "5", and a repeated ID keeps the last item.
	 */
	private HashMap<String, DSRestaurantCatagory> restaurantCategoryList;
	/** 是否有星 */
	private int starLevel;
	private RelativeLayout        loadingLayout;

	/**
	 * Created in findView, so onCreate must run before any state change; onResume's getData
	 * depends on it.
	 */
	public RequestLoading mRequestLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_restaurant);
		findView();
		title.setText(getResources().getString(R.string.my_collection));
	}

	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyFavor");
		MobclickAgent.onResume(this);
		// Runs on every resume, so coming back to this screen always reloads the list from the
		// server.
		getData();
	}

	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFavor");
		MobclickAgent.onPause(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	private void findView(){
		title = (TextView) findViewById(R.id.title);
		left_button = (ImageView) findViewById(R.id.left_button);
		left_button.setOnClickListener(this);
		list_view = (RecyclerView) findViewById(R.id.list_view);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		list_view.setLayoutManager(manager);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		mRequestLoading = new RequestLoading(this, loadingLayout);
		// The reload action closes this screen, then sends a "toRestaurant" broadcast through
		// LocalBroadcastManager, which reaches only receivers in this app process.
		mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
			@Override public void reLoading() {
				MyCollectionRestaurant.this.finish();
				Intent intent = new Intent();
				intent.setAction("toRestaurant");
				LocalBroadcastManager.getInstance(MyCollectionRestaurant.this)
						.sendBroadcast(intent);

			}
		});
	}

	private void initView(){
		// The area table is keyed by string, so the AreaId is joined to "" first; AreaId 12 looks
		// up "12".
		DSArea area = (DSArea) AreaDBUtil.getAreaList().get(
				"" + AddressUtil.getCurrentLandmarkInfo().AreaId);
		// If the area is not in the table, the star level falls back to 0.
		starLevel = area != null ? area.StarLevelStatus : 0;
		// The empty state appears only when both lists are null or empty; items in either list
		// show the list view.
		if (allowRestaurantList == null || allowRestaurantList.size() == 0) {
			if (notAllowRestaurantList == null || notAllowRestaurantList.size() == 0) {
				list_view.setVisibility(View.GONE);
				mRequestLoading.statusToNoData(getString(R.string.no_collection), false, true,
						getString(R.string.go_stroll));
				return;
			}
		}
		mRequestLoading.statusToNormal();
		// A new adapter is made on each load and replaces the old one, so no stale rows stay after
		// a refresh.
		RestaurantCollectionAdapter adapter = new RestaurantCollectionAdapter(this);
		list_view.setAdapter(adapter);
		adapter.setData(this, allowRestaurantList, notAllowRestaurantList, starLevel,
				restaurantCategoryList);
		adapter.notifyDataSetChanged();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_button:
				this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 从服务器获取收藏列表
	 */
	private void getData() {
		// With no network, no request is sent, and the widget shows the no-network state with a
		// retry option.
		if (!NetworkHelper.isNetworkAvailable()) {
			mRequestLoading.statusToNoNetwork(true);
		} else {
			//显示加载动画
			mRequestLoading.statusToInLoading();
			// The order here matters: the reply at index 0 is cast to the saved-list response and
			// index 1 to the category response. The cs array below must list its classes in the
			// same order.
			ArrayList<Object> commands = new ArrayList<Object>();
			GetCollectRestaurantListRequest getCollectRestaurantListRequest = new GetCollectRestaurantListRequest();
			getCollectRestaurantListRequest.Command = "GetCollectRestaurantList";
			GetCollectRestaurantListRequestBody getCollectRestaurantListRequestBody = new GetCollectRestaurantListRequestBody();
			getCollectRestaurantListRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
			getCollectRestaurantListRequestBody.AreaID =
					AddressUtil.getCurrentLandmarkInfo().AreaId;
			getCollectRestaurantListRequestBody.PhoneType = 1;
			getCollectRestaurantListRequest.Body = getCollectRestaurantListRequestBody;

			GetRestaurantCatagoryListRequest getRestaurantCatagoryListRequest = new GetRestaurantCatagoryListRequest();
			getRestaurantCatagoryListRequest.Command = "GetRestaurantCatagoryList";
			GetRestaurantCatagoryListRequestBody getRestaurantCatagoryListRequestBody = new GetRestaurantCatagoryListRequestBody();
			getRestaurantCatagoryListRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo
					().CityID;
			getRestaurantCatagoryListRequest.Body = getRestaurantCatagoryListRequestBody;

			commands.add(getCollectRestaurantListRequest);
			commands.add(getRestaurantCatagoryListRequest);
			// Both commands are sent as one JSON array in a single POST.
			String request = JSON.toJSONString(commands);
			Class[] cs = {
					GetCollectRestaurantListResponse.class,
					GetRestaurantCatagoryListResponse.class
			};
			try {
				JSONRequestManager.post(Config.LOOKUPS, this, request,
						new RequestModelListener() {
							@Override public void requestSuccess(List<Object> jsonObjects) {
								// The casts at index 0 and 1 depend on the reply order matching
								// the order of commands and cs.
								GetCollectRestaurantListResponse getsRestaurantCollectionResponse = (GetCollectRestaurantListResponse) jsonObjects.get(0);
								GetCollectRestaurantListResponseBody getCollectRestaurantListResponseBody = getsRestaurantCollectionResponse.Body;
								GetRestaurantCatagoryListResponse getRestaurantCatagoryListResponse = (GetRestaurantCatagoryListResponse) jsonObjects.get(1);
								GetRestaurantCatagoryListResponseBody getRestaurantCatagoryListResponseBody = getRestaurantCatagoryListResponse.Body;
								ArrayList<DSRestaurantCatagory> catagoryItems = getRestaurantCatagoryListResponseBody.CatagoryItems;
								allowRestaurantList = getCollectRestaurantListResponseBody.AllowItems;
								notAllowRestaurantList = getCollectRestaurantListResponseBody.NotAllowItems;
								if (allowRestaurantList == null) {
									allowRestaurantList = new ArrayList<BusinessDetails>();
								}
								if (notAllowRestaurantList == null) {
									notAllowRestaurantList = new ArrayList<BusinessDetails>();
								}
								restaurantCategoryList = new HashMap<String, DSRestaurantCatagory>();
								// Fills the map from the category items so the adapter can look up
								// a restaurant's category by ID string.
								for (int i = 0; i < catagoryItems.size(); i++) {
									DSRestaurantCatagory dsRestaurantCatagory = catagoryItems.get(i);
									restaurantCategoryList.put(
											dsRestaurantCatagory.RestaurantCatagoryID
													+ "", dsRestaurantCatagory
									);
								}
								// initView runs only after both lists and the category map are
								// set, since the adapter reads all three.
								initView();
							}

							@Override public void requestError(int errorCode, String error) {
								// Shows the server's error message in the error state with no
								// reload option.
								mRequestLoading.statusToOtherError(error, false);
							}
						}, cs);
			} catch (AuthFailureError authFailureError) {
				authFailureError.printStackTrace();
				mRequestLoading.statusToNoNetwork(true);
			}
		}
	}
}
