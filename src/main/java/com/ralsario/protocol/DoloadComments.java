/*
 * Builds the DoLoadComments request for a cart and turns the reply body into a DSComments.
 * encoding fills the same Command, SequenceID and CheckDigit header as the other requests, using
 * the session values current at the time of the call. decoding parses the body with fastjson and
 * fills the object one field at a time.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.ralsario.models.CommentFood;
import com.ralsario.models.DSComments;
import com.ralsario.models.utils.RalsaRioSession;

import java.util.ArrayList;

import org.json.JSONObject;

public class DoloadComments {
	public DoloadComments() {
		
	}

	public JSONObject encoding(String cartID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "DoLoadComments");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CartID", cartID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
	
	/**
	 * The fields are filled in order: service tags, food tags, liked dishes, restaurant name. One
	 * catch covers all four, so a failure leaves every later field unset on the returned object.
	 */
	public DSComments decoding(String bodyjson) {
		ArrayList<String> serviceTagslistarray = new ArrayList<String>();
		ArrayList<String> foodTagslistarray = new ArrayList<String>();
		ArrayList<CommentFood> likedishslistarray = new ArrayList<CommentFood>();
		DSComments ds = new DSComments();

		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(bodyjson);
			String dsinternalserviceTagslist = json.getString("ServiceTags");
			// If ServiceTags is missing, fastjson's getString gives null and split throws. An
			// empty string gives a one-element list holding "". For "a,b," the result is [a, b],
			// because split drops trailing empty strings.
			String[] ids1 = dsinternalserviceTagslist.split("\\,");
			for (String s1 : ids1) {
				serviceTagslistarray.add(s1);
			}
			ds.serviceTagsList = serviceTagslistarray;
			
			String dsinternalfoodTagslist = json.getString("FoodTags");
			String[] ids2 = dsinternalfoodTagslist.split("\\,");
			for (String s2 : ids2) {
				foodTagslistarray.add(s2);
			}
			ds.foodTagsList = foodTagslistarray;
			
			String dsinternallikedishslist = json.getString("Likes");
			// Likes holds a JSON array text that fastjson maps straight to CommentFood objects.
			likedishslistarray = (ArrayList<CommentFood>)JSON.parseArray(dsinternallikedishslist, CommentFood.class);
			ds.likedishsList = likedishslistarray;
			
			ds.RestName = json.getString("RestName");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ds;
	}
}
