/*
 * Builds the GetCommentList request for one restaurant's comments, and the class defines only
 * encoding. The Body holds city, area, restaurant id, page and hasContent, with no PhoneType.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import org.json.JSONObject;

public class GetJudgeList {
	/**
	 * All four ints are put into the Body as numbers, exactly as passed.
	 */
	public JSONObject encoding(int areaID, int restaurantID, int pageNum, int hasContent){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetCommentList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();	
			bodyJsonObject.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("AreaID", areaID);
			bodyJsonObject.put("RestaurantID", restaurantID);
			bodyJsonObject.put("Page", pageNum);
			bodyJsonObject.put("HasContent", hasContent);
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
