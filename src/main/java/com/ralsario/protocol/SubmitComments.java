/*
 * Builds a comment submission for one order at one restaurant, sent under the command name
 * RestaurantListComments. The body combines the caller's cart and restaurant IDs, the current
 * landmark's city and area, and the ratings, text, tags, images and likes held in the DSComments
 * argument.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSComments;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import org.json.JSONObject;

public class SubmitComments {
	public JSONObject encoding(String cartID,int restaurantID,DSComments dsComments){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "RestaurantListComments");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID + "");
			bodyJsonObject.put("RestaurantID", restaurantID);
			// AreaID comes from the current landmark, not from the caller, and unlike CityID it is
			// not converted to text.
			bodyJsonObject.put("AreaID",AddressUtil.getCurrentLandmarkInfo().AreaId);
			bodyJsonObject.put("CartID", cartID);
			bodyJsonObject.put("ServiceLevel",dsComments.ServiceLevel);
			bodyJsonObject.put("QualityLevel", dsComments.QualityLevel);
			bodyJsonObject.put("Contents", dsComments.Contents);
			bodyJsonObject.put("ServiceTags", dsComments.ServiceTags);
			bodyJsonObject.put("FoodTags", dsComments.FoodTags);
			bodyJsonObject.put("Images",dsComments.Images);
			bodyJsonObject.put("Likes", dsComments.Likes);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public void decoding(JSONObject json){
	}
}
