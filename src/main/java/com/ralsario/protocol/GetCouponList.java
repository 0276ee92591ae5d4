/*
 * Builds two requests, GetCouponList and DoBindCoupon, through two encoding overloads, and decodes
 * the coupon list. Java picks the overload by its parameters: three arguments list coupons and two
 * arguments bind one. The list overload takes the city from the current landmark, while the bind
 * overload takes CityID from the caller and adds the device IMEI. decoding maps each CouponItems
 * entry onto a DSCouponItem.
 */
package com.ralsario.protocol;

import android.text.TextUtils;

import com.ralsario.RalsarioApplication;
import com.ralsario.models.DSCouponItem;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.DeviceInfoUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** GetCouponList	加载优惠码
 * */
public class GetCouponList {
	public GetCouponList() {
		
	}

	/**
	 * AreaID goes out as a number. CityID comes from AddressUtil as a string, not from a
	 * parameter.
	 */
	public JSONObject encoding(String couponCatagory, int areaID, String restaurantID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetCouponList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", ""+AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("CouponCatagory", couponCatagory);
			bodyJsonObject.put("AreaID", areaID);
			// TextUtils.isEmpty is true for both null and "", so either sends RestaurantID "0".
			// Any other value is sent as given.
			bodyJsonObject.put("RestaurantID", TextUtils.isEmpty(restaurantID) ? "0" : restaurantID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
	
	/**
	 * DoBindCoupon	绑定优惠码
	 * @param Coupon	优惠码
	 */
	public JSONObject encoding(String Coupon,int CityID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "DoBindCoupon");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			// CityID is sent as a number here, whereas the list overload sends it as a string.
			bodyJsonObject.put("CityID", CityID);
			bodyJsonObject.put("Coupon", Coupon);
			// The IMEI from DeviceInfoUtils is sent as DeviceID.
			bodyJsonObject.put("DeviceID",	DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Coupons keep array order. If an entry fails, the coupons before it are kept, and a missing
	 * CouponItems key gives an empty list.
	 */
	public ArrayList<DSCouponItem> decoding(JSONObject bodyJsonObject) {
		ArrayList<DSCouponItem> couponItems = new ArrayList<DSCouponItem>();
		try {
			JSONArray couponTemp = new JSONArray(bodyJsonObject.getString("CouponItems"));
			for (int i = 0; i < couponTemp.length(); i++) {
				JSONObject couponItemTemp = couponTemp.getJSONObject(i);
				DSCouponItem couponItem = new DSCouponItem();
				couponItem.Coupon = couponItemTemp.optString("Coupon");
				couponItem.Description = couponItemTemp.optString("Description");
				couponItem.StartTime = couponItemTemp.optString("StartTime");
				couponItem.EndTime = couponItemTemp.optString("EndTime");
				couponItem.AmountLimit = couponItemTemp.optString("AmountLimit");
				couponItem.Usage = couponItemTemp.optString("Usage");
				couponItem.Period = couponItemTemp.optString("Period");
				couponItem.AreaLimit = couponItemTemp.optString("AreaLimit");
				// Missing numeric fields read 0, so an absent RetainedTimes looks like zero uses
				// left.
				couponItem.RetainedTimes = couponItemTemp.optInt("RetainedTimes");
				couponItem.CouponCatagory = couponItemTemp.optInt("CouponCatagory");
				couponItems.add(couponItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return couponItems;
	}

}
