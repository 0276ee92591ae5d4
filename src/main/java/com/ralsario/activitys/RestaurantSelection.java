/*
 * Lists restaurants for the city, area, type and collection passed in the intent. getData sends
 * two commands in one POST to Config.LOOKUPS: one for the restaurant list and one for the current
 * city's categories. The responses come back in the same order and are read by index. Categories
 * are turned into a map keyed by ID text and passed to the adapter together with a star-level flag
 * taken from the area database. RequestLoading shows the loading, no-network and error states, and
 * its reload button re-runs getData. An empty result, or the "no restaurant" intent flag, shows a
 * panel naming the current landmark instead of the list.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.ralsario.R;
import com.ralsario.adapter.RestaurantSelectionAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.handler.BaseHandler;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.request.GetRestaurantCatagoryListRequest;
import com.ralsario.models.request.GetRestaurantListOfTabRequest;
import com.ralsario.models.request.body.GetRestaurantCatagoryListRequestBody;
import com.ralsario.models.request.body.GetRestaurantListOfTabRequestBody;
import com.ralsario.models.response.GetRestaurantCatagoryListResponse;
import com.ralsario.models.response.GetRestaurantListOfTabResponse;
import com.ralsario.models.response.body.GetRestaurantCatagoryListResponseBody;
import com.ralsario.models.response.body.GetRestaurantListOfTabResponseBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.widget.RecyclerPauseOnScrollListener;
import com.ralsario.widget.RequestLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RestaurantSelection extends RalsaRioBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private int cityID;
	private int areaID;
	private String no_restaurant;
	private String type;
	private String collection;

	private TextView title;
	private LinearLayout navigation_bar;
	private RelativeLayout loadingLayout;
	private ImageView left_button;
	private int starLevel;
	private TextView mNorestaurant_tip;
	/**
	 * Points at the live screen. It is set in onCreate and cleared in onDestroy only while it
	 * still refers to this activity, so an older instance closing late cannot clear a newer one.
	 */
	public static RestaurantSelection instance = null;

	private RecyclerView list_view;
    private LinearLayout show_no_restaurant;
	private String navigationTitle;
	private ArrayList<BusinessDetails> restaurantList;
	/**
	 * Keyed by RestaurantCatagoryID converted to a string.
	 */
	private HashMap<String, DSRestaurantCatagory> restaurantCategoryList;
	private RestaurantSelectionAdapter adapter;
    private RequestLoading mRequestLoading;
	/**
	 * msg.what 0 runs the same setup as a successful non-empty load. Any other code is turned into
	 * an error message by RalsaRioSession.
	 */
	private SelectionHandler handler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_selection);
		instance = this;
		handler = new SelectionHandler(this);

		Intent intent = getIntent();

		navigationTitle = intent.getStringExtra("title");
		findView();
		// Strips every compound drawable from the title before the text is set.
		title.setCompoundDrawables(null, null, null, null);
		if (!TextUtils.isEmpty(navigationTitle)) {
			title.setText(navigationTitle);
		}

		no_restaurant = intent.getStringExtra("selection_norestaueant");
		// Missing IDs default to 0 and are still sent in the request.
		cityID = intent.getIntExtra("CityID", 0);
		areaID = intent.getIntExtra("AreaID", 0);
		type = intent.getStringExtra("selection_type");
		collection = intent.getStringExtra("selection_collection");

		//设置默认Recyclerview methods
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		list_view.setLayoutManager(manager);
		list_view.setOnScrollListener(new RecyclerPauseOnScrollListener());

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mRequestLoading = new RequestLoading(this,loadingLayout);
        // The reload button retries the whole batched request.
        mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
            @Override
            public void reLoading() {
                getData();
            }
        });

		// The flag extra must carry its own key name as its value. In that case no request is sent
		// and the empty panel shows at once.
		if (!TextUtils.isEmpty(no_restaurant) && no_restaurant.equals("selection_norestaueant")) {
			noRestaurant();
		} else
			getData();

	}

	private void noRestaurant() {
		show_no_restaurant.setVisibility(View.VISIBLE);
		list_view.setVisibility(View.GONE);
		// The string resource is a format pattern filled with the current landmark's name.
		mNorestaurant_tip.setText(String.format(getResources().getString(R.string.no_matching_businesses_nearby), AddressUtil.getCurrentLandmarkInfo().LandmarkName));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter exists only after a non-empty load. On return to the screen it calls
		// setLastRes and redraws the list.
		if (adapter != null) {
			adapter.setLastRes();
			adapter.notifyDataSetChanged();
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

        //清除handler，防止有消息没有处理
        handler.removeCallbacksAndMessages(null);
		if (instance == this) {
			instance = null;
		}
	}

	private void initData() {
		// The area is looked up by the current landmark's AreaId as a string key. If no area is
		// found, starLevel falls back to 0.
		DSArea area = (DSArea) AreaDBUtil.getAreaList().get("" + AddressUtil.getCurrentLandmarkInfo().AreaId);
		starLevel = area != null ? area.StarLevelStatus : 0;
	}

	private void findView() {
		mNorestaurant_tip = (TextView) findViewById(R.id.tv_norestaurant_tip);
		navigation_bar = (LinearLayout) findViewById(R.id.navigation_bar);
		left_button = (ImageView) navigation_bar.findViewById(R.id.left_button);
        left_button.setOnClickListener(this);
		title = (TextView) navigation_bar.findViewById(R.id.title);
		show_no_restaurant = (LinearLayout) findViewById(R.id.no_restaurant);
		list_view = (RecyclerView) findViewById(R.id.list_view);

	}

	private void initView() {
		// Each successful non-empty load builds a new adapter rather than reusing the old one.
		if (restaurantList.size() != 0) {
			adapter = new RestaurantSelectionAdapter(this);
			list_view.setAdapter(adapter);
			adapter.setData(restaurantList,starLevel,restaurantCategoryList);
            adapter.notifyDataSetChanged();

		}
	}

	private void getData() {
        // The loading state is shown before the request is built, so a reload also goes back to
        // the spinner.
        mRequestLoading.statusToInLoading();

		ArrayList<Object> commands = new ArrayList<>();
		GetRestaurantListOfTabRequest getRestaurantListOfTabRequest = new GetRestaurantListOfTabRequest();
		getRestaurantListOfTabRequest.Command = "GetRestaurantListOfTab";
		GetRestaurantListOfTabRequestBody getRestaurantListOfTabRequestBody = new GetRestaurantListOfTabRequestBody();
		getRestaurantListOfTabRequestBody.CityID = String.valueOf(cityID);
		getRestaurantListOfTabRequestBody.AreaID = areaID;
		getRestaurantListOfTabRequestBody.Type = type;
		getRestaurantListOfTabRequestBody.Collection = collection;
		getRestaurantListOfTabRequestBody.PhoneType = 1;
		getRestaurantListOfTabRequest.Body = getRestaurantListOfTabRequestBody;

		GetRestaurantCatagoryListRequest getRestaurantCatagoryListRequest = new GetRestaurantCatagoryListRequest();
		getRestaurantCatagoryListRequest.Command = "GetRestaurantCatagoryList";
		GetRestaurantCatagoryListRequestBody getRestaurantCatagoryListRequestBody = new GetRestaurantCatagoryListRequestBody();
		// The category request uses the current landmark's city, not the CityID extra that the
		// list request uses.
		getRestaurantCatagoryListRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
		getRestaurantCatagoryListRequest.Body = getRestaurantCatagoryListRequestBody;

		commands.add(getRestaurantListOfTabRequest);
		commands.add(getRestaurantCatagoryListRequest);


		// Both commands are serialized as one JSON array. Their order defines which response index
		// the success callback reads.
		String request = JSON.toJSONString(commands);

		// The classes follow the command order, so each response element is parsed into the
		// matching response type.
		Class[] cs = new Class[] { GetRestaurantListOfTabResponse.class, GetRestaurantCatagoryListResponse.class };
		try {
			JSONRequestManager.post(Config.LOOKUPS, this, request, new RequestModelListener() {
				@Override
				public void requestSuccess(List<Object> response) {
					GetRestaurantListOfTabResponse getRestaurantListOfTabResponse = (GetRestaurantListOfTabResponse) response.get(0);
					GetRestaurantListOfTabResponseBody getTodayOrderListResponseBody = getRestaurantListOfTabResponse.Body;
					restaurantList = getTodayOrderListResponseBody.Items;
					// A null Items list is replaced with an empty one, which leads to the empty
					// panel below.
					if (restaurantList == null) {
						restaurantList = new ArrayList<BusinessDetails>();
					}

					GetRestaurantCatagoryListResponse getRestaurantCatagoryListResponse = (GetRestaurantCatagoryListResponse) response.get(1);

					GetRestaurantCatagoryListResponseBody getRestaurantCatagoryListResponseBody = getRestaurantCatagoryListResponse.Body;
					ArrayList<DSRestaurantCatagory> catagoryList = getRestaurantCatagoryListResponseBody.CatagoryItems;

					if (catagoryList == null) {
						catagoryList = new ArrayList<DSRestaurantCatagory>();
					}

					// Categories that share an ID keep only the last one in the list.
					restaurantCategoryList = new HashMap<String, DSRestaurantCatagory>();
					for (DSRestaurantCatagory restaurantCatagory : catagoryList) {
						restaurantCategoryList.put("" + restaurantCatagory.RestaurantCatagoryID, restaurantCatagory);
					}
                    mRequestLoading.statusToNormal();

					if (restaurantList.size() == 0) {
						noRestaurant();
					} else{
						// initData must run before initView so that starLevel is set when the
						// adapter receives its data.
						initData();
						initView();
					}
				}

				@Override
				public void requestError(int errorNo, String strMsg) {
                    // Error 130 shows the no-network state; any other code shows the server
                    // message.
                    if (errorNo == 130) {
                        //网络连接失败请检查网络
                        mRequestLoading.statusToNoNetwork(true);
                    } else {
                        //其他错误，显示错误信息
                        mRequestLoading.statusToOtherError(strMsg, true);
                    }
				}

			}, cs);
		} catch (AuthFailureError e) {
			// An auth failure while sending is shown in the same way as a lost connection.
			e.printStackTrace();
            //网络连接失败请检查网络
            mRequestLoading.statusToNoNetwork(true);
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击商家进入点餐页面
        DataStatByYoumeng.OrderingParameter = "restaurant";
        // Marks this entry as coming from this list rather than from the restaurant history.
        RalsaRioSession.getInstance().isHistoryRestaurant = false;
        BusinessDetails businessDetails = restaurantList.get(position);
        Intent intent;
        // A restaurant opens the web page only when LinkEnable is 1 and LinkUrl is non-empty.
        // Otherwise it opens the FoodNew ordering screen.
        if (businessDetails.LinkEnable == 1 && !TextUtils.isEmpty(businessDetails.LinkUrl)) {
            // 有外链，跳转H5
            intent = new Intent(RestaurantSelection.this, RalsaRioWebActivity.class);
            intent.putExtra("isHiddenShare", true);
            intent.putExtra("url", businessDetails.LinkUrl);
        } else
            intent = new Intent(RestaurantSelection.this, FoodNew.class);
        // These extras are added to whichever intent was chosen, so the web screen also receives
        // them.
        intent.putExtra("restaurantName", businessDetails.Name);
        intent.putExtra("restaurantID", businessDetails.RestaurantID);
        intent.putExtra("AreaID", businessDetails.AreaID);
        intent.putExtra("CityID", businessDetails.cityID);
        startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		}
	}

    /**
     * Messages reach the activity through the reference that BaseHandler passes in, rather than
     * through a direct outer-class link. onDestroy removes any messages still pending.
     */
    static class SelectionHandler extends BaseHandler<RestaurantSelection> {
        public SelectionHandler(RestaurantSelection reference) {
            super(reference);
        }
        @Override
        protected void handleMessage(RestaurantSelection reference, Message msg) {
            switch (msg.what) {
                case 0:
                    reference.mRequestLoading.statusToNormal();
                    reference.initData();
                    reference.initView();
                    break;
                default:
                    // The error code in msg.what is converted to display text using the activity's
                    // resources.
                    String error = RalsaRioSession.getInstance().error(msg.what, reference.getResources());
                    reference.mRequestLoading.statusToOtherError(error, true);
                    break;
            }
        }
    }
}
