/*
 * Takes a shop, area and city plus matching lists of food IDs and counts, fetches that shop's menu
 * and related lookups in one batched post, rebuilds the session cart from the given items, and
 * opens the order flow when no matched item was rejected. getData starts two posts: one for the
 * saved address count, and one whose body getRequestStr builds from seven commands that come back
 * in the same order. decodeResp unpacks those results into static fields, and goOrder and
 * checkRelationLimit read those fields later, so both rely on decodeResp having run first.
 * addWater, modWater and calcWaterIdsAndWaterSubtotal keep the cart's water subtotal in step with
 * its water items.
 */
package com.ralsario.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.HistoryAddressActivity;
import com.ralsario.activitys.Login;
import com.ralsario.activitys.ReviewOrderActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.DSMessage;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.ResFood;
import com.ralsario.models.request.GetFoodCatagoryListRequest;
import com.ralsario.models.request.GetFoodListRequest;
import com.ralsario.models.request.GetHotFoodListRequest;
import com.ralsario.models.request.GetPaymentMethodListRequest;
import com.ralsario.models.request.GetRestaurantCatagoryListRequest;
import com.ralsario.models.request.GetRestaurantMessageListRequest;
import com.ralsario.models.request.GetRestaurantdetailRequest;
import com.ralsario.models.request.body.GetFoodCatagoryListRequestBody;
import com.ralsario.models.request.body.GetFoodListRequestBody;
import com.ralsario.models.request.body.GetHotFoodListRequestBody;
import com.ralsario.models.request.body.GetPaymentMethodListRequestBody;
import com.ralsario.models.request.body.GetRestaurantCatagoryListRequestBody;
import com.ralsario.models.request.body.GetRestaurantMessageListRequestBody;
import com.ralsario.models.request.body.GetRestaurantdetailRequestBody;
import com.ralsario.models.response.GetAddressListResp;
import com.ralsario.models.response.GetFoodCatagoryListResponse;
import com.ralsario.models.response.GetFoodListResponse;
import com.ralsario.models.response.GetHotFoodListResponse;
import com.ralsario.models.response.GetPaymentMethodListResponse;
import com.ralsario.models.response.GetRestaurantCatagoryListResponse;
import com.ralsario.models.response.GetRestaurantMessageListResponse;
import com.ralsario.models.response.GetRestaurantdetailResponse;
import com.ralsario.models.response.body.GetAddressListBody;
import com.ralsario.models.response.body.GetFoodCatagoryListResponseBody;
import com.ralsario.models.response.body.GetFoodListResponseBody;
import com.ralsario.models.response.body.GetHotFoodListResponseBody;
import com.ralsario.models.response.body.GetPaymentMethodListResponseBody;
import com.ralsario.models.response.body.GetRestaurantCatagoryListResponseBody;
import com.ralsario.models.response.body.GetRestaurantMessageListResponseBody;
import com.ralsario.models.response.body.GetRestaurantdetailResponseBody;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class H5ToReviewOrderUtil {
	/**
	 * Food and drink items keyed by FoodID as a string, with LinkedHashMap keeping the server's
	 * listing order. hotFoodMap holds the very DSFood objects found in foodMap.
	 */
	private static LinkedHashMap<String, DSFood> foodMap, hotFoodMap,waterMap;
	private static ResFood resFood;
	/**
	 * Set twice per load: getRequestStr fills in only the IDs, then decodeResp replaces it with
	 * the server's restaurant detail, which is the object goOrder passes on.
	 */
	private static BusinessDetails currentBusinessDetails;
	private static DSArea currentRestaurantArea;
	/**
	 * Food categories keyed by FoodCatagoryID as a string; checkRelationLimit uses it and goOrder
	 * passes it to the review screen.
	 */
	private static HashMap<String, DSFoodCategory> foodCategoryMap;
	private static DSRestaurantCatagory rc;
	private static HashMap<String, DSRestaurantCatagory> restaurantCategoryMap;
	private static ArrayList<DSMessage> messages;
	
	/**
	 * foodidList and countList are parallel, so countList.get(i) is the amount for
	 * foodidList.get(i), and countList must be at least as long as foodidList. shopid,
	 * areaidString and cityidString must parse as integers, or Integer.valueOf in getRequestStr
	 * throws before the lookup post is sent.
	 */
	public static void getData(final Activity activity,final String cityidString,final String areaidString,final String shopid,final List<String> foodidList,final List<String> countList) {
		// Runs independently of the lookup post below; its result only updates the stored delivery
		// address count, and nothing here waits for it.
		getAddressList(activity.getApplicationContext());
		// The order must match the command list built in getRequestStr, because decodeResp reads
		// the results by position, 0 through 6.
		Class<?>[] clazz2 = new Class<?>[] { GetFoodListResponse.class,
				GetFoodCatagoryListResponse.class,
				GetHotFoodListResponse.class,
				GetRestaurantMessageListResponse.class,
				GetRestaurantdetailResponse.class,
				GetRestaurantCatagoryListResponse.class,
				GetPaymentMethodListResponse.class};
		try {
			// One post carries all seven commands; when it succeeds the listener hands the results
			// to decodeResp with the same activity, lists and IDs.
			JSONRequestManager.post(Config.LOOKUPS, activity, getRequestStr(cityidString, areaidString, shopid),
					new RequestModelListener() {
						@Override
						public void requestSuccess(List<Object> modelList) {
							decodeResp(modelList,activity,foodidList,countList,areaidString,cityidString);
						}

						@Override
						public void requestError(int code, String msg) {
							switch (code) {
							// Code 17 is the one error shown to the user, as an alert with the
							// no_restaurant text; every other code is ignored.
							case 17:
								DialogUtil.showAlertDialogWithPositiveButton(
										activity,
										activity.getResources().getString(
												R.string.no_restaurant),
										activity.getResources().getString(
												R.string.i_know), null);
								break;

							default:
								break;
							}
						}
					}, clazz2);
		} catch (AuthFailureError e) {
		    // An auth failure is only logged here, so the user sees nothing.
		    e.printStackTrace();
		}
	}
	/**
	 * get address list
	 */
	private static void getAddressList(Context context) {
		try {
			List<String> list = new ArrayList<String>();
			list.add("GetAddressList");
			// The session helper builds this body from a single command name, whereas
			// getRequestStr builds its bodies field by field.
			String bodyStr = RalsaRioSession.getInstance().getParameter(list, context);
			JSONRequestManager.post(Config.LOOKUPS, context, bodyStr, new RequestModelListener() {
				@Override
				public void requestSuccess(List<Object> modelList) {
					
					// A null list, a null Body or a null AddressItems each counts as zero
					// addresses; the result is read as GetAddressListResp because that is the one
					// class passed below.
					if(null!=modelList&&((GetAddressListResp)modelList.get(0)).Body!=null&&((GetAddressListBody)((GetAddressListResp)modelList.get(0)).Body).AddressItems!=null){
						AddressUtil.setDevilveryAddressNum(((GetAddressListBody)((GetAddressListResp)modelList.get(0)).Body).AddressItems.size());
					}else{
						AddressUtil.setDevilveryAddressNum(0);
					}
				}

				// On error the stored address count is left as it was.
				@Override
				public void requestError(int code, String msg) {
				}
			}, GetAddressListResp.class);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}
	/**
	 * initial request
	 * @param areaidString 
	 * @param cityidString 
	 * @param shopid 
	 * @return
	 */
	private static String getRequestStr(final String cityidString,String areaidString, String shopid) {
		// Nothing here sets FavorableCode, so the Coupon sent below is whatever a new
		// BusinessDetails holds. Each ID string goes through Integer.valueOf, so shopid "12"
		// becomes RestaurantID 12 and a non-numeric string throws.
		currentBusinessDetails = new BusinessDetails();
		currentBusinessDetails.RestaurantID = Integer.valueOf(shopid);
		currentBusinessDetails.AreaID = Integer.valueOf(areaidString);
		currentBusinessDetails.cityID = Integer.valueOf(cityidString);
		// Area and city are written to the session cart before any response arrives.
		RalsaRioSession.getInstance().getCurrentCart().AreaID = Integer.valueOf(areaidString);
		RalsaRioSession.getInstance().getCurrentCart().cityID = Integer.valueOf(cityidString);
		
		List<Object> list = new ArrayList<Object>();
		GetFoodListRequest getFoodListRequest = new GetFoodListRequest();
		getFoodListRequest.Command = "GetFoodList";
		GetFoodListRequestBody getFoodListRequestBody = new GetFoodListRequestBody();
		// CityID is sent as the raw string, while AreaID and RestaurantID are the parsed integers.
		getFoodListRequestBody.CityID = cityidString;
		getFoodListRequestBody.AreaID = currentBusinessDetails.AreaID;
		getFoodListRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
		getFoodListRequestBody.Coupon = currentBusinessDetails.FavorableCode;
		// PhoneType is 1 in every request that carries it.
		getFoodListRequestBody.PhoneType = 1;
		getFoodListRequest.Body = getFoodListRequestBody;
		// <!--获取食品种类转递参数：-->
		GetFoodCatagoryListRequest getFoodCatagoryListRequest = new GetFoodCatagoryListRequest();
		getFoodCatagoryListRequest.Command = "GetFoodCatagoryList";
		GetFoodCatagoryListRequestBody getFoodCatagoryListRequestBody = new GetFoodCatagoryListRequestBody();
		getFoodCatagoryListRequestBody.CityID = cityidString;
		getFoodCatagoryListRequestBody.AreaID = currentBusinessDetails.AreaID;
		getFoodCatagoryListRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
		getFoodCatagoryListRequestBody.PhoneType = 1;
		getFoodCatagoryListRequest.Body = getFoodCatagoryListRequestBody;
		// <!--获取热销排行榜信息转递参数：-->
		GetHotFoodListRequest getHotFoodListRequest = new GetHotFoodListRequest();
		getHotFoodListRequest.Command = "GetHotFoodList";
		GetHotFoodListRequestBody getHotFoodListRequestBody = new GetHotFoodListRequestBody();
		getHotFoodListRequestBody.CityID = cityidString;
		getHotFoodListRequestBody.AreaID = currentBusinessDetails.AreaID;
		getHotFoodListRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
		getHotFoodListRequestBody.PhoneType = 1;
		getHotFoodListRequest.Body = getHotFoodListRequestBody;
		// <!--获取餐厅描述信息列表转递参数：-->
		GetRestaurantMessageListRequest getRestaurantMessageListRequest = new GetRestaurantMessageListRequest();
		getRestaurantMessageListRequest.Command = "GetRestaurantMessageList";
		GetRestaurantMessageListRequestBody getRestaurantMessageListRequestBody = new GetRestaurantMessageListRequestBody();
		getRestaurantMessageListRequestBody.CityID = cityidString;
		getRestaurantMessageListRequestBody.AreaID = currentBusinessDetails.AreaID;
		getRestaurantMessageListRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
		getRestaurantMessageListRequestBody.PhoneType = 1;
		getRestaurantMessageListRequest.Body = getRestaurantMessageListRequestBody;
		// <!--获取餐厅信息转递参数：-->
		GetRestaurantdetailRequest getRestaurantdetailRequest = new GetRestaurantdetailRequest();
		getRestaurantdetailRequest.Command = "GetRestaurantdetail";
		GetRestaurantdetailRequestBody getRestaurantdetailRequestBody = new GetRestaurantdetailRequestBody();
		getRestaurantdetailRequestBody.CityID = cityidString;
		getRestaurantdetailRequestBody.AreaID = currentBusinessDetails.AreaID;
		getRestaurantdetailRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
		getRestaurantdetailRequestBody.PhoneType = 1;
		getRestaurantdetailRequest.Body = getRestaurantdetailRequestBody;
		// <!--获取餐厅种类信息转递参数：-->
		GetRestaurantCatagoryListRequest getRestaurantCatagoryListRequest = new GetRestaurantCatagoryListRequest();
		getRestaurantCatagoryListRequest.Command = "GetRestaurantCatagoryList";
		GetRestaurantCatagoryListRequestBody getRestaurantCatagoryListRequestBody = new GetRestaurantCatagoryListRequestBody();
		// The restaurant category request sends only CityID, with no area, shop or PhoneType.
		getRestaurantCatagoryListRequestBody.CityID = cityidString;
		getRestaurantCatagoryListRequest.Body = getRestaurantCatagoryListRequestBody;
		// <!--获取餐厅可用的支付方式-->
		GetPaymentMethodListRequest getPaymentMethodListRequest = new GetPaymentMethodListRequest();
		getPaymentMethodListRequest.Command = "GetPaymentMethodList";
		GetPaymentMethodListRequestBody getPaymentMethodListRequestBody = new GetPaymentMethodListRequestBody();
		getPaymentMethodListRequestBody.CityID = cityidString;
		getPaymentMethodListRequestBody.AreaID = currentBusinessDetails.AreaID;
		getPaymentMethodListRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
		getPaymentMethodListRequestBody.PhoneType = 1;
		getPaymentMethodListRequest.Body = getPaymentMethodListRequestBody;
		//集合信息添加
		list.add(getFoodListRequest);
		list.add(getFoodCatagoryListRequest);
		list.add(getHotFoodListRequest);
		list.add(getRestaurantMessageListRequest);
		list.add(getRestaurantdetailRequest);
		list.add(getRestaurantCatagoryListRequest);
		list.add(getPaymentMethodListRequest);
		// fastjson writes the list as a JSON array of command objects, each with its Command and
		// Body.
		return JSON.toJSONString(list);
	}
	/**
	 * parser data
	 * @param areaIdString 
	 * @param cityIdString 
	 * @param foodidList 
	 * @param countList 
	 * @param modelList
	 */
	private static void decodeResp(List<Object> modelList,Activity activity,List<String> foodidList, List<String> countList, String areaIdString, String cityIdString ) {
		// <!--获取食品列表-->
		GetFoodListResponse res1 = (GetFoodListResponse)modelList.get(0);
		GetFoodListResponseBody getFoodListResponseBody = res1.Body;
		resFood = new ResFood();
		resFood.foodList = new LinkedHashMap<String, DSFood>();
		resFood.waterList = new LinkedHashMap<String, DSFood>();
		resFood.RestaurantStatus = getFoodListResponseBody.RestaurantStatus;
		// A RestaurantStatus of 2 skips all parsing and cart work and shows the
		// label_restaurant_state_2_long alert; any other value goes on.
		if(resFood.RestaurantStatus!=2){
			ArrayList<DSFood> temp = getFoodListResponseBody.FoodItems;
			if(null==temp){
				temp = new ArrayList<DSFood>();
			}
			for (DSFood d : temp) {
				// A later item with the same FoodID replaces an earlier one but keeps the earlier
				// one's place in the LinkedHashMap.
				resFood.foodList.put(d.FoodID + "", d);
			}
			temp = getFoodListResponseBody.WaterBarItems;
			if(null==temp){
				temp = new ArrayList<DSFood>();
			}
			for (DSFood d : temp) {
				resFood.waterList.put(d.FoodID + "", d);
			}
			// foodMap and waterMap are the same map objects as in resFood, so a change to an item
			// shows through both.
			foodMap = resFood.foodList;
			waterMap = resFood.waterList ;
			// <!--获取食品种类转递参数：-->
			GetFoodCatagoryListResponse res2 = (GetFoodCatagoryListResponse)modelList.get(1);
			GetFoodCatagoryListResponseBody getFoodCatagoryListResponseBody = res2.Body;
			ArrayList<DSFoodCategory> foodCategoryList = getFoodCatagoryListResponseBody.FoodCatagoryItems;
			if(null==foodCategoryList){
				foodCategoryList = new ArrayList<DSFoodCategory>();
			}
			foodCategoryMap = new HashMap<String, DSFoodCategory>();
			for (DSFoodCategory foodCatagoryItem : foodCategoryList) {
				foodCategoryMap.put(foodCatagoryItem.FoodCatagoryID + "", foodCatagoryItem);
			}
			
			// <!--获取热销排行榜信息转递参数：-->
			
			GetHotFoodListResponse res3 = (GetHotFoodListResponse)modelList.get(2);
			GetHotFoodListResponseBody getHotFoodListResponseBody = res3.Body;
			ArrayList<DSFood> hotFoodItems = getHotFoodListResponseBody.Items;
			if(null==hotFoodItems){
				hotFoodItems = new ArrayList<DSFood>();
			}
			hotFoodMap = new LinkedHashMap<String, DSFood>();
			for (DSFood foodItem : hotFoodItems) {
				// Hot items are looked up in foodMap, so a hot ID missing from the food list is
				// dropped. A found item is the same DSFood object, so setting selectName here
				// changes it in foodMap too.
				DSFood temp1=foodMap.get(foodItem.FoodID + "");
				if(null!=temp1){
					temp1.selectName = activity.getResources().getString(R.string.hot_food);
					hotFoodMap.put(temp1.FoodID + "", temp1);
				}
			}
			
			// <!--获取餐厅描述信息列表转递参数：-->	
			GetRestaurantMessageListResponse res4 = (GetRestaurantMessageListResponse)modelList.get(3);
			GetRestaurantMessageListResponseBody getRestaurantMessageListResponseBody = res4.Body;
			messages = getRestaurantMessageListResponseBody.MessageItems;
			if(null==messages){
				messages = new ArrayList<DSMessage>();
			}
			
			// <!--获取餐厅信息转递参数：-->
			GetRestaurantdetailResponse res5 = (GetRestaurantdetailResponse)modelList.get(4);
			GetRestaurantdetailResponseBody getRestaurantdetailResponseBody = res5.Body;
			// Replaces the ID-only object from getRequestStr, so from here on
			// currentBusinessDetails carries the server's name, IsPre, ApplyArea and coupon fields
			// used below and in goOrder.
			currentBusinessDetails = getRestaurantdetailResponseBody.items;
			/*判断是否可以使用优惠券，如果优惠券字段缺失则不使用优惠券*/
			if(currentBusinessDetails.Coupon != null){
				// A coupon whose Description is null or empty, or whose RestrictMoney is null, is
				// cleared; for example, Description "" with any RestrictMoney drops the coupon.
				if(currentBusinessDetails.Coupon.Description == null || currentBusinessDetails.Coupon.Description.length() == 0 || currentBusinessDetails.Coupon.RestrictMoney == null){
					currentBusinessDetails.Coupon = null;
				}
			}
			
			// <!--获取餐厅种类信息转递参数：-->
			GetRestaurantCatagoryListResponse res6 = (GetRestaurantCatagoryListResponse)modelList.get(5);
			GetRestaurantCatagoryListResponseBody getRestaurantCatagoryListResponseBody = res6.Body;
			ArrayList<DSRestaurantCatagory> catagoryItems = getRestaurantCatagoryListResponseBody.CatagoryItems;
			if(null==catagoryItems){
				catagoryItems = new ArrayList<DSRestaurantCatagory>();
			}
			restaurantCategoryMap = new HashMap<String, DSRestaurantCatagory>();
			for (DSRestaurantCatagory catagoryItem : catagoryItems) {
				restaurantCategoryMap.put(catagoryItem.RestaurantCatagoryID + "", catagoryItem);
			}
			/**
			 * 获取支付方式列表转递方法
			 */
			GetPaymentMethodListResponse res7 = (GetPaymentMethodListResponse)modelList.get(6);
			GetPaymentMethodListResponseBody getPaymentmethodListResponseBody = res7.Body;
			// The payment method list goes into SPUtil under the key PaymentMethods rather than
			// into a static field.
			SPUtil.put("PaymentMethods", getPaymentmethodListResponseBody.PaymentMethods);
			//根据foodidList进行数据对比
			//清空购物车
			 CartUtil cart=new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
			 // Emptying the cart first means the result holds only the requested items, not
			 // whatever the session cart held before.
			 cart.empty();
			 // m becomes 1 at the first rejected item and is never reset, so one rejection
			 // anywhere cancels the jump to the order page. The loop still runs to the end and may
			 // show one alert for each rejected item.
			 int m=0; 
			 // For each requested ID, both the food map and the water map are scanned in full. An
			 // ID found in neither is skipped without notice, and an ID found in both is handled
			 // in both.
			 for(int i=0;i<foodidList.size();i++){
				 //对菜
				 for (Map.Entry<String, DSFood> entry : resFood.foodList.entrySet()) {
						DSFood f = entry.getValue();
							// A non-numeric entry in foodidList throws NumberFormatException here.
							if(f.FoodID==Integer.valueOf(foodidList.get(i))){
								float tempFloat = 0f;
								// Quantity is set on the shared DSFood before the checks, so a
								// rejected item still keeps the requested count in foodMap.
								f.Quantity=Float.valueOf(countList.get(i));
								if(f.Tags!=null&&!f.Tags.isEmpty()){
									// The first tag's Quantity acts as a maximum when it is above
									// zero. With a tag of 5, a request of 6 gives 5 < 6 and is
									// rejected with the max-quantity alert, while a request of 5
									// passes.
									tempFloat = Float.parseFloat(f.Tags.get(0).Quantity+"");
								}
								// Checks run in this order: sold out, above the tag maximum, below
								// MinOrderQuantity. The first that fails shows its alert and skips
								// adding; the continue only moves on to the next map entry.
								if(f.SoldOut==1){
									m=1;
									DialogUtil.showAlertDialogWithPositiveButton(activity, String.format(RalsarioApplication.getInstance().getResources().getString(R.string.prompt_food_sold_out), f.Name), RalsarioApplication.getInstance().getResources().getString(R.string.i_know), null) ;
									continue;
								}else if(tempFloat>0f && tempFloat<Float.valueOf(countList.get(i))){
									m=1;
									DialogUtil.showAlertDialogWithPositiveButton(activity, String.format(RalsarioApplication.getInstance().getResources().getString(R.string.prompt_food_maxquantity), f.Name,tempFloat), RalsarioApplication.getInstance().getResources().getString(R.string.i_know), null) ;
									continue;
								}else if(f.MinOrderQuantity>0 && f.Quantity<f.MinOrderQuantity){
									m=1;
									DialogUtil.showAlertDialogWithPositiveButton(activity, String.format(RalsarioApplication.getInstance().getResources().getString(R.string.prompt_food_minquantity), f.Name,f.MinOrderQuantity), RalsarioApplication.getInstance().getResources().getString(R.string.i_know), null) ;
									continue;
								}else if(!cart.exist(f.FoodID)){
									cart.addFood(f.Quantity, currentBusinessDetails, f,
											resFood.foodList.get(f.PackagingBoxID + ""));

								}else {
									cart.modFoodQuantity(f.Quantity, currentBusinessDetails, f,
											resFood.foodList.get(f.PackagingBoxID + ""));
								}
							}
				 }
				 //对水
				 for (Map.Entry<String, DSFood> entry : resFood.waterList.entrySet()) {
						DSFood wf = entry.getValue();
						if(wf.FoodID==Integer.valueOf(foodidList.get(i))){
							float tempFloat = 0f;
							// Water gets the same three checks in the same order; here the count
							// is set after the tag is read, which does not change the outcome.
							if(entry.getValue().Tags!=null&&!entry.getValue().Tags.isEmpty()){
								tempFloat = Float.parseFloat(entry.getValue().Tags.get(0).Quantity+"");
							}
							wf.Quantity = Float.valueOf(countList.get(i));
							if(wf.SoldOut==1){
								m=1;
								DialogUtil.showAlertDialogWithPositiveButton(activity, String.format(RalsarioApplication.getInstance().getResources().getString(R.string.prompt_food_sold_out), wf.Name), RalsarioApplication.getInstance().getResources().getString(R.string.i_know), null) ;
								continue;
							}else if(tempFloat>0f && tempFloat<Float.valueOf(countList.get(i))){
								m=1;
								DialogUtil.showAlertDialogWithPositiveButton(activity, String.format(RalsarioApplication.getInstance().getResources().getString(R.string.prompt_food_maxquantity), wf.Name,tempFloat), RalsarioApplication.getInstance().getResources().getString(R.string.i_know), null) ;
								continue;
							}else if(wf.MinOrderQuantity>0 && wf.Quantity<wf.MinOrderQuantity){
								m=1;
								DialogUtil.showAlertDialogWithPositiveButton(activity, String.format(RalsarioApplication.getInstance().getResources().getString(R.string.prompt_food_minquantity), wf.Name,wf.MinOrderQuantity), RalsarioApplication.getInstance().getResources().getString(R.string.i_know), null) ;
								continue;
							}else if(!cart.waterExist(wf.FoodID)){
								addWater(RalsaRioSession.getInstance().getCurrentCart(), wf, wf.Quantity);
							}else {
								modWater(RalsaRioSession.getInstance().getCurrentCart(), wf, wf.Quantity);
							}
						}
				}
			 }
			 // only continue to the order when no item was rejected
			 if(m<=0){
				 // Set again after cart.empty() so the cart carries the shop, area and city into
				 // the order page.
				 RalsaRioSession.getInstance().getCurrentCart().AreaID = Integer.valueOf(areaIdString);
				 RalsaRioSession.getInstance().getCurrentCart().cityID = Integer.valueOf(cityIdString);
				 // These cartRestaurant fields come from the restaurant detail parsed above.
				 RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantID = currentBusinessDetails.RestaurantID;
				 RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantName = currentBusinessDetails.Name;
				 RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.IsPre = currentBusinessDetails.IsPre;
				 RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.ApplyArea = currentBusinessDetails.ApplyArea;
				 // Recomputes the water subtotal from every water item, replacing the running
				 // total left by addWater and modWater.
				 calcWaterIdsAndWaterSubtotal(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems);
				 // The food subtotal is left to CartUtil, given the restaurant details and the
				 // cart's food items.
				 cart.calcSubtotal(currentBusinessDetails,RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems);
				//跳转到订单页
				 goOrder(activity);
			 }
		}else{
			// Reached only when RestaurantStatus is 2; the other six responses are not read and
			// the cart is not touched.
			DialogUtil.showAlertDialogWithPositiveButton(activity, RalsarioApplication.getInstance().getResources()
					.getString(R.string.label_restaurant_state_2_long), RalsarioApplication.getInstance()
					.getResources().getString(R.string.label_payment_confirm),null) ;
		}
			
	}
	/**
	 * add water
	 * @param cart
	 * @param food
	 * @param quantity
	 */
	public static void addWater(DSCart cart, DSFood food, float quantity ) {
		// Puts the item under its FoodID, replacing any entry with the same ID, then sums Price
		// times Quantity over all water items into WaterSubtotal. For example, items at 3.0 x 2
		// and 1.5 x 4 give 6.0 + 6.0 = 12.0.
		float sum = 0;
		String FoodID = String.valueOf(food.FoodID);
		if (null == cart.cartRestaurant.WaterItems) {
			// Created on first use with capacity 30, load factor 0.75 and insertion order, so
			// water is listed in the order it was first added.
			cart.cartRestaurant.WaterItems = new LinkedHashMap<String, DSFood>(30, 0.75f, false);
		}
		// The quantity is written onto the passed DSFood itself, which is the same object held in
		// waterMap when decodeResp is the caller.
		food.Quantity = quantity;
		cart.cartRestaurant.WaterItems.put(FoodID, food);
		Iterator<Map.Entry<String, DSFood>> it = cart.cartRestaurant.WaterItems.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, DSFood> entry = (Map.Entry<String, DSFood>) it.next();
			DSFood entryItem = entry.getValue();
			sum += entryItem.Price * entryItem.Quantity;
		}
		cart.cartInfo.WaterSubtotal = sum;
	}
	/**
	 * mod water quantity
	 * @param cart
	 * @param food
	 * @param quantity
	 */
	public static void modWater(DSCart cart, DSFood food, float quantity) {
		// Adds only the change in cost to the running subtotal instead of summing again; at price
		// 2.0, going from 3 to 5 adds 4.0 and going from 5 to 1 subtracts 8.0. The item must
		// already be in WaterItems, so callers check first, as decodeResp does with waterExist.
		String FoodID = String.valueOf(food.FoodID);
		DSFood oldFood = cart.cartRestaurant.WaterItems.get(FoodID);
		float tempTotal = oldFood.Price * (quantity - oldFood.Quantity);
		cart.cartInfo.WaterSubtotal += tempTotal;
		// Quantity is updated only after the delta is taken, because the delta needs the old
		// value.
		oldFood.Quantity = quantity;
	}
	/**
	 * jump to order
	 */
	public static void goOrder(Activity activity) {
		// Goes to one place in this order: the address history screen when no landmark name is
		// set, the login screen when the user is not logged in, otherwise ReviewOrderActivity. It
		// does nothing when the cart has no food items or the relation limit check fails.
		if (TextUtils.isEmpty(AddressUtil.getCurrentLandmarkInfo().LandmarkName)) {
			String cityStr = AddressUtil.getCurrentLandmarkInfo().CityID + "";
			cityStr = TextUtils.isEmpty(cityStr) ? "0" : cityStr;
			Intent intent = new Intent(activity, HistoryAddressActivity.class);
			intent.putExtra("CityID", Integer.parseInt(cityStr));
			activity.startActivity(intent);
		} else if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.size() != 0) {
			if(checkRelationLimit(activity)){
					if (!RalsaRioSession.getInstance().isLogined) {
						Intent intent = new Intent();
						intent.setClass(activity, Login.class);
						intent.putExtra("isFromH5Restaurant", true);
						intent.putExtra("is_show_left", true);
						intent.putExtra("isWhere", true);
						intent.putExtra("login_for_review_order", true);
						// Started for a result with request code 2, so the result comes back to
						// the calling activity's onActivityResult.
						activity.startActivityForResult(intent, 2);
					} else {
						Intent intent = new Intent();
						intent.setClass(activity, ReviewOrderActivity.class);
						intent.putExtra("deliveryCost", RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost);
						// The detail object and category map set by decodeResp go in as extras;
						// the HashMap is passed as a Serializable.
						intent.putExtra("currentRestaurant", currentBusinessDetails);
						intent.putExtra("foodCategoryList", foodCategoryMap);
						activity.startActivity(intent);
					}
				}
		}
	}
	/**
	 * is verify
	 * @param activity
	 * @return
	 */
	private static boolean checkRelationLimit(Activity activity) {
		// Leaves the rule check to CartUtil, using the category map from decodeResp. On failure it
		// shows the cart's limitCause text in an alert and returns false, which stops goOrder.
		boolean isPass = true;
		CartUtil cs = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
		isPass = cs.checkRelationLimit(RalsarioApplication.getInstance().getResources(), foodCategoryMap);
		if (!isPass) {
			isPass = false;
			String caseString = RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.limitCause;
			DialogUtil.showAlertDialogWithPositiveButton(activity, caseString,
					activity.getResources().getString(R.string.label_ok),null);
		}
		return isPass;
	}
	/**
	 * 计算购物车中水的原价合计
	 * 
	 * @param list
	 */
	private static void calcWaterIdsAndWaterSubtotal(HashMap<String, DSFood> list) {
		// Sums Price times Quantity over the map into the session cart's WaterSubtotal,
		// overwriting the old value; an empty map gives 0 and a null map throws at entrySet. It is
		// the same sum as in addWater but always goes to the session cart, not to a cart passed
		// in.
		Iterator<Map.Entry<String, DSFood>> it = list.entrySet().iterator();
		float sum = 0;

		while (it.hasNext()) {
			Map.Entry<String, DSFood> entry = (Map.Entry<String, DSFood>) it.next();

			DSFood entryItem = entry.getValue();
			// 单个水的原价
			float price = entryItem.Price;
			// 数量
			float quantity = entryItem.Quantity;
			// 计算
			sum += price * quantity;
		}
		// 将计算结果复制给cart
		RalsaRioSession.getInstance().getCurrentCart().cartInfo.WaterSubtotal = sum;
	}
}
