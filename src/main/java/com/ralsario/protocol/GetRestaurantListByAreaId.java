/*
 * Requests restaurants for a city area and a point, and decodes the reply into one response
 * object. That object carries the restaurant list as JSON text, categories keyed by ID text,
 * announcements, the area ID and optional tea and packaging entries. Decoding uses fastjson and
 * maps category, announcement, tea and packaging objects onto the model classes by field name.
 */
package com.ralsario.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.RestaurantLandMarkResp;
import com.ralsario.models.ResturantPackage;
import com.ralsario.models.ResturantTea;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRestaurantListByAreaId {

	/**
	 * The body key is spelled AreaId here, while GetRestaurantList sends AreaID.
	 */
	public JSONObject encoding(String GETRESTAURANTLISTREQUEST,
			String sequenceID, String checkDigit, String cityID, String areaId,
			double longitude, double latitude) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", GETRESTAURANTLISTREQUEST);
			jsonObject.put("SequenceID", sequenceID);
			jsonObject.put("CheckDigit", checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("AreaId", areaId);
			bodyJsonObject.put("Longitude", longitude);
			bodyJsonObject.put("Latitude", latitude);
			bodyJsonObject.put("PhoneType", "1");

			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonObject;
	}

	public RestaurantLandMarkResp decoding(String body) {

		// Defaults are set first so a reply that fails to parse still yields empty containers
		// instead of nulls; fields decoded before an error keep their values.
		RestaurantLandMarkResp landMarkResp = new RestaurantLandMarkResp();
		landMarkResp.restaurantList = new String();
		landMarkResp.restaurantCatagoryList = new LinkedHashMap<String, DSRestaurantCatagory>();
		landMarkResp.announcements = new ArrayList<DSAnnouncement>();

		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject
					.parseObject(body);
			JSONArray itemsArray = json.getJSONArray("RestaurantItems");

			landMarkResp.restaurantList = JSON
					.toJSONString(itemsArray);

			JSONArray catagoryItems = json.getJSONArray("CatagoryItems");
			// The null check in the loop condition lets a reply without CatagoryItems leave the
			// map empty.
			for (int i = 0; catagoryItems != null && i < catagoryItems.size(); i++) {
				com.alibaba.fastjson.JSONObject jsonObject = catagoryItems
						.getJSONObject(i);
				DSRestaurantCatagory announcement = JSON
						.toJavaObject(jsonObject, DSRestaurantCatagory.class);
				// Categories are keyed by their ID as text, so a repeated ID keeps only the last
				// object.
				landMarkResp.restaurantCatagoryList.put(""
						+ announcement.RestaurantCatagoryID, announcement);
			}

			JSONArray announcementItems = json.getJSONArray("AnnouncementItems");
			// Announcements are added in reply order, and a missing array leaves the list empty;
			// the AreaId read that follows gives 0 when that key is absent.
			for (int i = 0; announcementItems != null && i < announcementItems.size(); i++) {
				com.alibaba.fastjson.JSONObject jsonObject = announcementItems.getJSONObject(i);
				DSAnnouncement announcement = JSON
						.toJavaObject(jsonObject, DSAnnouncement.class);
				landMarkResp.announcements.add(announcement);
			}
			
			// 解析areaId
			landMarkResp.areaId = json.getIntValue("AreaId");
			
			// 解析TeaItems
			String teams = json.getString("TeaItems");
			// A missing or empty TeaItems value leaves resturantTea null; otherwise the object is
			// converted by field name.
			if(TextUtils.isEmpty(teams))
			{
				landMarkResp.resturantTea = null;
			}else {
				com.alibaba.fastjson.JSONObject teaItems = json.getJSONObject("TeaItems");
				landMarkResp.resturantTea = JSON.toJavaObject(teaItems, ResturantTea.class);
			}
			
			// 解析PackageItems
			String ptems = json.getString("PackageItems");
			// PackageItems follows the same rule, so resturantPackage is null when the value is
			// absent or empty.
			if(TextUtils.isEmpty(ptems))
			{
				landMarkResp.resturantPackage = null;
			}else {
				com.alibaba.fastjson.JSONObject packageItems = json.getJSONObject("PackageItems");
				landMarkResp.resturantPackage = JSON.toJavaObject(packageItems, ResturantPackage.class);
			}
		} catch (com.alibaba.fastjson.JSONException e) {

			e.printStackTrace();
		}

		return landMarkResp;
	}

}
