/*
 * Hosts a two-page screen for one restaurant, with FoodActivity on page 0 and RestaurantInfo on
 * page 1. Each page is started through a LocalActivityManager and shown in a ViewPager as that
 * activity's window decor view. A sliding indicator under the two tab headers marks the current
 * page. Its two x positions are measured just after creation and animated between on page changes.
 * The tab headers become clickable only after a "com.ralsario.FOODANIMATIONCONTROLER" broadcast
 * with both flags set. Leaving through the left button or back key saves or clears the
 * restaurant's ordered items, empties the shared cart and finishes.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.db.RalsaRioDatabase;
import com.ralsario.dbutil.LastResOrderFoodItemsUtil;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.Globals;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Food extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

	private RelativeLayout leftButton;
	private RelativeLayout chooseDishes;
	private RelativeLayout restaurant;
	private ViewPager mViewPager;
	private FoodAdapter foodAdapter;
	private List<View> viewList;
	/**
	 * Shown page, 0 for dishes and 1 for restaurant info; onPageSelected and clickChangePage keep
	 * it in step with the pager.
	 */
	private int currentIndex;
	private ImageView ivNavIndicator;
	/**
	 * Indicator x positions for page 0 and page 1, filled in by setIndi and used by
	 * executeAnimation.
	 */
	private int indicatorLeft1;
	private int indicatorLeft2;
	private FoodAnimationControler foodAnimationControler;
	/**
	 * Runs the two embedded page activities; its lifecycle is driven from onCreate, onResume and
	 * onDestroy.
	 */
	private LocalActivityManager localActivityManager;
	private DSRestaurant currentRestaurant;
	private LinearLayout middleSpace;
	private TextView chooseDishesTv;
	private FrameLayout restaurantIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RalsarioApplication.addActivity(this);
		setContentView(R.layout.frame_food);
		localActivityManager = new LocalActivityManager(this, true);
		// Forwards the saved state so the embedded activities follow this activity's creation.
		localActivityManager.dispatchCreate(savedInstanceState);
		// Set before initView starts the embedded FoodActivity, so the static field already holds
		// the dish id when that activity is created; 0 if the extra is absent.
		FoodActivity.currentFoodId = getIntent().getIntExtra("currentFoodId", 0);
		// The receiver is registered here and unregistered in onDestroy.
		registerReceiver();
		initData();
		findViewByID();
		initView();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The embedded FoodActivity's onResume is forwarded by hand each time this activity
		// resumes.
		foodActivityOnResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(isFinishing());
		unregisterReceiver(foodAnimationControler);
	}

    private void foodActivityOnResume() {
    	Activity activity = localActivityManager.getActivity(FoodActivity.class.getName());
    	if (activity != null && activity instanceof FoodActivity) {
    		((FoodActivity)activity).onResume();
    	}
	}
    
	private void initData() {
		currentRestaurant = (DSRestaurant) getIntent().getSerializableExtra("currentRestaurant");
		currentIndex = 0;
		viewList = new ArrayList<View>();
	}

	private void findViewByID() {
		leftButton = (RelativeLayout) findViewById(R.id.left_button);
		chooseDishes = (RelativeLayout) findViewById(R.id.choose_dishes);
		restaurant = (RelativeLayout) findViewById(R.id.restaurant);
		mViewPager = (ViewPager) findViewById(R.id.mviewpager);
		restaurantIcon = (FrameLayout) findViewById(R.id.restaurant_icon);
		ivNavIndicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		middleSpace = (LinearLayout) findViewById(R.id.middleSpace);
		chooseDishesTv = (TextView) findViewById(R.id.choose_dishes_tv);
	}

	private void initView() {
		initViewPager();
		// The indicator stays hidden until the FOODANIMATIONCONTROLER broadcast makes it visible.
		ivNavIndicator.setVisibility(View.INVISIBLE);
		setIndicator();
		// The icon is built only when the restaurant has at least one tag.
		if (currentRestaurant.businessDetails.Tags != null && currentRestaurant.businessDetails.Tags.size() != 0) {
			setIcon();
		}
	}
	
	// Shows the first Chinese character of the restaurant's first tag as an icon
	private void setIcon() {
		// The alpha byte is added to the tag's RGB value; status 2 uses 0xaa, so tag colour
		// "00ff00" becomes 0xAA00FF00 instead of 0xFF00FF00.
		int colorFilter=0xff000000;
		if (currentRestaurant.businessDetails.RestaurantStatus==2) {
			colorFilter=0xaa000000;
		}
		String tagName = currentRestaurant.businessDetails.Tags.get(0).Name;
		// Each character becomes its own string so the pattern can be tested against one character
		// at a time.
		String[] chars = new String[tagName.length()];
		for (int i = 0; i < tagName.length(); i++) {
			chars[i] = String.valueOf(tagName.charAt(i));
		}
		String regex = "[\\u4e00-\\u9fa5]+";
		Pattern pattern = Pattern.compile(regex);
		String text= null;
		for (int i = 0; i < chars.length; i++) {
			Matcher matcher = pattern.matcher(chars[i]);
			// The first character in the CJK ideograph range is taken; if there is none, text
			// stays null and no chip is added.
			if (matcher.find() && matcher.group(0).equals(chars[i])) {
				text=chars[i];
				break;
			}
		}
		TextView tv = new TextView(this);
		if (text!=null) {
			tv.setText(text);
		}
		tv.setTextSize(12);
		tv.setSingleLine();
		tv.setTextColor(0xffffffff);
		tv.setBackgroundResource(R.drawable.toast_background);
		tv.setPadding(dp2px(3), 0, dp2px(3), 0);		
		GradientDrawable drawable = (GradientDrawable) tv.getBackground().mutate();
		drawable.setColor(Integer.parseInt(currentRestaurant.businessDetails.Tags.get(0).Color,16)+colorFilter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 12, 0);
		if (text!=null) {
			restaurantIcon.addView(tv,params);
		}
	}
	
	private void initViewPager() {
		Intent intent1 = new Intent(Food.this, FoodActivity.class);
		intent1.putExtra("currentRestaurant", currentRestaurant);
		// Page order matters: index 0 is FoodActivity and 1 is RestaurantInfo, which
		// onPageSelected, onClick and executeAnimation all assume.
		viewList.add(getView(FoodActivity.class.getName(), intent1));
		Intent intent2 = new Intent(Food.this, RestaurantInfo.class);
		intent2.putExtra("currentRestaurant", currentRestaurant);
		viewList.add(getView(RestaurantInfo.class.getName(), intent2));
		foodAdapter = new FoodAdapter(viewList);
		mViewPager.setAdapter(foodAdapter);
		mViewPager.setCurrentItem(0);
		
	}
	
	private View getView(String id,Intent intent) {
        // Starts the activity under the given id in the local manager and returns its window's
        // decor view to be used as a pager page.
        return localActivityManager.startActivity(id, intent).getDecorView();
    }
	
	private void setIndicator() {
		// Waits 10 ms on a worker thread, then posts to the main-thread handler so the header
		// positions are read after a first layout pass has had time to run.
		new Thread(){
		    @Override
		    public void run() {
			try {
			   sleep(10);
			   handler.sendEmptyMessage(0); 
			   } catch (InterruptedException e) {
			     e.printStackTrace();
	        	 }
			  }
		}.start();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setIndi();
				break;
			default:
				break;
			}
		}
	};
	
	private void setIndi() {
		indicatorLeft1=chooseDishesTv.getLeft();
		// Page 1's position is page 0's left edge plus the dishes header width and the gap; left
		// 20, width 100 and gap 40 give 160.
		indicatorLeft2=indicatorLeft1+chooseDishesTv.getWidth()+middleSpace.getWidth();
	}

	private void setListener() {
		leftButton.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onPageSelected(int position) {
		
		switch (position) {
		case 0:
			// The selected state marks which tab header is active.
			chooseDishes.setSelected(true);
			restaurant.setSelected(false);
			break;
		case 1:
			chooseDishes.setSelected(false);
			restaurant.setSelected(true);
			// Opening the restaurant page records an analytics event, using the parent activity as
			// context.
			MobclickAgent.onEvent(getParent(), "Visit_MerchantDetails");
			break;
		}
		currentIndex=position;
		executeAnimation(position);
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The restaurant and choose_dishes cases are reached only after the broadcast receiver has
		// attached this listener to those headers.
		case R.id.left_button:
			ensureBack();
			break;
		case R.id.restaurant:
			if(currentIndex != 1){
				clickChangePage(1);	
			}
			break;
		case R.id.choose_dishes:
			if(currentIndex != 0){
				clickChangePage(0);
			}
			break;
		}
	}
	
	
	private void ensureBack() {
		String restaurantID=SPUtil.get("restaurantID");
		// Tells the embedded FoodActivity, by broadcast, to change its "isShowFoodDital" variable.
		changeFoodActivityVariable("isShowFoodDital");
		Globals.instance().getCurrentCart().cartInfo.isRepalyCard = false;
		Globals.instance().currentPayment = null;

		String lastResID = SPUtil.get("lastResID");

		// A non-empty cart is saved as the last restaurant's order, with its id and the time, into
		// a freshly recreated table.
		if (((Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.size()) != 0)) {
			long time1 = System.currentTimeMillis();
			SPUtil.put("lastResID", "" + currentRestaurant.businessDetails.RestaurantID);
			SPUtil.put("lastSelectDishesTime", Long.valueOf(time1));
			RalsaRioDatabase.getinstanse(RalsarioApplication.getInstance()).deleteANDCreateLastResOrderFoodItemsTable();
			LastResOrderFoodItemsUtil.insertOrUpdataOrderFoodItems(
					Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems);
		} else if (((Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.size()) == 0) && (restaurantID.equals(lastResID))) {
			// If the cart is empty and this restaurant was the last one saved, its stored items
			// are cleared.
			RalsaRioDatabase.getinstanse(RalsarioApplication.getInstance()).deleteANDCreateLastResOrderFoodItemsTable();
		}

		// Both branches empty the cart, clear the hot food list and keyword, and finish; only this
		// one resets addressDetail.
		if ((Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.size()) != 0) {
			CartUtil cartUtil = new CartUtil(Globals.instance().getCurrentCart());
			cartUtil.empty();
			Globals.instance().addressDetail = "";
			Globals.instance().foodKeyword = null;
			Globals.instance().hotFoodList.clear();
			Food.this.finish();
		} else {
			// An empty cart also notifies FoodActivity with "isDoSomeing" and cancels network
			// requests made under this activity.
			changeFoodActivityVariable("isDoSomeing");
			JSONRequestManager.cancelAll(this);
			CartUtil cartUtil = new CartUtil(Globals.instance().getCurrentCart());
			cartUtil.empty();
			Globals.instance().hotFoodList.clear();
			Globals.instance().foodKeyword = null;
			Food.this.finish();
		}
	}
	
	private void clickChangePage(int index) {
		// currentIndex and the indicator are updated before the pager moves to the page.
		currentIndex = index;
		switch (index) {
		case 0:
			chooseDishes.setFocusable(true);
			restaurant.setFocusable(false);
			break;
		case 1:
			chooseDishes.setFocusable(false);
			restaurant.setFocusable(true);
			break;
		}
		executeAnimation(index);
		mViewPager.setCurrentItem(index);
	}
	
	
	/**
	 * Serves the fixed list of prebuilt page views; pages are added and removed but never rebuilt.
	 */
	class FoodAdapter extends PagerAdapter{
		
		private List<View> viewList;
		
		public FoodAdapter(List<View> viewList) {
			this.viewList = viewList;
		}
		
		@Override
		public int getCount() {
			
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			
			// Each page's key object is its own view, so identity decides the match.
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(viewList.get(position));
			// The same view object is returned as the page key, which matches isViewFromObject.
			return viewList.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView(viewList.get(position));
		}
		
	}
	
	private void executeAnimation(int index) {
		TranslateAnimation animation = null;
		switch (index) {
		case 0:
			// Going to page 0 slides from page 1's position back to page 0's; page 1 slides the
			// other way.
			animation = new TranslateAnimation(indicatorLeft2, indicatorLeft1, 0, 0);
			break;
		case 1:
			animation = new TranslateAnimation(indicatorLeft1, indicatorLeft2, 0, 0);
			break;
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		// fillAfter keeps the indicator at the end position once the 100 ms slide ends.
		animation.setFillAfter(true);
		ivNavIndicator.startAnimation(animation);
	}
	
	private void registerReceiver() {
		foodAnimationControler=new FoodAnimationControler();
		IntentFilter filter=new IntentFilter();
		// Broadcasts with this action can show the indicator and enable the tab headers.
		filter.addAction("com.ralsario.FOODANIMATIONCONTROLER");
		registerReceiver(foodAnimationControler, filter);	
	}
	
	public class FoodAnimationControler extends BroadcastReceiver{

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			Bundle bundle = paramIntent.getBundleExtra("bundle");
			boolean show = bundle.getBoolean("show");
			boolean isForbidden = bundle.getBoolean("isForbidden");
			// Both flags must be true; otherwise the broadcast changes nothing.
			if(show && isForbidden){
     			ivNavIndicator.setVisibility(View.VISIBLE);
     			chooseDishes.setSelected(true);
				chooseDishes.setOnClickListener(Food.this);
				restaurant.setOnClickListener(Food.this);
			} 			
		}	
	}
	
	/**
	 * Sends the given name under "string" in a bundle on
	 * "com.ralsario.CHANGEFOODACTIVITYVARIABLE", the channel ensureBack uses to reach
	 * FoodActivity.
	 */
	private void changeFoodActivityVariable(String pram1){
		Intent intent1 = new Intent();
		Bundle bundle1 = new Bundle();
		bundle1.putString("string",pram1);
		intent1.putExtra("bundle", bundle1);
		intent1.setAction("com.ralsario.CHANGEFOODACTIVITYVARIABLE");
		sendBroadcast(intent1);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on every action except ACTION_UP and the event is consumed, so the
		// default back handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP ) {
			ensureBack();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	public int dp2px(float dpValue)   
	{   
		final float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; at density 2.0, 3 dp gives 6.5 truncated to 6.
		return (int) (dpValue * scale + 0.5f);
	} 
	
	public int px2dp(float pxValue)   
	{   
		final float scale = this.getResources().getDisplayMetrics().density;
		// The inverse of dp2px with the same rounding; at density 2.0, 7 px gives 4.0 truncated to
		// 4.
		return (int) (pxValue / scale + 0.5f);
	} 
	
	
}
