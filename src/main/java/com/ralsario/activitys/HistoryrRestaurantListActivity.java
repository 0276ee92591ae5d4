/*
 * Shows the restaurants the user ordered from before and opens one for a new order. onCreate looks
 * up the views, starts the loading animation and sends the GetHistoryRestaurantList command from a
 * Server task. A result of 0 makes initData read the stored restaurant map into
 * restaurantsArrayList and bind it to the list. Any other result shows a failure view, and tapping
 * it retries. onItemClick uses the tapped position in that same list to pick the restaurant,
 * switch the current area, empty the cart and open Food.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.ralsario.adapter.RestaurantListAdapter;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.Globals;
import com.ralsario.models.DSAddressItem;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.SPUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryrRestaurantListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	
	/**
	 * Because this is a LinkedHashMap, initData iterates it in insertion order, and that order
	 * becomes the row order.
	 */
	private LinkedHashMap<String, DSRestaurant> historyRestaurantList;
	private RestaurantListAdapter adapter;
	protected ArrayList<DSRestaurant> restaurantsArrayList = new ArrayList<DSRestaurant>();
	private ListView mRestaurantListView;
	private LinearLayout mIncludelayout;
	private LinearLayout mLoading;
	private LinearLayout mLoadingFail;
	private ImageView mLoadingImag;
	private RelativeLayout rl_emptyprompt;
	private ImageLoader restaurentImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions restaurentOptions;
	/**
	 * Time in milliseconds of the last accepted row tap, used by isGotoFood to drop repeats; 0
	 * lets the first tap through.
	 */
	long lastClickTime = 0L;
	
	/**
	 * Configures the shared loader with a 50 MiB disk cache. The restaurant logo is shown while
	 * loading, on failure and for empty URLs. Bitmaps are 16-bit RGB_565, downsampled but never
	 * enlarged, cached on disk only and drawn with rounded corners of radius 100.
	 */
	private void initImageLoder() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.diskCacheSize(50 * 1024 * 1024) // 50 MiB
				.build();
		restaurentImageLoader.init(config);
		restaurentOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.restaurantlogo)
				.showImageOnFail(R.drawable.restaurantlogo)
				.showImageOnLoading(R.drawable.restaurantlogo)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 不要放大图片
				.cacheInMemory(false).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_restaurant_list_activoity);
		RalsarioApplication.addActivity(this);
		ImageView navigationBarButton = (ImageView) findViewById(R.id.left_button);
		navigationBarButton.setVisibility(View.VISIBLE);
		navigationBarButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.title_history_restaurant);
		initImageLoder();
		// initView must run before loadAnimation and getRestaurantList, because both use the views
		// it looks up.
		initView();
		loadAnimation(); // 加载动画
		getRestaurantList();
	}// end onCreate

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Read only after the server call returned 0; a null map leaves the list empty, which
		// onPostExecute turns into the empty prompt.
		historyRestaurantList = SPUtil.getRestaurantList(this, "HistoryRestaurantListNew");
		restaurantsArrayList.clear();
		if (historyRestaurantList != null) {
			Iterator iter = historyRestaurantList.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				DSRestaurant dsRestaurant = (DSRestaurant) entry.getValue();
				restaurantsArrayList.add(dsRestaurant);

			}
		}
		Log.d("ralsario", "Globals.instance().areaID = " + AddressUtil.getCurrentLandmarkInfo().AreaId);
		// The area ID is turned into text for the lookup, e.g. 12 becomes "12"; if no area
		// matches, the adapter gets star level 0.
		DSArea dsArea = (DSArea) AreaDBUtil
				.getAreaList()
				.get("" + AddressUtil.getCurrentLandmarkInfo().AreaId);
		adapter = new RestaurantListAdapter(this, null);
		adapter.addList(restaurantsArrayList, dsArea !=null ? dsArea.StarLevelStatus :0);
		mRestaurantListView.setAdapter(adapter);
	}

	private void initView() {
		mRestaurantListView = (ListView) findViewById(R.id.list);
		// Pauses image loading while the list scrolls or flings, so rows that pass by quickly do
		// not start loads.
		mRestaurantListView
				.setOnScrollListener(new PauseOnScrollListener(
						restaurentImageLoader, true, true));// PauseOnScrollListener
		mRestaurantListView.setOnItemClickListener(this);
		mLoadingFail = (LinearLayout) findViewById(R.id.imageView2);
		mLoadingFail.setOnClickListener(this);
		mIncludelayout = (LinearLayout) findViewById(R.id.include_loading);
		mLoading = (LinearLayout) findViewById(R.id.imageView1_layout);
		rl_emptyprompt = (RelativeLayout) findViewById(R.id.rl_emptyprompt);
		mLoadingImag = (ImageView) findViewById(R.id.imageView1);
	}// end initView

	/*
	 * 加载动画
	 */
	private void loadAnimation() {
		AnimationDrawable anim = (AnimationDrawable) mLoadingImag
				.getBackground();
		anim.start();
	}// end loadAnimation

	private void getRestaurantList() {
		// The request runs in doInBackground and the views are updated in onPostExecute; 0 counts
		// as success.
		Server thread = new Server(null, null) {

			@Override
			protected Integer doInBackground(String... arg0) {
				List<String> commandArrayList = new ArrayList<String>();
				commandArrayList.add("GetHistoryRestaurantList");
				int result = Globals.instance().interactWithServer(commandArrayList,
						null, null);
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result != 0) {
					// A nonzero result keeps the loading area on screen but swaps the spinner for
					// the tappable failure view.
					showAnimation(false);
				} else if (result == 0) {
					// Hides the loading area, fills the list, then shows either the list or the
					// empty prompt.
					mIncludelayout.setVisibility(View.GONE);
					initData();
					if (restaurantsArrayList.isEmpty()) {
						rl_emptyprompt.setVisibility(View.VISIBLE);
						mRestaurantListView.setVisibility(View.GONE);
					} else {
						rl_emptyprompt.setVisibility(View.GONE);
						mRestaurantListView.setVisibility(View.VISIBLE);
					}

				}
			}
		};
		thread.execute("");
	}// end getRestaurantList

	/**
	 * 显示动画
	 * 
	 ***/
	private void showAnimation(boolean isLoading) {
		mIncludelayout.setVisibility(View.VISIBLE);
		if (isLoading) {
			mLoading.setVisibility(View.VISIBLE);
			mLoadingFail.setVisibility(View.GONE);
		} else {
			mLoading.setVisibility(View.GONE);
			mLoadingFail.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RalsarioApplication.popActivityRemove(this);
	}

	@Override
	public void onResume() {
		// Reset so that a tap right after returning from Food is accepted, even within 500 ms of
		// the tap that opened it.
		lastClickTime = 0L;
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (isGotoFood()) {
			CartUtil cartUtil = new CartUtil(
					Globals.instance().getCurrentCart());

			// Stores the chosen restaurant ID and moves the current landmark to the restaurant's
			// area, so later screens use that area.
			SPUtil.put("restaurantID",
					String.valueOf(restaurantsArrayList.get(position).businessDetails.RestaurantID));
			DSAddressItem landmark = AddressUtil.getCurrentLandmarkInfo();
			landmark.AreaId = restaurantsArrayList.get(position).businessDetails.AreaID;
			AddressUtil.setCurrentLandmarkInfo(this, landmark);
			// Marks the order as a history order and clears the history address fields;
			// InputAddressAct fills them again while this flag is set.
			Globals.instance().isHistoryRestaurant = true;
			Globals.instance().historyRestaurantDetail = "";
			Globals.instance().historyRestaurantAddress = "";
			cartUtil.empty();
			Globals.instance().foodKeyword = null;
			Intent intent_ = new Intent(this, Food.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("currentRestaurant",
					restaurantsArrayList.get(position));
			intent_.putExtras(bundle);
			startActivity(intent_);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);

		}
	}

	/**
	 * Accepts a tap only if at least 500 ms have passed since the last accepted one. For taps at
	 * 1000, 1300 and 1600 ms, the 1300 tap is dropped and lastClickTime stays 1000, so the 1600
	 * tap is accepted.
	 */
	private boolean isGotoFood() {
		boolean gotoFood = true;
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime < 500L)
			gotoFood = false;
		else
			lastClickTime = currentTime;
		return gotoFood;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	   {
	      int action = keyEvent.getAction();
	      if (action == KeyEvent.ACTION_DOWN)
	      {
	         int kc = keyEvent.getKeyCode();
	         if (kc == KeyEvent.KEYCODE_BACK)
	         {
	            // Back goes through the left-button handler, so it also clears the restaurant
	            // keyword and plays the same exit transition.
	            onClick(findViewById(R.id.left_button));
	            return true;
	         }
	      }
	      return super.onKeyDown(keyCode, keyEvent);



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			Globals.instance().restaurantKeyword = null;
			finish();
			overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
			break;
		case R.id.imageView2:
			showAnimation(true);
			getRestaurantList();
			break;
		}
	}
}
