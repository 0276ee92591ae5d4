/*
 * Lists the foods in a cart as rows showing a name, a line price, a quantity and minus/plus
 * buttons, and adds one trailing packaging-cost row when the cart is not a water order and has a
 * nonzero PackagingCost. The caller fills the rows with addList and registers a
 * shortPartCkeckedListener. Each bind attaches new click listeners. These first record an
 * analytics event through Collect; for the plus button they then check the category quantity limit
 * through CartUtil before passing the change on to the external listener. Quantities are changed
 * by that listener, not here, except that binding raises them to MinOrderQuantity.
 * deleteDataByFootId removes one food and refreshes the list.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.listener.shortPartCkeckedListener;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.Profile;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DishAdapter extends BaseAdapter {
	
	
	private LayoutInflater mInflater; 
	private ArrayList<DSFood> cartItems;
	private shortPartCkeckedListener checkedListener;
	
	/**
	 * When true, the packaging row is never counted or drawn, and clicks record the shorter
	 * payload with their own pair of event codes.
	 */
	private boolean isWater;
	/**
	 * getCount and getView read mDSCart.cartInfo without a null check, so the cart and its
	 * cartInfo must be set before the list is shown; only onClick guards against a null cart.
	 */
	private DSCart mDSCart;
	/**
	 * Added to every analytics payload, and used to choose between event codes when it equals
	 * CollectConstant.SetMealMarketActivity.
	 */
	private String fromPager;
	private String deleteFoolId;
	private Context mContext;
	/**
	 * Keyed by the food's category id in string form, such as "12" for FoodCatagoryID 12. A
	 * missing entry leaves the row with a limit of 0 and empty exceed tips.
	 */
	private HashMap<String,DSFoodCategory> mFoodCategoryMap;
	
	public DishAdapter(Context ctx,boolean isWater,DSCart dsCart,String frompager,HashMap<String,DSFoodCategory> hashMap){
		this.mContext = ctx;
		this.mInflater = LayoutInflater.from(ctx); 
		cartItems = new ArrayList<DSFood>();
		mDSCart = dsCart;
		this.isWater = isWater;
		this.fromPager = frompager;
		this.mFoodCategoryMap = hashMap;
	}
	
	/**
	 * Copies the given foods into the adapter's own list, replacing what was there. It does not
	 * call notifyDataSetChanged, so the caller must refresh the list.
	 */
	public void addList(ArrayList<DSFood> list){
		cartItems.clear();
		cartItems.addAll(list);
	}
	
	/**
	 * The listener receives every quantity change request; without one, taps on the buttons only
	 * record events.
	 */
	public void setOnMessageBackupListener(shortPartCkeckedListener listener){
        this.checkedListener = listener;

    }
	
	@Override
	public int getCount() {
		
		// Example: 3 foods with PackagingCost 2.0 on a non-water cart give 4 rows, and index 3
		// (equal to cartItems.size()) becomes the packaging row. An empty cart gives 0 rows even
		// when a packaging cost exists.
		return !isWater && mDSCart.cartInfo.PackagingCost != 0 && cartItems.size() !=0 ? cartItems.size() + 1 : cartItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Uses the holder pattern: a new row inflates the layout and caches its views in a
		// DishItem tag, and a recycled row reuses that tag.
		DishItem dishItem;  
        if (convertView == null){  
        	dishItem = new DishItem();  
            //获得容器  
            convertView = mInflater.inflate(R.layout.affirmdish_item, null);  
            //初始化组件  
           dishItem.v_line=convertView.findViewById(R.id.v_line);
           dishItem.tv_dishname = (TextView)convertView.findViewById(R.id.tv_dishname);
           dishItem.tv_dishprice =(TextView)convertView.findViewById(R.id.tv_dishprice);
           dishItem.tv_dishquantity=(TextView)convertView.findViewById(R.id.tv_dishquantity);
           dishItem.bton_dec = (Button)convertView.findViewById(R.id.bton_dec);
           dishItem.bton_add = (Button)convertView.findViewById(R.id.bton_add);      
               
            //调用setTag()  
            convertView.setTag(dishItem);  
        } else{  
            //通过getTag()来获取缓存  
        	dishItem = (DishItem)convertView.getTag();  
        }  
      //为组件设置数据  
        if(position<cartItems.size()){
        	dishItem.tv_dishname.setText(cartItems.get(position).Name);
	        if(cartItems.get(position).Quantity<cartItems.get(position).MinOrderQuantity){
	        	// Binding writes back: a Quantity below MinOrderQuantity is raised to that minimum
	        	// in the shared DSFood object itself, not just in the view, before the price is shown.
	        	cartItems.get(position).Quantity=cartItems.get(position).MinOrderQuantity;
	        }
	        // Shows the line total, Quantity times Price rounded to two decimals; for example, 3 ×
	        // 12.5 is shown as 37.50 inside the revieworder_price1 format.
	        dishItem.tv_dishprice.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.revieworder_price1),
					StringUtils.getDecimalNumber(cartItems.get(position).Quantity*cartItems.get(position).Price,2)));  
	        // The quantity is rounded to one decimal, then passed through
	        // StringUtils.decimalFormat with an all-optional-digit pattern before it is shown.
	        String str=String.valueOf(String.valueOf(StringUtils.getDecimalNumber(cartItems.get(position).Quantity,1)));  
	        dishItem.tv_dishquantity.setText(StringUtils.decimalFormat(str, "#######.##"));  
	        dishItem.tv_dishquantity.setVisibility(View.VISIBLE);
	        dishItem.bton_dec.setVisibility(View.VISIBLE);
	        dishItem.bton_add.setVisibility(View.VISIBLE);
	        // Both buttons carry the row's FoodID as a string tag.
	        dishItem.bton_dec.setTag(String.valueOf(cartItems.get(position).FoodID));
			dishItem.bton_add.setTag(String.valueOf(cartItems.get(position).FoodID));
			
			// Looks up the category's QuantityLimit and ExceedTips once per bind. The listeners
			// capture them, so later changes to the map reach a row only after it is bound again.
			int foodCatagoryID = cartItems.get(position).FoodCatagoryID;
			DSFoodCategory foodCategory = mFoodCategoryMap.get(String.valueOf(foodCatagoryID));
			int quantityLimit =0;
			String exceedTips="";
			if(foodCategory != null){
				quantityLimit = foodCategory.QuantityLimit;
				exceedTips = foodCategory.ExceedTips;
			}
			// New listeners are made on each bind, so a recycled row never keeps the food id of
			// the food it showed before.
			shortPartCkeckedListener1 sCkeckedListener1 = new shortPartCkeckedListener1(cartItems.get(position).FoodID, dishItem, false,foodCatagoryID,quantityLimit,exceedTips);
	        dishItem.bton_dec.setOnClickListener(sCkeckedListener1);
	        shortPartCkeckedListener1 sCkeckedListener2 = new shortPartCkeckedListener1(cartItems.get(position).FoodID, dishItem, true,foodCatagoryID,quantityLimit,exceedTips);
	        dishItem.bton_add.setOnClickListener(sCkeckedListener2);
        }else if(position==cartItems.size()){
        	// In the packaging row the quantity and the buttons are made INVISIBLE rather than
        	// GONE, so the row keeps the same layout width as a food row.
        	dishItem.tv_dishname.setText("包装费");
	        dishItem.tv_dishprice.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.revieworder_price1),
					StringUtils.getDecimalNumber(mDSCart.cartInfo.PackagingCost,2)));  
	        dishItem.tv_dishquantity.setVisibility(View.INVISIBLE);
	        dishItem.bton_dec.setVisibility(View.INVISIBLE);
	        dishItem.bton_add.setVisibility(View.INVISIBLE);
        }
        // Hides the divider under the last visible row: the packaging row when it is shown,
        // otherwise the last food. Example: 3 foods and no packaging row hide the divider at
        // position 2.
        if(!isWater && mDSCart.cartInfo.PackagingCost !=0){
        	if(position==cartItems.size()){
        		dishItem.v_line.setVisibility(View.GONE);
        	}else{
        		dishItem.v_line.setVisibility(View.VISIBLE);
        	}
        }else{
        	if(position == cartItems.size()-1){
        		dishItem.v_line.setVisibility(View.GONE);
        	}else{
        		dishItem.v_line.setVisibility(View.VISIBLE);
        	}
        }
        
		return convertView;
	}

	/**
	 * Holds a row's views between binds. It is stored as the row view's tag and is also captured
	 * by that row's click listeners.
	 */
	public final class DishItem {    
       private TextView tv_dishname;     
       private TextView tv_dishquantity;
       private TextView tv_dishprice;
       private Button  bton_dec;
       private Button  bton_add;
       private View v_line; 
   } 
	/**
	 * One instance is made for each button on each bind. It records the tap, then either forwards
	 * the quantity change or blocks it.
	 */
	private class shortPartCkeckedListener1 implements View.OnClickListener{

		private DishItem info;
		private int foodId;
		/**
		 * True for the plus button and false for the minus button; it chooses the event code and
		 * is passed on to the external listener.
		 */
		private boolean addOrdec;
		private int foodCatagoryID;
		private int quantityLimit;
		private String exceedTips;

		private shortPartCkeckedListener1(int foodid,DishItem info,boolean addOrdec,int foodCatagoryID,int quantityLimit,String exceedTips){
			this.foodId=foodid;
			this.info=info;
			this.addOrdec=addOrdec;
			this.foodCatagoryID = foodCatagoryID;
			this.quantityLimit = quantityLimit;
			this.exceedTips = exceedTips;
		}

		@Override
		public void onClick(View v) {
			// Builds a positional payload in a fixed order: IMEI, collect version, fromPager and
			// mobile number (empty if there is no profile). Non-water carts then add restaurant
			// name, area id, restaurant id, dish name and quantity; water carts add only dish name
			// and quantity.
			List<String> info=new ArrayList<String>();
			info.add(DeviceInfoUtils.getIMEI(mContext));
			info.add(AppUtil.getCollectVersion());
			info.add(fromPager);
			Profile profile = AppUtil.getProfile();
			//手机号码
			info.add(profile != null && profile.PersonalInformation != null && profile.PersonalInformation.Mobile != null ?
									profile.PersonalInformation.Mobile : "");
			if(!isWater){
				//add to cart from dish list
				info.add(mDSCart != null && mDSCart.cartRestaurant != null ? mDSCart.cartRestaurant.RestaurantName : "");//商家名称
				info.add(mDSCart == null ? "" : mDSCart.AreaID+"");//商圈id
				info.add(mDSCart != null && mDSCart.cartRestaurant != null ? mDSCart.cartRestaurant.RestaurantID+"" : ""); //餐厅id
				// The name and quantity are read from the holder's views at tap time, so the
				// quantity is the text shown before this tap takes effect.
				info.add(this.info.tv_dishname.getText().toString());//商品名称
				info.add(this.info.tv_dishquantity.getText().toString());//商品数量
				if(addOrdec){
					if(TextUtils.equals(fromPager, CollectConstant.SetMealMarketActivity)){
						Collect.sharedInstance().recordEvent("f-51",AddressUtil.getCoordinates("gpsLongitude"),AddressUtil.getCoordinates("gpsLatitude"),info);
					}else{
						Collect.sharedInstance().recordEvent("f-17",AddressUtil.getCoordinates("gpsLongitude"),AddressUtil.getCoordinates("gpsLatitude"),info);
					}

				}else{
					if(TextUtils.equals(fromPager, CollectConstant.SetMealMarketActivity)){
						Collect.sharedInstance().recordEvent("f-52", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), info);
					}else{
						Collect.sharedInstance().recordEvent("f-18", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), info);
					}
				}
			}else{
				//add to cart from water
				info.add(this.info.tv_dishname.getText().toString());//商品名称
				info.add(this.info.tv_dishquantity.getText().toString());//商品数量
				if(addOrdec){
					Collect.sharedInstance().recordEvent("f-23", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), info);
				}else{
					Collect.sharedInstance().recordEvent("f-24", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), info);
				}
			}
			
			
			// Chooses the branch by view id rather than by addOrdec; only the plus button goes
			// through the limit check.
			if(v.getId() == R.id.bton_add){
			
				CartUtil cartProxy = new CartUtil(mDSCart);
				// If the cart already reaches the category limit, the tap shows exceedTips and is
				// not forwarded. The tip is empty when the category was missing from the map.
				boolean isLimit = cartProxy.isFoodLimited(foodCatagoryID,quantityLimit);
				if(isLimit){
					Toast.makeText(mContext, exceedTips, Toast.LENGTH_SHORT).show();
					
				}else{
					if(checkedListener!=null){
						// Passes the row's quantity TextView so the listener can show the new
						// amount.
						checkedListener.Check(foodId,null,this.info.tv_dishquantity,addOrdec,null);
					}
				}
				
			}else{
				if(checkedListener!=null){
					checkedListener.Check(foodId,null,this.info.tv_dishquantity,addOrdec,null);
				}
			}
		}

	}
	
	/**
	 * Matches on the string form of FoodID and removes only the first match. The break is needed
	 * because removing inside a for-each and then continuing would throw
	 * ConcurrentModificationException. The list is refreshed even when nothing matched.
	 */
	public void deleteDataByFootId(String footid){  
		deleteFoolId = footid;
		for (DSFood food : cartItems) {
			if(TextUtils.equals(String.valueOf(food.FoodID), deleteFoolId)){
				cartItems.remove(food);  
				break;
			} 
		}
		
		notifyDataSetChanged();
    }  
  
}
