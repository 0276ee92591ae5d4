/*
 * Shows the restaurants that serve one searched dish and lets the user open a dish's ordering
 * screen. init reads a SerachFood from the intent and looks up each of its restaurant entries in
 * restaurant details saved under "restaurantListNew". It flattens them into a list of string-keyed
 * maps, which DishesAdapter renders as restaurant rows or dish rows. The "isclick" and "font"
 * flags in each map control both the row styling and whether onItemClick reacts. A tapped dish
 * empties the shared cart, saves the restaurant id and starts Food with the dish id and the
 * restaurant.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.Dishes;
import com.ralsario.models.SerachFood;
import com.ralsario.models.SerachRestaurantItems;
import com.ralsario.models.Tags;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DishesActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private LinearLayout loading_layout;
	private ImageView loadingImag;
	private TextView promptTextView;
	private ListView dishesListView;
	/**
	 * Flat row model shared by init, the adapter and onItemClick, so a ListView position indexes
	 * straight into it.
	 */
	private List<Map<String,Object>> restaurantList;
	private SerachFood food;
	protected List<SerachRestaurantItems> restaurantsArrayList;
	private TextView title;
	private AnimationDrawable drawable;
	private Resources resource;
	private ImageView left_button;
	/**
	 * Restaurant details keyed by RestaurantID, loaded from SPUtil in init and used to fill each
	 * row's name and tags.
	 */
	private LinkedHashMap<String, DSRestaurant> restaurant;
	private DishesAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_dishes);
		// Registers this activity with the application object; onDestroy removes it again with
		// popActivityRemove.
		RalsarioApplication.addActivity(this);
		init();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the left button's click handler so both exits finish with the
		// same slide animation.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			onClick(findViewById(R.id.left_button));
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	private void init() {
		resource = getResources();
		// Everything init builds (title, prompt, rows) comes from this extra, so the intent must
		// carry a SerachFood.
		food = (SerachFood) getIntent().getSerializableExtra("SerachFood");
		
		title = (TextView) findViewById(R.id.title);
		title.setText(food.foodName);
		restaurantsArrayList=food.restaurantItems;
		promptTextView=(TextView)findViewById(R.id.prompt);
		// The prompt fills a format resource with the number of matching restaurants and the
		// searched food name.
		promptTextView.setText(String.format(getResources().getString(R.string.format_restaurant_dishes_result),restaurantsArrayList.size(), food.foodName));
		
		left_button = (ImageView) findViewById(R.id.left_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		
		dishesListView =(ListView) findViewById(R.id.list);
		dishesListView.setOnItemClickListener(this);
				
		restaurantList=new ArrayList<Map<String,Object>>();
		restaurant=SPUtil.getRestaurantList(this, "restaurantListNew");
		// Each restaurant yields one or more rows; for example restaurant A with 3 dishes and B
		// with 1 give 5 rows: A's header, A's 3 dishes, then one combined row for B.
		for (int i = 0; i < restaurantsArrayList.size(); i++) {
			Map<String, Object> map=new HashMap<String, Object>();
			SerachRestaurantItems serachRestaurant = restaurantsArrayList.get(i);
			// With several dishes the restaurant gets its own header row, followed by one row per
			// dish.
			if (serachRestaurant.foods.size()>1) {
				DSRestaurant dsRestaurant = restaurant.get(serachRestaurant.RestaurantID);
				map.put("name", dsRestaurant.businessDetails.Name);
				map.put("tags", dsRestaurant.businessDetails.Tags);
				map.put("restaurantId", serachRestaurant.RestaurantID);
				map.put("price", "");
				map.put("unit", "");
				// Header rows are not tappable and show no price; "font" true gives them
				// restaurant styling in getView.
				map.put("isclick", false);
				map.put("font", true);
				restaurantList.add(map);
				for (Dishes food : serachRestaurant.foods) {
					Map<String, Object> foodMap = new HashMap<String, Object>();
					foodMap.put("name",food.FoodName);
					foodMap.put("tags","");
					foodMap.put("price", food.Price);
					foodMap.put("unit", food.Unit);
					foodMap.put("restaurantId", serachRestaurant.RestaurantID);
					foodMap.put("dishesId",food.FoodID);
					// Dish rows are tappable and carry their restaurant id and dish id for
					// onItemClick; "font" false gives them the smaller dish styling.
					foodMap.put("isclick", true);
					foodMap.put("font", false);
					restaurantList.add(foodMap);
				}
			}else {
				// With a single dish, restaurant and dish share one row: restaurant styling plus a
				// price, and tappable.
				DSRestaurant dsRestaurant = restaurant.get(serachRestaurant.RestaurantID);
				map.put("name", dsRestaurant.businessDetails.Name);
				map.put("tags", dsRestaurant.businessDetails.Tags);
				Dishes foods = serachRestaurant.foods.get(0);
				map.put("price", foods.Price);
				map.put("unit", foods.Unit);
				map.put("restaurantId", serachRestaurant.RestaurantID);
				map.put("dishesId", foods.FoodID);
				map.put("isclick", true);
				map.put("font", true);
				restaurantList.add(map);
			}
		}
			
		adapter = new DishesAdapter(this,restaurantList);
		dishesListView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		// Only the left button and the back key reach here, and both close the screen.
		finish();
		overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
	}
	
	/**
	 * On any message, binds a fresh adapter over restaurantList and hides the loading layout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		    adapter=new DishesAdapter(DishesActivity.this,restaurantList);
		    dishesListView.setAdapter(adapter);
			loading_layout.setVisibility(View.GONE);
		};
	};

	/**
	 * Caches a row's child views; getView stores it as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	public final class ViewHolder {
		public	LinearLayout linearlayout;
		public	TextView name,details;
		public  LinearLayout tags;
		public  ImageView icon;
	}

	/**
	 * Keeps the list reference it is given, so it renders the same list object that init filled.
	 */
	public final class DishesAdapter extends BaseAdapter{
        
        Context mContext;
        List<Map<String,Object>> mData;   
        LayoutInflater mInflater;
        
		public DishesAdapter(Context context,List<Map<String,Object>> data){
			this.mContext = context;
			this.mData = data;
			mInflater=LayoutInflater.from(context);
        }
        
        public int getCount() {
            return mData.size();//ListView Item个数
        }    
        public Object getItem(int position) {
            return mData.get(position);//获得Item
        }    
        public long getItemId(int position) {
            return position;//获得Itemid 可用于传递参数
        }
        public View getView(int position, View convertView, ViewGroup parent) {
        	        	
        	ViewHolder holder=null;
        	Map<String,Object> map=mData.get(position);
        	// A null convertView means a new row is inflated; otherwise the recycled row's cached
        	// holder is reused.
        	if (convertView == null) {	
        		holder=new ViewHolder();  
        		convertView = mInflater.inflate(R.layout.frame_dishes_list_row, null);
        		holder.linearlayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);		
				holder.name=(TextView) convertView.findViewById(R.id.title);
				holder.tags=(LinearLayout) convertView.findViewById(R.id.tags);
				holder.details=(TextView)convertView.findViewById(R.id.details);
				holder.icon=(ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
        	}else {
        		holder = (ViewHolder)convertView.getTag();
        	}
        	holder.name.setText(map.get("name").toString());
        	// Only tappable rows show the price/unit line and the icon; header rows hide both.
        	if ((Boolean)map.get("isclick")) {
        		holder.details.setText(map.get("price").toString()+"元/"+map.get("unit").toString());
            	holder.details.setVisibility(View.VISIBLE);
            	holder.icon.setVisibility(View.VISIBLE);
        	}else {
        	    holder.icon.setVisibility(View.GONE);		
        	    holder.details.setVisibility(View.GONE);
			}
        	// Recycled rows may still hold tag chips from an earlier position, so they are cleared
        	// before each bind.
        	holder.tags.removeAllViews();
        	// Restaurant-styled rows: larger dark title, tag chips and a white background.
        	if((Boolean)map.get("font")){
        		holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); 
        		holder.name.setTextSize(20);
        		holder.name.setTextColor(resource.getColor(R.color.BDark));
        		List<Tags> tags=(List<Tags>) map.get("tags");
        		if (tags!=null && tags.size()>0) {
        			// Tag name lengths are summed and a chip is added only while the running total
        			// stays at or below 12 characters; names of 4, 5 and 4 characters give totals
        			// 4, 9 and 13, so only the first two show, and every later tag is skipped
        			// because the total only grows.
        			int taglength=0;
        			for (int i = 0; i<tags.size(); i++) {     				
        				taglength+=tags.get(i).Name.length();
        				if (taglength<=12) {
        					TextView tv = new TextView(mContext);
        					tv.setPadding(10, 0, 10, 0);
        					tv.setText(tags.get(i).Name);
        					tv.setTextSize(12);
        					tv.setSingleLine();
        					tv.setTextColor(0xffffffff);
        					tv.setBackgroundResource(R.drawable.toast_background);
        					// mutate gives this TextView its own drawable state, so recolouring it
        					// leaves other users of toast_background unchanged.
        					GradientDrawable drawable = (GradientDrawable) tv.getBackground().mutate();
        					// tag colour is RGB hex; add full alpha
        					drawable.setColor(Integer.parseInt(tags.get(i).Color,16)+Color.BLACK);
        					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        					params.setMargins(12, 0, 0, 0);
        					holder.tags.addView(tv,params);
        				}  				
					} 
				}
        		holder.linearlayout.setBackgroundColor(resource.getColor(R.color.white));
        	}else{  
        		holder.name.setText(map.get("name").toString()+"/"+map.get("unit").toString());
        		holder.linearlayout.setBackgroundColor(resource.getColor(R.color.transparent));
        		holder.name.setTextColor(resource.getColor(R.color.xDark));
        		holder.name.setTextSize(18);
        	}
        	return convertView;
        }     
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are ignored, and taps within one second of the last accepted tap are
		// dropped.
		if((Boolean)restaurantList.get(position).get("isclick") && iscanItemClick()){
			String restaurantID=(String) restaurantList.get(position).get("restaurantId");
			SPUtil.put("restaurantID", restaurantID);
			// The shared cart is emptied before the new restaurant opens.
			CartUtil cartUtil = new CartUtil(Globals.instance().getCurrentCart());
			cartUtil.empty();
			Globals.instance().isHistoryRestaurant = false;
			// The restaurant is read again from SPUtil by id rather than taken from the field
			// loaded in init.
			DSRestaurant currentRestaurant = SPUtil.getRestaurantList(DishesActivity.this, "restaurantListNew").get(restaurantID);
			Intent intent =new Intent(DishesActivity.this, Food.class);
			// dishesId is parsed from its string form into the int that Food reads as
			// "currentFoodId".
			intent.putExtra("currentFoodId", Integer.parseInt(restaurantList.get(position).get("dishesId").toString()));
			intent.putExtra("currentRestaurant", currentRestaurant);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
		}
	}

	/**
	 * Time of the last accepted item tap, in milliseconds; 0 means no tap is being debounced.
	 */
	private long lastItemClickTime = 0L;
	/**
	 * 验证是否可以进行下一步操作
	 * @return true代表允许操作，false代表禁止操作
	 */
	private boolean iscanItemClick() {
		// The window is measured from the last accepted tap only: taps at 5000, 5600 and 6100 ms
		// give true, false and true, since 6100 − 5000 ≥ 1000.
		long now = System.currentTimeMillis();
		if (now - lastItemClickTime < 1000L) {
			return false;
		} else {
			lastItemClickTime = now;
			return true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resetting on return lets the first tap after coming back from Food through at once.
		lastItemClickTime = 0;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		RalsarioApplication.popActivityRemove(this);
	}
	
}
