/*
 * Fills a sticky-header list of set-meal foods. Each row is one SetMealMarketSecondMenu entry, and
 * rows are grouped under headers by parent id, which getHeaderView matches against firstMenus to
 * find the header name and description. getView binds a recycled ViewHolder with the food's
 * picture, price, remark, tags, cart quantity, sold-out state and flash-sale countdown. Add and
 * decrease taps go through FoodItemClickListener, which checks the category quantity limit before
 * handing the change to the listener given to setOnMessageBackupListener. Data comes from the
 * constructor or setParams, and countdowns run only after setCountDownTask has supplied a task.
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
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.FoodTags;
import com.ralsario.models.SetMealMarketFirstMenu;
import com.ralsario.models.SetMealMarketSecondMenu;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.TimeUtil;
import com.ralsario.widget.StickyListHeadersAdapter;
import com.ralsario.widget.countdown.CountDownTask;
import com.ralsario.widget.countdown.CountDownTimers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetMealMarketAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private LayoutInflater 							mInflater;
	private List<SetMealMarketFirstMenu>			firstMenus;
	private List<SetMealMarketSecondMenu>			secondMenus;
	private int headerId = 0;
	/**
	 * Controls which header layout getHeaderView inflates: 1 gives a plain divider with no text, 2
	 * gives a titled header with an optional description.
	 */
	private int groupSize;
	/**
	 * Index into foodIdList that selects the food ids belonging to this page.
	 */
	private int pagePosition;
	/**
	 * Status 2 hides the add/decrease area of every row and stops sold-out rows from showing the
	 * sold-out label.
	 */
	private int restaurantStatus;
	private String imageUrl;
	private DSCart setMealCart;  //套餐的购物车


	private Context mContext;
	/**
	 * Millisecond offset added to System.currentTimeMillis() to get the "now" that sale start
	 * times are compared with; it is also passed to the countdown task.
	 */
	private long mobileTimeAndCurrentTime;
	/**
	 * Keyed by the category id written as a string, matching the lookup in getView.
	 */
	private HashMap<String, DSFoodCategory> mFoodCategoryMap;
	/**
	 * One list of food ids per page; only foods in the current page's list show the count and
	 * decrease control.
	 */
	private ArrayList<ArrayList<Integer>> foodIdList;
	private CountDownTask mCountDownTask;


	public SetMealMarketAdapter(int groupSize, int pagePosition, int status, Context context, DSCart setMealCart,
								List<SetMealMarketFirstMenu> firstMenus, List<SetMealMarketSecondMenu> secondMenus,
								ArrayList<ArrayList<Integer>> foodIdList, HashMap<String, DSFoodCategory> FoodCategoryMap,
								long mobileTimeAndCurrentTime) {
		
		// With a null context every field keeps its default, so secondMenus stays null and
		// getCount returns 0. imageUrl is the prefix later put in front of each relative picture
		// path.
		if(context != null){
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
			this.pagePosition = pagePosition;
			this.restaurantStatus = status;
			this.firstMenus = firstMenus;
			this.secondMenus = secondMenus;
			this.groupSize = groupSize;
			this.setMealCart = setMealCart;
			this.foodIdList = foodIdList;
			this.mFoodCategoryMap = FoodCategoryMap;
			this.mobileTimeAndCurrentTime = mobileTimeAndCurrentTime;
			imageUrl = AppUtil.getPublicAllocation().ImageUrl;
		}
	}

	public void setCountDownTask(CountDownTask mCountDownTask){
		this.mCountDownTask = mCountDownTask;
		// Rebinding is needed because rows bound before a task existed never started a countdown
		// (startCountDown does nothing without a task).
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return secondMenus == null ? 0 : secondMenus.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the row's parent (category) id, not the menu entry itself.
		return secondMenus == null ? null : secondMenus.get(position).getParentId();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.child, parent, false);
			holder.businessplan = (ImageView) convertView.findViewById(R.id.businessplan);
			holder.food_name = (TextView) convertView.findViewById(R.id.food_name);
			holder.food_price = (TextView) convertView.findViewById(R.id.price);
			holder.food_unit = (TextView) convertView.findViewById(R.id.unit);
			holder.remark_layout = (LinearLayout) convertView.findViewById(R.id.food_remark_layout);
			holder.food_remark = (TextView) convertView.findViewById(R.id.food_remark);
			holder.tagsLayout = (LinearLayout) convertView.findViewById(R.id.tags);
			holder.short_part = (RelativeLayout) convertView.findViewById(R.id.short_part);

			holder.sold_out = (TextView) convertView.findViewById(R.id.sold_out);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.select = (RelativeLayout) convertView.findViewById(R.id.select);
			holder.add = (RelativeLayout) convertView.findViewById(R.id.add);
			holder.dec = (RelativeLayout) convertView.findViewById(R.id.dec);
			// 飞入购物车
			holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
			holder.img_dec = (ImageView) convertView.findViewById(R.id.img_dec);
			holder.child = (LinearLayout) convertView.findViewById(R.id.child);
			holder.remark_line = (ImageView) convertView.findViewById(R.id.remark_line);

			//时间倒计时标签
			holder.tv_time_countdown_tag = (TextView) convertView.findViewById(R.id.tv_time_countdown_tag);
			holder.food_special_tag_ll = (LinearLayout) convertView.findViewById(R.id.food_special_tag_ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The id is kept as a string because it doubles as the name view's tag and as the key into
		// OrderFoodItems; Integer.valueOf turns it back into a number for the cart and listeners.
		final String foodId = "" + secondMenus.get(position).getFood().FoodID;
		String foodName = secondMenus.get(position).getFood().Name;
		String foodPrice = StringUtils.decimalFormat(secondMenus.get(position).getFood().Price, "#######.##");
		String foodUnit = secondMenus.get(position).getFood().Unit;
		String remark = secondMenus.get(position).getFood().Remark;
		String url = secondMenus.get(position).getFood().Picture;
		List<FoodTags> foodTags = secondMenus.get(position).getFood().Tags;

		int isSoldOut = secondMenus.get(position).getFood().SoldOut; //是否售罄
		final int isCountDown = secondMenus.get(position).getFood().CountDown; //是否倒计时
		long saleStartTime = secondMenus.get(position).getFood().SaleStartTime; //开售时间,单位：秒

		// Height and margin are reset on every bind, so a recycled row always gets an 88dp row
		// with a 10dp left margin.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(88));
		linearParams.setMargins(DensityUtils.dip2px(10), 0, 0, 0);
		holder.child.setLayoutParams(linearParams);

		holder.food_name.setText(foodName);
		holder.food_name.setTag(foodId);
		// The placeholder is set before loading so a recycled row does not keep showing the
		// previous food's picture.
		holder.businessplan.setImageResource(R.drawable.item_food_logo);
		String handleUrl = "";
		if (!TextUtils.isEmpty(url)){
			// The relative picture path is joined to the shared image prefix, then a 50x50 size is
			// requested through addSize2Url.
			final String tempUrl = imageUrl + url;
			//处理url
			handleUrl = ImageLoaderUtil.addSize2Url(tempUrl, 50, 50);
		}

		ImageLoaderUtil.display(handleUrl, holder.businessplan, ImageLoaderOptionsUtil.getFoodOptions());

		//菜品备注
		LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams2.setMargins(DensityUtils.dip2px(10), DensityUtils.dip2px(5), DensityUtils.dip2px(15), 0);
		holder.remark_layout.setLayoutParams(linearParams2);
		if (TextUtils.isEmpty(remark)){
			holder.remark_layout.setVisibility(View.GONE);
		} else {
			holder.remark_layout.setVisibility(View.VISIBLE);
			holder.food_remark.setText(remark);
		}


		// The count and decrease control appear only when the food is in this page's id list and a
		// cart exists. num starts at "0", so a listed food that is not yet in the cart shows 0.
		if(foodIdList.get(pagePosition) != null && foodId != null && foodIdList.get(pagePosition).contains(Integer.valueOf(foodId))){
			String num = "0";
			if(setMealCart != null){
				CartUtil cartUtil = new CartUtil(setMealCart);
				//判断传入的foodId(Integer类型)在此购物车中是否存在。
				if (cartUtil.exist(Integer.valueOf(foodId))){
					// The cart's items are keyed by the food id as a string, which is why foodId
					// is kept in string form.
					num = String.valueOf(setMealCart.cartRestaurant.OrderFoodItems.get(foodId).Quantity);
				}
				holder.dec.setVisibility(View.VISIBLE);
				holder.count.setVisibility(View.VISIBLE);
				holder.count.setText(StringUtils.decimalFormat(num, "#######.##"));
			} else {
				holder.dec.setVisibility(View.INVISIBLE);
				holder.count.setVisibility(View.INVISIBLE);
				holder.count.setText("");
			}
		}else{
			holder.dec.setVisibility(View.INVISIBLE);
			holder.count.setVisibility(View.INVISIBLE);
			holder.count.setText("");
		}

		holder.food_price.setText(foodPrice);
		holder.food_unit.setText("/" + foodUnit);
		// Old tag views are cleared first because a recycled row still holds the tags of the food
		// it showed before.
		holder.tagsLayout.removeAllViews();
		if (foodTags != null && foodTags.size() > 0){
			holder.tagsLayout.setVisibility(View.VISIBLE);
			addNormalTags(0, foodTags, holder.tagsLayout);
		} else {
			holder.tagsLayout.setVisibility(View.GONE);
		}

		//备注的分割线
		LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams3.setMargins(DensityUtils.dip2px(10), 0, DensityUtils.dip2px(15), 0);
		holder.remark_line.setLayoutParams(linearParams3);

		// The divider follows the remark visibility decided earlier, so this step must stay after
		// the remark handling.
		if (holder.remark_layout.getVisibility() == View.VISIBLE){
			holder.remark_line.setVisibility(View.VISIBLE);
		}
		else {
			holder.remark_line.setVisibility(View.GONE);
		}

		//菜品限购标签

		int foodCategoryId = secondMenus.get(position).getParentId();
		// A category missing from the map leaves quantityLimit at 0 and exceedTips empty; these
		// values are then passed into both listeners.
		DSFoodCategory tempFoodCategory = mFoodCategoryMap.get(String.valueOf(foodCategoryId));
		int quantityLimit = 0 ;
		String exceedTips = "" ;
		if (tempFoodCategory != null){
			quantityLimit = tempFoodCategory.QuantityLimit;
			exceedTips = tempFoodCategory.ExceedTips;

		}

		// New listeners are made on every bind so a recycled holder acts on its current food. The
		// decrease listener carries false and the add listener true; each is attached to both the
		// layout and its image.
		FoodItemClickListener shortPartCkeckedListener_dec = new FoodItemClickListener(Integer.valueOf(foodId), holder, false, foodTags, foodCategoryId, quantityLimit, exceedTips);
		holder.dec.setOnClickListener(shortPartCkeckedListener_dec);
		holder.img_dec.setOnClickListener(shortPartCkeckedListener_dec);
		FoodItemClickListener shortPartCkeckedListener_add = new FoodItemClickListener(Integer.valueOf(foodId), holder, true, foodTags, foodCategoryId, quantityLimit, exceedTips);
		holder.add.setOnClickListener(shortPartCkeckedListener_add);
		holder.img_add.setOnClickListener(shortPartCkeckedListener_add);

		//设置默认值
		holder.food_special_tag_ll.setVisibility(View.GONE);
		holder.tv_time_countdown_tag.setVisibility(View.GONE);
		holder.tv_time_countdown_tag.setTag(0);

		// A SoldOut value other than 0 or 1 matches neither branch, so select and sold_out keep
		// whatever state the recycled row had.
		if (isSoldOut == 1 && restaurantStatus != 2) {
			holder.select.setVisibility(View.GONE);
			holder.sold_out.setVisibility(View.VISIBLE);
			holder.sold_out.setText(mContext.getResources().getText(R.string.Sold_out));
			holder.sold_out.setTextColor(mContext.getResources().getColor(R.color.font_public_gray));
		} else if (isSoldOut == 0){

			holder.select.setVisibility(View.VISIBLE);
			holder.sold_out.setVisibility(View.GONE);
			if (isCountDown == 1){

				//目前时间,单位：毫秒
				long localTimeNow = System.currentTimeMillis() + mobileTimeAndCurrentTime;

				LogUtil.debug("");

				holder.food_special_tag_ll.setVisibility(View.VISIBLE);
				holder.tv_time_countdown_tag.setVisibility(View.VISIBLE);

				//开售时间晚于目前时间则显示倒计时,否则秒杀进行中
				long compareTimeTag = TimeUtil.timeDifference(saleStartTime * 1000, localTimeNow);
				if ( compareTimeTag > 0){

					startCountDown(saleStartTime * 1000, holder, mobileTimeAndCurrentTime);
					holder.tv_time_countdown_tag.setTag(1);
					holder.sold_out.setText("即将开售");
					holder.sold_out.setVisibility(View.VISIBLE);
					holder.sold_out.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
					holder.select.setVisibility(View.GONE);

				} else {
					//秒杀进行中
					countDownFinish(holder.tv_time_countdown_tag, holder);

					holder.sold_out.setVisibility(View.GONE);
					holder.select.setVisibility(View.VISIBLE);
					holder.sold_out.setText(mContext.getResources().getText(R.string.Sold_out));
					holder.sold_out.setTextColor(mContext.getResources().getColor(R.color.font_public_gray));
				}
			} else {
				holder.food_special_tag_ll.setVisibility(View.GONE);
				holder.tv_time_countdown_tag.setVisibility(View.GONE);
			}
		}

		if (restaurantStatus == 2){
			// INVISIBLE rather than GONE keeps the row's layout space while the controls are
			// hidden.
			holder.short_part.setVisibility(View.INVISIBLE);
		} else {
			holder.short_part.setVisibility(View.VISIBLE);
		}

		return convertView;
	}


	private void addLimitTags(FoodTags foodTags, LinearLayout tagsLayout) {
		float quantity = foodTags.Quantity;
		String quantityStr = StringUtils.decimalFormat(quantity, "#######.#");
		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(12);
		tv.setTextColor(mContext.getResources().getColor(R.color.button_red_unselected));
		tv.setText(String.format(mContext.getResources().getString(R.string.dishes_limit), quantityStr));
		tv.setBackgroundResource(R.drawable.limit);
		tagsLayout.addView(tv);
	}

	/**
	 * Starts at index tagID and skips any tag whose name contains "限购" (purchase limit). Every
	 * other name is cut down by SplitString to 6 and added as a red-outlined, single-line label.
	 */
	private void addNormalTags(int tagID, List<FoodTags> foodTags, LinearLayout tagsLayout) {
		for (int i = tagID; i < foodTags.size(); i++) {
			if (!foodTags.get(i).Name.contains("限购")) {
				TextView tv = new TextView(mContext);
				tv.setPadding(10,0,10,0);
				tv.setText(StringUtils.SplitString(foodTags.get(i).Name, 6));
				tv.setTextSize(10);
				tv.setSingleLine();
				tv.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
				tv.setBackgroundResource(R.drawable.shape_red_line_bg);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearParams.setMargins(0, 0, 0, 0);

				tagsLayout.addView(tv, linearParams);
			}
		}
	}

	/**
	 * Holds a row's views, looked up once per inflated row and stored with setTag so recycled rows
	 * skip findViewById.
	 */
	public class ViewHolder{
		public LinearLayout remark_layout;
		public ImageView businessplan;
		public TextView food_name;
		public TextView count;
		public TextView food_price;
		public TextView food_unit;
		public TextView sold_out;
		public TextView food_remark;
		public TextView tv_time_countdown_tag; //限时抢购倒计时标签

		public RelativeLayout select;
		public RelativeLayout add;
		public RelativeLayout dec;
		public LinearLayout tagsLayout;
		public LinearLayout food_special_tag_ll; //菜品特殊标签的linellayout
		public LinearLayout child;
		public RelativeLayout short_part;
		public ImageView img_add;
		public ImageView img_dec;
		public ImageView remark_line;
	}


	//倒计时标签
	private void startCountDown(long millis, final ViewHolder holder, final long mobileTimeAndCurrentTime) {

		LogUtil.debug("millis = " + millis);
		// Without a task nothing is scheduled, and the tag stays in its "coming soon" state. The
		// countdown view is registered with a target time in milliseconds, a 1000 ms tick and the
		// clock offset.
		if (mCountDownTask != null) {
			mCountDownTask.until(holder.tv_time_countdown_tag, millis, 1000,mobileTimeAndCurrentTime, new CountDownTimers.OnCountDownListener() {

				@Override
				public void onTick(TextView v, long millisUntilFinished) {
					// Integer division truncates, so 90,500 ms remaining is shown as 90 seconds.
					long secondUntilFinished = millisUntilFinished / 1000;
					LogUtil.debug("secondUntilFinished = " + secondUntilFinished);

					String strTime = TimeUtil.timeCountDown(secondUntilFinished);
					LogUtil.debug("strTime = " + strTime);
					v.setText("秒杀倒计时" + strTime);
				}

				@Override
				public void onFinish(TextView v) {

					// When the timer ends, the row switches to the on-sale state without rebinding
					// the whole list.
					countDownFinish(v, holder);
				}
			});
		}
	}

	private void countDownFinish(TextView v, ViewHolder holder) {

		// Puts the row in the same state as getView's sale-in-progress branch: controls visible,
		// and sold_out hidden but reset to the gray sold-out text.
		v.setText("秒杀进行中");

		holder.sold_out.setVisibility(View.GONE);
		holder.select.setVisibility(View.VISIBLE);
		holder.sold_out.setText(mContext.getResources().getText(R.string.Sold_out));
		holder.sold_out.setTextColor(mContext.getResources().getColor(R.color.font_public_gray));
	}

	private void cancelCountDown(TextView v) {
		if (mCountDownTask != null) {
			mCountDownTask.cancel(v);
		}
		v.setText(null);
	}


	/**
	 * Keeps the food, row and category limit captured at bind time, so a tap acts on the food the
	 * row showed when it was bound.
	 */
	private class FoodItemClickListener implements View.OnClickListener {
		private int foodId;
		private ViewHolder holder;
		/** add:true   dec:false*/
		private boolean addOrdec;
		private List<FoodTags> foodTags;
		private int foodCatagoryID;
		private int quantityLimit;
		private String exceedTips;

		private FoodItemClickListener(int foodId, ViewHolder holder, boolean addOrdec, List<FoodTags> foodTags, int foodCatagoryID, int quantityLimit, String exceedTips) {
			this.foodId = foodId;
			this.holder = holder;
			this.addOrdec = addOrdec;
			this.foodTags = foodTags;
			this.foodCatagoryID = foodCatagoryID;
			this.quantityLimit = quantityLimit;
			this.exceedTips = exceedTips;
		}

		@Override
		public void onClick(View v) {
			// Only the add ids check the category limit. Decrease taps, and any other view id, go
			// straight to the listener.
			switch (v.getId()) {
			case R.id.add:
			case R.id.img_add: {
				CartUtil cartUtil = new CartUtil(setMealCart);
				// When isFoodLimited reports the category limit as reached, the toast shows the
				// category's exceedTips and nothing is added.
				boolean checkFoodLimit = cartUtil.isFoodLimited(foodCatagoryID, quantityLimit);
				if (checkFoodLimit){
					//弹出提示
					Toast.makeText(mContext, exceedTips, Toast.LENGTH_SHORT).show();
				} else {
					// Before Check runs, the add image's window position is written into the
					// shared foodAddLocation array, so the listener sees where the tap came from.
					holder.img_add.getLocationInWindow(RalsaRioSession.getInstance().foodAddLocation);
					// ckeckedListener is used without a null check, so setOnMessageBackupListener
					// must be called before any add or decrease tap.
					ckeckedListener.Check(foodId, holder, null, addOrdec, foodTags);
				}
			}
				break;
			default:
				ckeckedListener.Check(foodId, holder, null, addOrdec, foodTags);
				break;
			}
		}

	}

	//设置回调监听
	private shortPartCkeckedListener ckeckedListener;
	// 外部调用添加监听
	public void setOnMessageBackupListener(shortPartCkeckedListener listener) {
		this.ckeckedListener = listener;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();

			// For groupSize 1 the holder's views stay null. That is safe only because the
			// text-setting block below runs for groupSize 2 alone.
			if(groupSize == 1){
				convertView = mInflater.inflate(R.layout.set_meal_adapter_line, parent, false);
			}else if(groupSize == 2){
				convertView = mInflater.inflate(R.layout.group, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.groupto);
				holder.text_groupdesc = (TextView) convertView.findViewById(R.id.groupdesc);
				holder.text_groupdesc.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		CharSequence headerText = null;
		CharSequence headerDescText = null;
		// firstMenus is scanned for the entry whose id equals the row's parent id, and the first
		// match wins. With no match, headerText stays null and the header shows no title.
		int haderId = secondMenus.get(position).getParentId();
		for (int i = 0; i < firstMenus.size(); i++) {
			int id = firstMenus.get(i).getId();
			if(id == haderId){
				headerText = firstMenus.get(i).getName();
				headerDescText = firstMenus.get(i).getNameDesc();
				break;
			}
		}
		
		if(groupSize == 2){
			holder.text.setText(headerText);
			// The description is cleared first because a recycled header may still show the
			// previous group's description; it is shown again only when non-empty.
			holder.text_groupdesc.setVisibility(View.GONE);
			holder.text_groupdesc.setText("");
			if(! TextUtils.isEmpty(headerDescText)){
				holder.text_groupdesc.setVisibility(View.VISIBLE);
				holder.text_groupdesc.setText(headerDescText);
			}
		}
		
		return convertView;
	}

	/**
	 * 标题
	 */
	class HeaderViewHolder {
		TextView text;
		TextView text_groupdesc;
	}
	

	/**
	 * 返回每一个item属于哪个标题
	 */
	@Override
	public long getHeaderId(int position) {
		// The parent id is the header id, so consecutive rows with the same parent share one
		// header, and getHeaderView resolves its title from that same id.
		return  secondMenus.get(position).getParentId();
	}
	
	public void setHeaderId(int haderId){
		this.headerId = haderId;
	}


	/**
	 * Replaces the same data as the constructor but keeps the existing inflater and image prefix.
	 * It does not call notifyDataSetChanged itself, and a null context leaves everything
	 * unchanged.
	 */
	public void setParams(int groupSize, int pagePosition, int status, Context context, DSCart setMealCart,
						  List<SetMealMarketFirstMenu> firstMenus, List<SetMealMarketSecondMenu> secondMenus,
						  ArrayList<ArrayList<Integer>> foodIdList, HashMap<String, DSFoodCategory> FoodCategoryMap,
						  long mobileTimeAndCurrentTime) {

		if (context != null){
			this.mContext = context;
			this.pagePosition = pagePosition;
			this.restaurantStatus = status;
			this.firstMenus = firstMenus;
			this.secondMenus = secondMenus;
			this.groupSize = groupSize;
			this.setMealCart = setMealCart;
			this.foodIdList = foodIdList;
			this.mFoodCategoryMap = FoodCategoryMap;
			this.mobileTimeAndCurrentTime = mobileTimeAndCurrentTime;
		}
	}

}
