/*
 * Shows the saved delivery addresses and lets the user pick one for the current delivery area or
 * go add a new one. Each time the screen resumes, loadData fetches the address list through a
 * Server task. It then fills the ListView from Globals.instance().addressItems, switching between
 * the loading or failed layer, the list and an empty prompt. Tapping an address that matches the
 * current landmark's area and city copies it into shared Globals fields and finishes with
 * RESULT_OK and an isChangeAreaId extra. When the city must change, getAreaAgain reloads area data
 * first and finishes afterwards.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.SelectDeliveryAddressAdapter;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.AppUtil;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectDeliveryAddressActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ImageView iv_back;
	/**
	 *  标题
	 */
	private TextView title;
	private ImageView btn_right;
	
	private ListView listView;
	//默认显示层
	private RelativeLayout defaultLayout;
	/**
	 * Set from the is_need_id extra; when true, the chosen address's AreaId is written into the
	 * stored current landmark.
	 */
	private boolean is_need_id;
	/**
	 * Returned to the caller as the isChangeAreaId result extra; starts false and is only set in
	 * onItemClick.
	 */
	private boolean isChangeAreaId =false;
	/**
	 * Set from the is_from_order extra; when true, choosing an address never switches the stored
	 * city or reloads areas.
	 */
	private boolean isFromOrder;
	//加载层
	private LinearLayout loadingLayout;
	//加载中的动画，包含imageview
	private LinearLayout imageView1Layout;
	//加载失败的图标，包含imageview
	private LinearLayout imageView2Layout;
	//加载中的小图标
	private ImageView loadingImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_delivery_address);
		initView();
		initSet();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume refreshes the list after coming back from the add-address
		// screen that the right button opens.
		loadData();
		super.onResume();
	}



	private void initSet() {
		title.setText("选择送餐地址");
		iv_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			isFromOrder = intent.getBooleanExtra("is_from_order", false);
			is_need_id = intent.getBooleanExtra("is_need_id", false);
		}
	}
	
	/**
	 * 功能：加载送餐地址列表
	 */
	private void loadData() {
		// A null context and prompt mean Server shows no progress dialog; the loading layer in
		// this layout is used instead.
		Server thread = new Server(null, null) {
			@Override
			protected Integer doInBackground(String... params) {
				List<String> commands = new ArrayList<String>();
					
					commands.add("GetAddressList");
					
				// interactWithServer returns 0 on success; any other code shows the failure icon,
				// which the user taps to retry through onClick.
				int errorCode = Globals.instance().interactWithServer(commands, null, null);
				return errorCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				
				//判断是否获取成功
				if (result != 0) {
					showAnimation(false);
				}
				else if (result == 0){
					loadingLayout.setVisibility(View.GONE);
					
					// A null or empty list shows the empty prompt and clears the list's current
					// adapter.
					if (Globals.instance().addressItems!=null&&Globals.instance().addressItems.size()>0) {
						SelectDeliveryAddressAdapter adapter = new SelectDeliveryAddressAdapter(SelectDeliveryAddressActivity.this, Globals.instance().addressItems);
						listView.setAdapter(adapter);
						defaultLayout.setVisibility(View.GONE);
					}else {
						listView.setAdapter(null);
						defaultLayout.setVisibility(View.VISIBLE);
					}
				}
				
			}
			
		};
		thread.execute("");
	}


	/**
	 * Makes the loading layer visible with either the spinning animation (show true) or the
	 * tappable failure icon (show false); only a successful loadData hides the layer again.
	 */
	private void showAnimation(boolean show) {
		loadingLayout.setVisibility(View.VISIBLE);
		if (show) {
			imageView1Layout.setVisibility(View.VISIBLE);
			imageView2Layout.setVisibility(View.GONE);
		}
		else {
			imageView1Layout.setVisibility(View.GONE);
			imageView2Layout.setVisibility(View.VISIBLE);
		}
	
	
		
	}
	
	private void initView() {
		iv_back = (ImageView)findViewById(R.id.left_button);
		title = (TextView)findViewById(R.id.title);
		btn_right = (ImageView)findViewById(R.id.right_button);
		listView = (ListView)findViewById(R.id.listView);
		defaultLayout = (RelativeLayout)findViewById(R.id.rl_emptyprompt);
		
		loadingLayout = (LinearLayout)findViewById(R.id.include_loading);
		imageView1Layout = (LinearLayout)findViewById(R.id.imageView1_layout);
		imageView2Layout = (LinearLayout)findViewById(R.id.imageView2);
		imageView2Layout.setOnClickListener(this);
		loadingImageView = (ImageView)findViewById(R.id.imageView1);
		// The cast needs the loading ImageView's background to be an AnimationDrawable; it is
		// started once here and keeps running while its layout is toggled.
		AnimationDrawable ad = (AnimationDrawable) loadingImageView.getBackground();
        
        ad.start();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.right_button:
			
			//地址数量达到20条时弹出提示
			if (Globals.instance().addressItems!=null&&Globals.instance().addressItems.size()>=20) {
				new AlertDialog.Builder(this).setMessage("对不起，我们只能记录20条送餐地址，试着修改现有的地址吧。").setPositiveButton(getResources().getString(R.string.label_ok), null).show();
				
				
				return;
			}
			Intent intent = new Intent(this,EditAddressActivity.class);
			// The flag tells EditAddressActivity that the request came from this screen; the new
			// address shows up when onResume reloads the list.
			intent.putExtra("ADD_ADDRESS_FORM_SELECT_DELIVERY", true);
			
			startActivity(intent);

			break;
		// The failure icon doubles as a retry button: show the spinner again and repeat the
		// request.
		case R.id.imageView2:
			showAnimation(true);
		
			loadData();
			
			break;
		default:
			break;
		}
		
		
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		
		// The position indexes Globals.instance().addressItems directly, the same list handed to
		// the adapter in loadData.
		DSAddressItem addressItem = Globals.instance().addressItems.get(position);
		// An address is accepted only if its AreaId, compared as strings, and its CityID both
		// equal the current landmark's; otherwise the out-of-range dialog is shown.
		if (addressItem!=null&&("" + AddressUtil.getCurrentLandmarkInfo().AreaId).equals(addressItem.AreaId+"")&&AddressUtil.getCurrentLandmarkInfo().CityID == addressItem.CityID) {
			Intent data = new Intent();
			
			MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_HistoryAdress");
			
			Globals.instance().historyAddress = addressItem.LandmarkName;
			Globals.instance().address = addressItem.LandmarkName;
			Globals.instance().resLatitude = Double.valueOf(addressItem.Latitude);
			Globals.instance().resLongitude = Double.valueOf(addressItem.Longitude);
			Globals.instance().addressAreaId = addressItem.AreaId+"";
			if (Globals.instance().isHistoryRestaurant) {
				Globals.instance().historyRestaurantAddress = addressItem.LandmarkName;
			}
			
			
			if (!TextUtils.equals("" + AddressUtil.getCurrentLandmarkInfo().AreaId, addressItem.AreaId+"")) {
				isChangeAreaId = true;
				
			}
			// The current landmark is fetched, given the chosen AreaId and saved back through
			// setCurrentLandmarkInfo.
			if (is_need_id) {
				DSAddressItem landmark = AddressUtil.getCurrentLandmarkInfo();
				landmark.AreaId = Globals.instance().addressItems.get(position).AreaId;
				AddressUtil.setCurrentLandmarkInfo(this, landmark);
			}
			String detail= Globals.instance().addressItems.get(position).Address;
			Globals.instance().addressDetail = detail;
			// Outside the order flow, a different city is saved to the landmark and to SPUtil
			// under CityID, then getAreaAgain(true) reloads data and finishes; otherwise the
			// result is returned at once.
			if (!isFromOrder&&(Globals.instance().addressItems.get(position).CityID != AddressUtil.getCurrentLandmarkInfo().CityID)) {
				
				DSAddressItem landmark = AddressUtil.getCurrentLandmarkInfo();
				landmark.CityID = Globals.instance().addressItems.get(position).CityID;
				AddressUtil.setCurrentLandmarkInfo(this, landmark);
				
				SPUtil.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
				getAreaAgain(true);
			}
			else {
			data.putExtra("isChangeAreaId", isChangeAreaId);
			
			
			setResult(RESULT_OK, data);
			finish();
			}
		}else {
			new AlertDialog.Builder(this).setMessage("所选地址不在餐厅配送范围内").setPositiveButton(getResources().getString(R.string.label_ok), null).show();
			
		}
		
	}
	
	/**
	 * Shows a waiting dialog while fetching the area list, plus the address list and profile when
	 * logged in. On success it broadcasts today's order count and finishes, setting RESULT_OK with
	 * isChangeAreaId only when ifNeedResut is true.
	 */
	private void getAreaAgain(final boolean ifNeedResut) {
		Server thread = new Server(this, getResources().getString(
				R.string.prompt_waiting)) {
			@Override
			protected Integer doInBackground(String... params) {
				List<String> commands = new ArrayList<String>();
				
					commands.add("GetAreaList");
					
					if (Globals.instance().isLogined) {
						commands.add("GetAddressList");
						commands.add("GetProfile");			
					}
					
				
				int errorCode = Globals.instance().interactWithServer(commands, null, null);
				
				return errorCode;
				
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				// 判断是否获取成功
				if (result != 0) {
					// On failure the screen stays open showing the server error text, and the
					// dialog can't be closed by touching outside it.
					new AlertDialog.Builder(SelectDeliveryAddressActivity.this)
							.setMessage(Globals.instance().error(result, getResources()))
							.setNegativeButton(
									getResources().getString(R.string.label_ok),
									null).show().setCanceledOnTouchOutside(false);
				} else {
					
					int todayOrderTotal = AppUtil.getProfile().TodayOrders;
					//给主界面发消息
					Intent intent = new Intent();
					// The setOrderSize broadcast carries the profile's TodayOrders as todayOrder
					// for any receiver listening for that action.
					intent.setAction("setOrderSize");
					intent.putExtra("todayOrder", todayOrderTotal);
					sendBroadcast(intent);
					if (ifNeedResut) {
						
						Intent data = new Intent();
						data.putExtra("isChangeAreaId", isChangeAreaId);
						
						
						setResult(RESULT_OK, data);
						finish();
					}else {
						finish();
					}
					
				}

			}

		};
		thread.execute("");
	}
	
	
	

}
