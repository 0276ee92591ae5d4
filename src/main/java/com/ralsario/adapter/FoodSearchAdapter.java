/*
 * Binds a list of DSFood items to search-result rows in a ListView, showing each dish's picture,
 * name, price, unit, remark, tags, cart count and sale state. getView reuses one ViewHolder per
 * row and reads the cart quantity through CartUtil when the dish id is in the food or water id
 * list it was given. It also attaches CartClickListener instances to the add and decrease buttons;
 * these forward to the shortPartCkeckedListener set by setOnMessageBackupListener. Dishes whose
 * sale has not started register a countdown with the CountDownTask from setCountDownTask, whose
 * tick writes the tag text and whose finish switches the row to purchasable.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.R;
import com.ralsario.listener.shortPartCkeckedListener;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.FoodTags;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.TimeUtil;
import com.ralsario.widget.countdown.CountDownTask;
import com.ralsario.widget.countdown.CountDownTimers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FoodSearchAdapter extends BaseAdapter{
	
	/**
	 * Set to true in getView when a row's id is in mFoodIdList; the water-list branch hides the
	 * decrease button and count only while it is false.
	 */
	private boolean isGoHidden = false;
	
	private LayoutInflater mInflater;
	private Context mContext;
	private LinkedList<DSFood> mFoodLinkedList;
	 
	private shortPartCkeckedListener ckeckedListener;  
	private DSCart mDSCart;
	private ArrayList<Integer> mFoodIdList;
	private ArrayList<Integer> mWaterIdList;
	private HashMap<String, DSFoodCategory> mFoodCategoryMap;
	
	private String imageUrl;
	
	/**
	 * Millisecond offset added to System.currentTimeMillis() to get the time used for sale
	 * countdowns; it is also passed through to CountDownTask.until.
	 */
	private long mobileTimeAndCurrentTime ;
	
	 /**
	  * Rebinding every row after the swap lets visible pre-sale rows register with the new task;
	  * while no task is set, startCountDown does nothing and cancelCountDown only clears text.
	  */
	 public void setCountDownTask(CountDownTask countDownTask){
	    	mCountDownTask = countDownTask;
	    	notifyDataSetChanged();
	    }

	 /**
	  * Replaces the items, cart and id lists by reference and redraws; the category map, image
	  * host and restaurant status keep their constructor values.
	  */
	 public void setData(LinkedList<DSFood> foodList,DSCart dsCart, ArrayList<Integer> foodIdList, ArrayList<Integer> waterIdList) {
			mFoodLinkedList = foodList;
			mFoodIdList=foodIdList;
			mWaterIdList=waterIdList;
			mDSCart = dsCart;
			notifyDataSetChanged();
		}

    
    /**
     * Fields are assigned only for a non-null context; getView inflates through mInflater, so a
     * context is required before any row is drawn.
     */
    public FoodSearchAdapter(int restaurantStatus, Context context, DSCart dsCart, LinkedList<DSFood> foodLinkedList, ArrayList<Integer> foodIdList, ArrayList<Integer > waterIdList,HashMap<String, DSFoodCategory> foodCategoryMap,long mobileTime) {
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.restaurantStatus = restaurantStatus;
            this.mFoodLinkedList = foodLinkedList;
            this.mDSCart = dsCart;
            this.mFoodIdList = foodIdList;
            mWaterIdList = waterIdList;
            mFoodCategoryMap =foodCategoryMap;
            //拼接图片地址
            imageUrl = AppUtil.getPublicAllocation().ImageUrl;
            mobileTimeAndCurrentTime= mobileTime;
        }
    }
    
	/**
	 * Zero rows until a list is given, so ListView does not call getView against a null list.
	 */
	public int getCount() {
		return mFoodLinkedList == null ? 0 : mFoodLinkedList.size();
	}

	public Object getItem(int position) {
		return mFoodLinkedList == null ? null : mFoodLinkedList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a dish across setData calls.
		return position;
	}

	private CountDownTask mCountDownTask;
	/**
	 * Status 2 is treated as closed: the buy area is made invisible and the sold-out branch is
	 * skipped.
	 */
	private int restaurantStatus;
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per new row; recycled rows take the holder stored in the
		// view's tag.
		if (convertView==null) {
			holder= new ViewHolder();
			convertView = mInflater.inflate(R.layout.child, parent,false);
			holder.businessplan= (ImageView) convertView.findViewById(R.id.businessplan);
			holder.food_name = (TextView) convertView.findViewById(R.id.food_name);
			holder.food_price = (TextView) convertView.findViewById(R.id.price);
			holder.food_unit = (TextView) convertView.findViewById(R.id.unit);
			holder.remark_layout = (LinearLayout) convertView.findViewById(R.id.food_remark_layout);
			holder.food_remark = (TextView) convertView.findViewById(R.id.food_remark);
			holder.tagsLayout = (LinearLayout) convertView.findViewById(R.id.tags);
			holder.short_part = (RelativeLayout) convertView.findViewById(R.id.short_part);
			holder.sold_out=(TextView) convertView.findViewById(R.id.sold_out);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.select=(RelativeLayout) convertView.findViewById(R.id.select);
			
			holder.add = (RelativeLayout) convertView.findViewById(R.id.add);
			holder.dec = (RelativeLayout) convertView.findViewById(R.id.dec);
			holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
			holder.img_dec = (ImageView) convertView.findViewById(R.id.img_dec);
			holder.child = (LinearLayout) convertView.findViewById(R.id.child);
			holder.remark_line = (ImageView) convertView.findViewById(R.id.remark_line);
			
			holder.view_margin_bottom = (LinearLayout) convertView.findViewById(R.id.view_margin_bottom);
			holder.tv_time_countdown_tag = (TextView) convertView.findViewById(R.id.tv_time_countdown_tag);
			holder.food_special_tag_ll = (LinearLayout) convertView.findViewById(R.id.food_special_tag_ll);
			holder.item_split_line = convertView.findViewById(R.id.item_split_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The last row gets a 50dp filler view in the search background colour and no split line;
		// the container is emptied first because a recycled row may already hold a filler.
		if(position==mFoodLinkedList.size()-1){
			holder.view_margin_bottom.removeAllViews();
			holder.view_margin_bottom.setVisibility(View.VISIBLE);
			View view = new View(mContext);
			view.setBackgroundResource(R.color.edittext_food_search_bg);
			ViewGroup.LayoutParams layoutParams3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.dip2px(50));
			view.setLayoutParams(layoutParams3);
			holder.view_margin_bottom.addView(view);
			holder.item_split_line.setVisibility(View.GONE);
		}else{
			// Other rows only hide the filler container; its child view is removed the next time
			// the row is bound as the last one.
			holder.view_margin_bottom.setVisibility(View.GONE);
			holder.item_split_line.setVisibility(View.VISIBLE);
		}
		
		
		DSFood dsDFood = mFoodLinkedList.get(position);
		String foodID = dsDFood.FoodID + "";
		String foodName = dsDFood.Name;
		String foodPrice = StringUtils.decimalFormat(dsDFood.Price, "#######.##");
		String foodUnit = dsDFood.Unit;
		String remark = dsDFood.Remark;
		String url = dsDFood.Picture;
		List<FoodTags> tags = dsDFood.Tags;
		int soldOut = dsDFood.SoldOut;
		
		// The child view is 88dp tall with a 10dp left margin, converted to pixels through
		// DensityUtils.
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(88));
		layoutParams2.setMargins(DensityUtils.dip2px(10), 0, 0, 0);
		/*listview的整个item.setLayoutParams()方法不能直接更改,
		 * 只能更改item中的某一个子view的layoutParams从而影响整个item*/
		holder.child.setLayoutParams(layoutParams2);
		
		holder.food_name.setText(foodName);
		holder.food_name.setTag(foodID);
		// The default logo is set before loading, so a recycled row does not keep the previous
		// dish's picture while loading or when there is no picture.
		holder.businessplan.setImageResource(R.drawable.item_food_logo);
		String handelUrl="";
		// A relative picture path is joined to the configured image host and sized 50x50; with no
		// picture, an empty URL goes to the loader.
		if(!TextUtils.isEmpty(url)){
			handelUrl = ImageLoaderUtil.addSize2Url(imageUrl+url, 50, 50);
		}
		ImageLoaderUtil.display(handelUrl, holder.businessplan,
				ImageLoaderOptionsUtil.getFoodOptions());
		
		
		
		// Tags and remark share one params object with 10dp left, 5dp top and 15dp right margins.
		LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams7.setMargins(DensityUtils.dip2px( 10), DensityUtils.dip2px(5), DensityUtils.dip2px(15), 0);
		holder.tagsLayout.setLayoutParams(layoutParams7);
		holder.remark_layout.setLayoutParams(layoutParams7);

		if(TextUtils.isEmpty(remark)){
			holder.remark_layout.setVisibility(View.GONE);
		}else{
			holder.remark_layout.setVisibility(View.VISIBLE);
			holder.food_remark.setText(remark);
		}

		// This CartUtil wraps the adapter's mDSCart; the add click checks limits against the
		// session's current cart instead.
		CartUtil cartUtil = new CartUtil(mDSCart);

		// 菜
		// 购物车中是否有该道菜（传进来的）
		// 在餐厅中，显示菜ID
		if (mFoodIdList != null && foodID != null && mFoodIdList.contains(Integer.valueOf(foodID))) {
			// 如果购物车数量不为空
			if (mDSCart != null) {
				// 判断     CartRestaurant中是否list中有该菜  
				// 购物车中已经有该道菜,再查数量
				String count = "0";
				// Quantity is looked up in OrderFoodItems by the id as a string; a dish in the id
				// list but not yet in the cart shows 0.
				if (cartUtil.exist(Integer.valueOf(foodID))) {
					count = String.valueOf(mDSCart.cartRestaurant.OrderFoodItems.get(foodID).Quantity);
				}
				holder.dec.setVisibility(View.VISIBLE);
				holder.count.setVisibility(View.VISIBLE);
				count = StringUtils.decimalFormat(count, "#######.##");
				holder.count.setText(count);

			}
			// Marks that the food branch has set the controls, so the water branch's else below
			// leaves them alone.
			isGoHidden = true;
		} else {
			// Recycled rows must be reset explicitly because the holder keeps the previous dish's
			// visibility and count.
			holder.dec.setVisibility(View.INVISIBLE);
			holder.count.setVisibility(View.INVISIBLE);
			holder.count.setText("");
		}

		// 汤
		// 购物车中是否有该道汤（传进来的）
		// 在餐厅中，显示湯ID
		if (mWaterIdList != null && foodID != null && mWaterIdList.contains(Integer.valueOf(foodID))) {
			// 如果购物车数量不为空
			if (mDSCart != null) {
				// 判断     CartRestaurant中是否list中有该菜  
				// 购物车中已经有该道汤,再查数量
				String count = "0";
				if (cartUtil.waterExist(Integer.valueOf(foodID))) {
					// Water items are keyed in WaterItems the same way, by the id as a string.
					count = String.valueOf(mDSCart.cartRestaurant.WaterItems.get(foodID).Quantity);
				}
				holder.dec.setVisibility(View.VISIBLE);
				holder.count.setVisibility(View.VISIBLE);
				count = StringUtils.decimalFormat(count, "#######.##");
				holder.count.setText(count);
			}
		} else if (!isGoHidden) {
			// Reached when the dish is not in the water list and the food branch has never set
			// isGoHidden.
			holder.dec.setVisibility(View.INVISIBLE);
			holder.count.setVisibility(View.INVISIBLE);
			holder.count.setText("");
		}

		holder.food_price.setText(foodPrice);
		holder.food_unit.setText("/" + foodUnit);
		// Tag views are rebuilt on every bind, so those of a recycled row's previous dish are
		// removed first.
		holder.tagsLayout.removeAllViews();
		if (tags != null && tags.size() > 0) {
			holder.tagsLayout.setVisibility(View.VISIBLE);
			addNormalTags(0, tags, holder.tagsLayout);
		}else{
			holder.tagsLayout.setVisibility(View.GONE);
		}
		
		
		LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams6.setMargins(DensityUtils.dip2px( 10), 0, DensityUtils.dip2px(15), 0);
		holder.remark_line.setLayoutParams(layoutParams6);

		// The divider under the remark follows the remark visibility set earlier, so this check
		// must stay after that block.
		if (holder.remark_layout.getVisibility() == View.VISIBLE) {
			holder.remark_line.setVisibility(View.VISIBLE);
		} else {
			holder.remark_line.setVisibility(View.GONE);
		}

		int foodCategoryID = mFoodLinkedList.get(position).FoodCatagoryID;
		// Category map keys are category ids as strings; an unknown category gives limit 0 and
		// empty tips, which the add click passes to CartUtil.isFoodLimited.
		DSFoodCategory foodCategory= mFoodCategoryMap.get(String.valueOf(foodCategoryID));
		
		int quantityLimit=0;
		String exceedTips="";
		if(foodCategory!=null){
			quantityLimit =foodCategory.QuantityLimit;
			exceedTips =foodCategory.ExceedTips;
		}

		
		// Fresh listeners are made on every bind, capturing this dish's id, tags and limit so a
		// recycled button never acts for the previous dish.
		CartClickListener shortPartCkeckedListenerDec = new CartClickListener(Integer.valueOf(foodID), holder, false,tags,foodCategoryID,quantityLimit,exceedTips);
		holder.dec.setOnClickListener(shortPartCkeckedListenerDec);
		holder.img_dec.setOnClickListener(shortPartCkeckedListenerDec);
		
		
		
		CartClickListener shortPartCkeckedListenerAdd = new CartClickListener(Integer.valueOf(foodID), holder, true,tags,foodCategoryID,quantityLimit,exceedTips);
		holder.add.setOnClickListener(shortPartCkeckedListenerAdd);
		holder.img_add.setOnClickListener(shortPartCkeckedListenerAdd);
		// Any countdown left on this TextView by a previous dish is cancelled and the special tag
		// hidden before the sale state is worked out; a tag of 1 later marks a running countdown.
		cancelCountDown(holder.tv_time_countdown_tag);
		holder.tv_time_countdown_tag.setTag(0);
		holder.food_special_tag_ll.setVisibility(View.GONE);
		holder.tv_time_countdown_tag.setVisibility(View.GONE);

		int countDown = dsDFood.CountDown;
        long saleStartTime = dsDFood.SaleStartTime;
		
		//餐厅状态不是歇业的情况下,才判断售罄状态
		if (soldOut==1&&restaurantStatus!=2) {
			// Sold-out rows replace the buy controls with grey sold-out text; when the restaurant
			// is closed, soldOut 1 matches neither branch.
			holder.tv_time_countdown_tag.setVisibility(View.GONE); 
			holder.select.setVisibility(View.GONE);
			//售罄
			holder.sold_out.setVisibility(View.VISIBLE);
			holder.sold_out.setText(mContext.getResources().getText(R.string.Sold_out));
			holder.sold_out.setTextColor(mContext.getResources().getColor(R.color.font_public_gray));
		}else if(soldOut==0){
			holder.select.setVisibility(View.VISIBLE);
			holder.sold_out.setVisibility(View.GONE);
			if (countDown == 1) {
	            holder.food_special_tag_ll.setVisibility(View.VISIBLE);
	            holder.tv_time_countdown_tag.setVisibility(View.VISIBLE);
	            // Current time is the device clock plus the stored offset; SaleStartTime is in
	            // seconds, so it is scaled to milliseconds, e.g. 1700 becomes 1,700,000.
	            long currentTime = System.currentTimeMillis()+mobileTimeAndCurrentTime;
	            long startTime = saleStartTime * 1000;
	            long timeDifference = TimeUtil.timeDifference(startTime, currentTime);
	            // A positive difference is handled as a sale not yet started: red pre-sale text
	            // replaces the buy controls and a countdown runs toward startTime.
	            if (timeDifference > 0) {
	            	startCountDown(startTime, holder,mobileTimeAndCurrentTime);
	            	holder.tv_time_countdown_tag.setTag(1);
	            	holder.sold_out.setText("即将开售");
	            	holder.sold_out.setVisibility(View.VISIBLE);
	            	holder.sold_out.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
	            	holder.select.setVisibility(View.GONE);
	            } else {
	                // Sale already started: the tag shows the in-progress text and the buy
	                // controls appear at once, with no timer.
	                countDownFinish(holder.tv_time_countdown_tag,holder);
	                holder.sold_out.setVisibility(View.GONE);
	                holder.select.setVisibility(View.VISIBLE);
	    			//售罄
	    			holder.sold_out.setText(mContext.getResources().getText(R.string.Sold_out));
	    			holder.sold_out.setTextColor(mContext.getResources().getColor(R.color.font_public_gray));
	            }
	        }else{
	        	holder.tv_time_countdown_tag.setVisibility(View.GONE); 
	        }
			
			if(holder.tv_time_countdown_tag.getVisibility()==View.VISIBLE){
	        	holder.food_special_tag_ll.setVisibility(View.VISIBLE);
	        }else{
	        	holder.tv_time_countdown_tag.setVisibility(View.GONE);
	        }
		}
		
		//歇业
		if(restaurantStatus==2){
			// Closed restaurants keep the buy area's space but make it invisible, so row layout
			// stays the same.
			holder.short_part.setVisibility(View.INVISIBLE);
		}else{
			//可以购买
			holder.short_part.setVisibility(View.VISIBLE);
		}
	
		return convertView;
	}


	

	/**
	 * 添加非限购的tag
	 * 
	 * @param index
	 * @param foodList
	 * @param tags
	 */
	private void addNormalTags(int index, List<FoodTags> foodList,LinearLayout tags) {
		// Tags whose name contains the purchase-limit keyword are skipped; each remaining one
		// becomes a small red outlined label, its name passed through StringUtils.SplitString with
		// 6.
		for (int i = index; i < foodList.size(); i++) {
			if (foodList.get(i).Name.contains("限购")) {
				continue;
			}
			TextView textView = new TextView(mContext);
			// Padding is in raw pixels and the text size of 10 is in sp; neither goes through
			// DensityUtils.
			textView.setPadding(10, 0, 10, 0);
			textView.setText(StringUtils.SplitString(foodList.get(i).Name,6));
			textView.setTextSize(10);
			textView.setSingleLine();
			textView.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
			textView.setBackgroundResource(R.drawable.shape_red_line_bg);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 0);
			tags.addView(textView,layoutParams);
		}
	}

	/**
	 * 添加限购
	 * 
	 * @param foodList
	 * @param tags
	 */
	private void addLimitTags(FoodTags foodList, LinearLayout tags) {
		
		// The limit quantity is formatted with at most one decimal and inserted into the
		// dishes_limit string.
		float quantity = foodList.Quantity;
		String quantityStr = StringUtils.decimalFormat(quantity, "#######.#");

		TextView textView = new TextView(mContext);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(12);
		textView.setTextColor(mContext.getResources().getColor(
				R.color.button_red_unselected));
		textView.setText(String.format(mContext.getResources().getString(
				R.string.dishes_limit), quantityStr));
		textView.setBackgroundResource(R.drawable.limit);
		tags.addView(textView);
	}

	/**
	 * Does nothing without a CountDownTask; otherwise it ticks every 1000 ms toward millis,
	 * passing the clock offset along.
	 */
	private void startCountDown(long millis, final ViewHolder holder, long mobileTimeAndCurrentTime) {
        LogUtil.debug("millis = " + millis);
        if (mCountDownTask != null) {
            mCountDownTask.until(holder.tv_time_countdown_tag, millis, 1000,mobileTimeAndCurrentTime, new CountDownTimers.OnCountDownListener() {
                @Override
                public void onTick(TextView v, long millisUntilFinished) {
                    // Remaining milliseconds are truncated to whole seconds before formatting,
                    // e.g. 65,900 ms becomes 65.
                    long secondUntilFinished = millisUntilFinished / 1000L;
                    LogUtil.debug("secondUntilFinished = " + secondUntilFinished);
                    String strTime = TimeUtil.timeCountDown(secondUntilFinished);
                    LogUtil.debug("strTime = " + strTime);
                    v.setText("秒杀倒计时" + strTime);
                }
                @Override
                public void onFinish(TextView v) {
                    // Finishing switches the row to the in-progress state using the holder
                    // captured when the countdown started.
                    countDownFinish(v,holder);
                }
            });
        }
    }
	 /**
	  * Shared by the finish callback and by rows whose sale has already started; the hidden
	  * sold-out text is reset to the standard grey string so a later sold-out state shows it.
	  */
	 private void countDownFinish(TextView v,ViewHolder holder) {
	        v.setText("秒杀进行中");
	        holder.sold_out.setVisibility(View.GONE);
	        holder.select.setVisibility(View.VISIBLE);
			//售罄
			holder.sold_out.setText(mContext.getResources().getText(R.string.Sold_out));
			holder.sold_out.setTextColor(mContext.getResources().getColor(R.color.font_public_gray));
	    }
	 /**
	  * The text is cleared even without a task, so a recycled row never shows an old countdown.
	  */
	 private void cancelCountDown(TextView v) {
	        if (mCountDownTask != null) {
	            mCountDownTask.cancel(v);
	        }
	        v.setText(null);
	    }
	 


	/**
	 * One instance per button per bind, holding the row's values as they were at bind time.
	 */
	private class CartClickListener implements View.OnClickListener {
		private int foodId;
		private ViewHolder holder;
		private boolean addOrdec;
		private List<FoodTags> foodTags;
		private int foodCatagoryID;
		private int quantityLimit;
		private String exceedTips;


		private CartClickListener(int foodID, ViewHolder holder,boolean addOrdec, List<FoodTags> foodTags,int foodCatagoryID, int quantityLimit,String exceedTips){
			foodId = foodID;
			this.holder = holder;
			this.addOrdec = addOrdec;
			this.foodTags = foodTags;
			this.foodCatagoryID = foodCatagoryID;
			this.quantityLimit = quantityLimit;
			this.exceedTips = exceedTips;
		}

		public void onClick(View v) {
			// Only add clicks are checked against the category limit, using the session's current
			// cart; over the limit, the tips are toasted and the callback is skipped.
			if(v.getId()==R.id.add||v.getId()==R.id.img_add){
				DSCart currentCart = RalsaRioSession.getInstance().getCurrentCart();
				CartUtil cartUtil = new CartUtil(currentCart);
				boolean isLimited = cartUtil.isFoodLimited(foodCatagoryID, quantityLimit);
				if (isLimited) {
					Toast.makeText(mContext, exceedTips, Toast.LENGTH_SHORT).show();
					return;
				}else{
					/* 获取加号的位置 start */
					holder.img_add.getLocationInWindow(RalsaRioSession.getInstance().foodAddLocation);
					/* 获取加号的位置 end */
				}
			}
			// Add and decrease both reach the callback, told apart by addOrdec;
			// setOnMessageBackupListener must have been called before any click.
			ckeckedListener.Check(foodId, holder, null, addOrdec,foodTags);
		}
	}
	/**
	 * 设置点击事件
	 * @param ckeckedListener
	 */
	public void setOnMessageBackupListener(shortPartCkeckedListener ckeckedListener) {
		this.ckeckedListener = ckeckedListener;
	}

	/**
	 * Cached child views of one row, stored in the row view's tag.
	 */
	public class ViewHolder {
		public ImageView businessplan;
		public TextView food_name;
		public TextView food_price;
		public TextView food_unit;
		public LinearLayout remark_layout;
		public TextView food_remark;
		public LinearLayout tagsLayout;
		public RelativeLayout short_part;

		public TextView sold_out;
		public TextView count;
		public RelativeLayout select;

		public RelativeLayout add;
		public RelativeLayout dec;
		public ImageView img_add;

		public ImageView img_dec;
		public LinearLayout child;
		public ImageView remark_line;
		
		public LinearLayout view_margin_bottom;
		/**
		 * Its tag is 0 after each bind and 1 while a pre-sale countdown is bound.
		 */
		public TextView tv_time_countdown_tag;
	    public LinearLayout food_special_tag_ll;
	    public View item_split_line;
	}

}
