/*
 * Shows the user's saved delivery addresses fetched from the server, in one of two modes chosen by
 * the is_from_order extra. In both modes the list is regrouped by city with the current landmark's
 * city first. From the order page it is then regrouped by area so that addresses the restaurant's
 * area can serve come first. Tapping one either returns it to the caller or, if it is out of
 * range, offers to switch the current address. The list reloads on new intents, after login, after
 * a child screen returns result code 10, and through the loading view's reload callback.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.HomeAddressAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.response.GetAddressListResp;
import com.ralsario.models.response.body.GetAddressListBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.RequestLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 首页-常用地址
 * 
 */
public class HomeAddressActivity extends RalsaRioBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Result code that makes the list reload after an address is added or edited; onActivityResult
	 * checks it for any request code.
	 */
	public static final int UPDATE_HISTORY_ADDRESS_LIST = 10;
	/* 初始化未登陆 但是已选楼盘 进行数据加载的时候使用 */
	private static final int LOGINED_AFTER_LOAD_HISTORY_ADDRESS_LIST = 11;
	private RelativeLayout mLoadinglayout;
	private RequestLoading mRequestLoading;
	private ListView mListview;
	private ImageView mTitleLeftButton;
	private TextView mAddAddressButton;
	private TextView mTitleTextView;
	private RelativeLayout emptyLayout;
	private boolean isFromOrder;
	private String mRestaurantAreaId;
	/**
	 * Address list from the last successful load. The sort methods reorder it in place, and the
	 * adapter and onItemClick index into it.
	 */
	private ArrayList<DSAddressItem> historyAaddressItems;
	
	private int tempCityID;
	/**
	 * Section map for from-order mode. INRANGEADDRESS maps to 0 when at least one deliverable
	 * address exists, and OUTOFRANGEADDRESS maps to the index of the first address outside the
	 * restaurant's area.
	 */
	private LinkedHashMap<String, Integer> areaCatagoryMap ;
	
	/*存放电话列表*/
	private ArrayList<String> mobileList;
	/**
	 * Maps each city name to the index where its group starts in the sorted list. It is filled
	 * only outside from-order mode.
	 */
	private LinkedHashMap<String, Integer> cityCatagoryMap;
	public static final String INRANGEADDRESS = "inRangeAddress";
	public static final String OUTOFRANGEADDRESS = "outOfRangeAddress";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*取消使用Activity自己的titlebar
		 *使用这句代码可以屏蔽掉Activity自己的titlebar，请注意一定要放在setContentView函数的前面
		 * */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homeaddress_activity);
		findById();
		getAddressList();
	}

	/**
	 * When offline, reports no network without sending a request. An AuthFailureError from the
	 * request is shown the same way.
	 */
	private void getAddressList() {
		try {
			// 判断网络 如果不可用 进行提示
			if (!NetworkHelper.isNetworkAvailable()) {
				mRequestLoading.statusToNoNetwork(true);
			} else {
				mRequestLoading.statusToInLoading();
				List<String> commands = new ArrayList<String>();
				commands.add("GetAddressList");
				String params = RalsaRioSession.getInstance().getParameter(commands, HomeAddressActivity.this);
				JSONRequestManager.post(Config.LOOKUPS, HomeAddressActivity.this, params, new RequestModelListener() {
					@Override
					public void requestSuccess(List<Object> json) {
						// Anything short of a first response with a Body and AddressItems ends
						// the loading view and shows the empty prompt.
						if (json != null && ((GetAddressListResp) json.get(0)).Body != null &&((GetAddressListBody) ((GetAddressListResp) json.get(0)).Body).AddressItems != null) {
							mRequestLoading.statusToNormal();
							historyAaddressItems =  ((GetAddressListBody) ((GetAddressListResp) json.get(0)).Body).AddressItems;
							/*获取到电话列表*/
							mobileList =((GetAddressListBody) ((GetAddressListResp) json.get(0)).Body).MobileItems;
							// The empty prompt shows when the server returns an empty list, while
							// the list still gets an adapter.
							emptyLayout.setVisibility((historyAaddressItems.isEmpty() ? View.VISIBLE : View.GONE));
							if (isFromOrder){
								//1、按照城市排序，如果是当前城市放在最前
								sortAddress();
								//2、同一个城市的按照区域排序
								sortAddressByAreaId();
							}else
								sortAddress();
							// 获取到历史地址之后显示到界面，有几个就显示几个
							if (historyAaddressItems != null){
								AddressUtil.setDevilveryAddressNum(historyAaddressItems.size());
								HomeAddressAdapter adapter = new HomeAddressAdapter(HomeAddressActivity.this,historyAaddressItems, R.layout.homeaddress_item);
								// The adapter gets the area section map in from-order mode and the
								// city section map otherwise, together with the restaurant area
								// and the phone list.
								adapter.setParams(isFromOrder,isFromOrder?areaCatagoryMap:cityCatagoryMap,mRestaurantAreaId,mobileList);
								mListview.setAdapter(adapter);
							}
							else
								AddressUtil.setDevilveryAddressNum(0);
						} else {
							mRequestLoading.statusToNormal();
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void requestError(int resultCode, String errorMsg) {
						// Result code 1 also offers the login screen. Its return reloads the list
						// through onActivityResult whatever the login result.
						if (resultCode == 1) {
							DialogUtil.showAlertDialogWithPositiveButton(HomeAddressActivity.this, RalsaRioSession
									.getInstance().error(resultCode, RalsarioApplication.getInstance().getResources()),
									getResources().getString(R.string.label_ok),
									new PublicDialog.OnSingleButtonClickListener() {
										@Override
										public void onSingleClick() {
											Intent intent = new Intent();
											intent.setClass(HomeAddressActivity.this, Login.class);
											intent.putExtra("is_show_left", true);
											intent.putExtra("isWhere", true);
											intent.putExtra("from_aff", true);
											startActivityForResult(intent, LOGINED_AFTER_LOAD_HISTORY_ADDRESS_LIST);
										}
									});
						}
						// Every error, including code 1, leaves the loading view showing the error
						// text from the session.
						String errormsg = RalsaRioSession.getInstance().error(resultCode,
								RalsarioApplication.getInstance().getResources());
						mRequestLoading.statusToOtherError(errormsg, false);
					}
				}, GetAddressListResp.class);
			}
		} catch (AuthFailureError e) {
			e.printStackTrace();
			mRequestLoading.statusToNoNetwork(true);
		}
	}

	/**
	 * 要根据城市进行排序
	 * 1、城市为当前城市的放在前面
	 * 2、把同一个城市的地址排在一个区域
	 * 不是从下单页进来时，记录每个城市分组的起始位置
	 */
	private void sortAddress() {
		// Groups items by CityID in first-seen order, then rebuilds the list with the current
		// landmark city's group inserted at index 0. For example, items a, b, c, d in cities 2, 5,
		// 2, 7 with current city 5 become [b, a, c, d]. Outside from-order mode the city map then
		// becomes {name of 5: 0, name of 2: 1, name of 7: 3}.
		if (historyAaddressItems != null){
			LinkedHashMap<String, ArrayList<DSAddressItem>> map = new LinkedHashMap<String, ArrayList<DSAddressItem>>();
			cityCatagoryMap = new LinkedHashMap<String, Integer>();
			for (DSAddressItem item : historyAaddressItems) {
				ArrayList<DSAddressItem> addressItems = map.get("" + item.CityID);
				if (addressItems == null) {
					addressItems = new ArrayList<DSAddressItem>();
					addressItems.add(item);
					map.put(item.CityID + "", addressItems);
				} else {
					addressItems.add(item);
				}
			}
			historyAaddressItems.clear();
			//把当前城市的地址放到最前面
			for (String key : map.keySet()) {
				if (TextUtils.equals(key, ""+AddressUtil.getCurrentLandmarkInfo().CityID) ){
					historyAaddressItems.addAll(0, map.get(key));
				} else {
					historyAaddressItems.addAll(map.get(key));
				}
			}
			//记录每个城市分组的起始位置
			if (!isFromOrder){
				// Walking the sorted list, an index is recorded each time the city changes, which
				// marks where each city group starts.
				String tempCityId = "";
				for(int i=0;i<historyAaddressItems.size();i++){
					DSAddressItem item = historyAaddressItems.get(i);
					if(!TextUtils.equals(tempCityId, ""+item.CityID)){
						tempCityId = item.CityID+"";
						cityCatagoryMap.put(CityDBUtil.getCityNameByCityId(tempCityId), i);
					}
				}
			}
		}
	}
	/**
	 * 把能配送的地址排在最前面
	 */
	private void sortAddressByAreaId() {
		// Regroups by AreaId and keeps each group's order from the city sort. Every group that
		// StringUtils.matchAreaId matches to the restaurant area is inserted at index 0, so later
		// matching groups end up ahead of earlier ones. For example, groups X (in range, 2 items),
		// Y (out) and Z (in) become [Z, X1, X2, Y], and the scan stores INRANGEADDRESS 0 and
		// OUTOFRANGEADDRESS 3.
		if (historyAaddressItems != null){
			LinkedHashMap<String, ArrayList<DSAddressItem>> map = new LinkedHashMap<String, ArrayList<DSAddressItem>>();
			areaCatagoryMap = new LinkedHashMap<String, Integer>();
			for (DSAddressItem item : historyAaddressItems) {
				ArrayList<DSAddressItem> addressItems = map.get("" + item.AreaId);
				if (addressItems == null) {
					addressItems = new ArrayList<DSAddressItem>();
					addressItems.add(item);
					map.put(item.AreaId + "", addressItems);
				} else {
					addressItems.add(item);
				}
			}
			historyAaddressItems.clear();
			//把能配送区域的地址放到最前面
			for (String key : map.keySet()) {
				if (isFromOrder && StringUtils.matchAreaId(mRestaurantAreaId, "" + key) != 0) {
					historyAaddressItems.addAll(0, map.get(key));
				} else {
					historyAaddressItems.addAll(map.get(key));
				}
			}
			int title = historyAaddressItems.size();
			for(int i=0;i<historyAaddressItems.size();i++){
				DSAddressItem item = historyAaddressItems.get(i);
				if(isFromOrder && StringUtils.matchAreaId(mRestaurantAreaId, "" + item.AreaId) != 0){
					areaCatagoryMap.put(INRANGEADDRESS, 0);
				}else{
					areaCatagoryMap.put(OUTOFRANGEADDRESS,i);
					break;
				}
			}
			// If every address is in range the scan never breaks, so the out-of-range section
			// starts at the list size. With none in range, INRANGEADDRESS is absent and
			// OUTOFRANGEADDRESS is 0.
			if(areaCatagoryMap.get(OUTOFRANGEADDRESS) == null){
				areaCatagoryMap.put(OUTOFRANGEADDRESS,title);
			}
		}
	}
	

	private void findById() {
		mLoadinglayout = (RelativeLayout) findViewById(R.id.loading_layout);
		mRequestLoading = new RequestLoading(this, mLoadinglayout);
		// The loading view's reload action reruns the same address request.
		mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
			@Override
			public void reLoading() {
				getAddressList();
			}
		});
		mTitleTextView = (TextView) findViewById(R.id.title);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_emptyprompt);
		
		mListview = (ListView) findViewById(R.id.listview);
		mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
		mAddAddressButton = (TextView) findViewById(R.id.tv_add_or_use_address);
		findViewById(R.id.right_button).setVisibility(View.GONE);
		findViewById(R.id.iv_right_button).setVisibility(View.GONE);
		mTitleTextView.setText(getString(R.string.delivery_address));
		mTitleLeftButton.setOnClickListener(this);
		mAddAddressButton.setOnClickListener(this);
		// These extras decide the mode. Item clicks are registered only in from-order mode, and
		// restaurantAreaIdOrder is the area the addresses are matched against.
		isFromOrder = getIntent().getBooleanExtra("is_from_order", false);

		String title = getIntent().getStringExtra("title");
		mRestaurantAreaId = getIntent().getStringExtra("restaurantAreaIdOrder");
		if (!TextUtils.isEmpty(title)){
			mTitleTextView.setText(title);
		}
		if (isFromOrder){
			mListview.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 更新常用地址或刷新页面
		getAddressList();
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_or_use_address:
			MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_EditRoomAdress");
			// 跳转到编辑地址新增地址
			String temp = ""+AddressUtil.getCurrentLandmarkInfo().CityID;
			if(TextUtils.isEmpty(temp)){
				temp = "0";
			}
			// The current landmark's city ID, contact info, mode, phone list and restaurant area
			// are passed to the edit screen. A result code of 10 from it triggers a reload.
			tempCityID = Integer.parseInt(temp);
			Intent intent = new Intent(this, EditAddressActivity.class);
			intent.putExtra("add_address", true);
			intent.putExtra("CityID", tempCityID);
			intent.putExtra("DSAddressItem", SPUtil.getContactInfo());
			intent.putExtra("is_from_order", isFromOrder);
			intent.putStringArrayListExtra("phoneList", mobileList);
			intent.putExtra("restaurantAreaIdOrder", mRestaurantAreaId);
			startActivityForResult(intent, 100);
			break;
		case R.id.left_button:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从编辑地址处理保存数据之后  返回  更新列表
		if(requestCode == LOGINED_AFTER_LOAD_HISTORY_ADDRESS_LIST || resultCode == UPDATE_HISTORY_ADDRESS_LIST ){
			getAddressList();
		}

	}

	/**
	 * 历史收货地址  选中一项 跳转结算页  不需要请求地址列表数据
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes straight into the sorted list, which is the same list the adapter
		// was built from.
		DSAddressItem addressItem = (DSAddressItem) historyAaddressItems.get(position);

		DSAddressItem currentAddressItem =  AddressUtil.getCurrentLandmarkInfo();
		// An address is rejected when its city differs from the current landmark's city or its
		// area does not match the restaurant. The dialog then offers to browse merchants near it
		// instead.
		if(addressItem == null || currentAddressItem == null 
				|| currentAddressItem.CityID != addressItem.CityID
				|| StringUtils.matchAreaId(mRestaurantAreaId, "" + addressItem.AreaId) == 0){
			String guangguang = "";
			if(!TextUtils.isEmpty(addressItem.LandmarkName)){
				// Landmark names longer than five characters are cut to five plus an ellipsis; a
				// seven-character name keeps its first five.
				if(addressItem.LandmarkName.length() > 5){
					guangguang = addressItem.LandmarkName.substring(0, 5) +"...";
				}else
					guangguang = addressItem.LandmarkName;
			}
			showDialog(getString(R.string.cart_areaid_messages),"逛逛【"+guangguang+"】附近的商家",addressItem);
			MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_AddressNotDeliver",getResources().getString(R.string.Click_AddressNotDeliver));
			return;
		}
		
		// 购物车区域设为与餐厅匹配的区域
		RalsaRioSession.getInstance().getCurrentCart().AreaID = StringUtils.matchAreaId(mRestaurantAreaId, "" + addressItem.AreaId);
		Intent data = new Intent();
		MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_HistoryAdress");
		// The saved address becomes the contact info the caller reads after RESULT_OK, since the
		// returned intent carries no data.
		SPUtil.saveContactsInfo(addressItem);
		setResult(RESULT_OK, data);
		finish();
			
		
	}

	/**
	 * The first button only displays the message. The second switches the current landmark to this
	 * address, saves it, broadcasts toRestaurant with freshRestaurantByAreaId and opens
	 * RalsarioActivityGroup. The third button just dismisses the dialog.
	 */
	public void showDialog(String msg,String guangGuang,final DSAddressItem addressItem){
		String[] arrStr = {msg,guangGuang,getString(R.string.change_address)};
		DialogUtil.showThreeButtonDialog(this, arrStr, new DialogUtil.OnDialogThreeButtonClick() {
			
			@Override
			public void oneButtonClick() {
			}
			
			@Override
			public void onTwoButtonClick() {
				List<String> segmentation = new ArrayList<String>();
				// The collection event f-66 carries the device IMEI, the collect version, the
				// profile's mobile number and this screen's constant, along with the GPS
				// coordinates.
				segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
				segmentation.add(AppUtil.getCollectVersion());
				segmentation.add(AppUtil.getProfile().PersonalInformation.Mobile);
				segmentation.add(CollectConstant.HomeAddressActivity);
				Collect.sharedInstance().recordEvent("f-66",
						AddressUtil.getCoordinates("gpsLongitude"),
						AddressUtil.getCoordinates("gpsLatitude"),
						segmentation);
				DialogUtil.dismissThreeDialog();
				MobclickAgent.onEvent(RalsarioApplication.getInstance(), " ClickGuangguangSwitchAdress");
				AddressUtil.setCurrentLandmarkInfo(getApplicationContext(), addressItem);
				SPUtil.saveContactsInfo(addressItem);
				Intent intent = new Intent();
				intent.setAction("toRestaurant");
				intent.putExtra("freshRestaurantByAreaId", true);
				LocalBroadcastManager.getInstance(HomeAddressActivity.this).sendBroadcast(intent);
				startActivity(new Intent(HomeAddressActivity.this, RalsarioActivityGroup.class));
			}
			
			@Override
			public void onThreeButtonClick() {
				DialogUtil.dismissThreeDialog();
				MobclickAgent.onEvent(RalsarioApplication.getInstance(), " ClickGuangguang");
			}
		});
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setTempCityID(int cityID) {
		this.tempCityID = cityID;
	}
}
