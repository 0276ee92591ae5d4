/*
 * Builds the GetViableCoupon request for the current city with CouponType fixed to "1". Copies
 * each entry of the reply's CouponItems into a DSCouponItem field by field. Coupons come back in
 * reply order, and an exception partway through keeps the coupons already added.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSCouponItem;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetViableCoupon {
	public JSONObject encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetViableCoupon");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID + "");
			bodyJsonObject.put("CouponType", "1");
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public ArrayList<DSCouponItem> decoding(JSONObject json) {
		ArrayList<DSCouponItem> codes = new ArrayList<DSCouponItem>();
		try {
			// A missing CouponItems key makes getString throw, and the catch turns that into an
			// empty list.
			String items = json.getString("CouponItems");
			JSONArray itemsArray = new JSONArray(items);
			for (int i = 0; i < itemsArray.length(); i++) {
				JSONObject jsonObject = itemsArray.getJSONObject(i);
				DSCouponItem couponItem = new DSCouponItem();
				// Text fields use optString, so absent ones become empty strings rather than null.
				couponItem.Coupon = jsonObject.optString("Coupon");
				couponItem.Description = jsonObject.optString("Description");
				couponItem.StartTime = jsonObject.optString("StartTime");
				couponItem.EndTime = jsonObject.optString("EndTime");
				couponItem.AmountLimit = jsonObject.optString("AmountLimit");
				couponItem.Usage = jsonObject.optString("Usage");
				couponItem.Period = jsonObject.optString("Period");
				couponItem.AreaLimit = jsonObject.optString("AreaLimit");

				// optInt yields 0 when RetainedTimes or CouponCatagory is absent or not numeric,
				// so a real 0 cannot be told apart from a missing value.
				couponItem.RetainedTimes = jsonObject.optInt("RetainedTimes");
				couponItem.CouponCatagory = jsonObject.optInt("CouponCatagory");
				codes.add(couponItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codes;
	}
}
