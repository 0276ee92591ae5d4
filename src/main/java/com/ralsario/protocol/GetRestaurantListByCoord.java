/*
 * Builds the coordinate-based restaurant list request as an org.json envelope and parses the
 * matching response with fastjson into a RestLstAndLandmarkList. The request puts the command
 * name, sequence ID and check digit at top level, with city and position in a nested Body. The
 * response yields the service flags, the raw restaurant array as a JSON string, landmarks,
 * categories keyed by ID, announcements, the area ID, and optional tea and package details.
 */
package com.ralsario.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.LandmarkItem;
import com.ralsario.models.RestLstAndLandmarkList;
import com.ralsario.models.ResturantPackage;
import com.ralsario.models.ResturantTea;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRestaurantListByCoord {

	/** 普通餐馆列表请求 */
	public JSONObject encoding(String GETRESTAURANTLISTREQUEST,
			String sequenceID, String checkDigit, String cityID,
			double longitude, double latitude) {
		// On a JSONException the stack trace is printed and the envelope is returned holding only
		// the fields put before the failure; put with a double throws for a NaN or infinite
		// coordinate, so such input yields an envelope without Body.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", GETRESTAURANTLISTREQUEST);
			jsonObject.put("SequenceID", sequenceID);
			jsonObject.put("CheckDigit", checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("Longitude", longitude);
			bodyJsonObject.put("Latitude", latitude);
			// PhoneType and Num are sent as strings, not numbers, and Num is always "20".
			bodyJsonObject.put("PhoneType", "1");
			bodyJsonObject.put("Num", "20");

			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/* 解析器 */
	public RestLstAndLandmarkList decoding(String body) {
		// The collections and the restaurant string are preset so that a parse error caught below
		// still returns empty values rather than nulls.
		RestLstAndLandmarkList restLstAndLandmarkList = new RestLstAndLandmarkList();
		restLstAndLandmarkList.restaurantList = new String();
		restLstAndLandmarkList.landmarkItems = new ArrayList<LandmarkItem>();
		restLstAndLandmarkList.restaurantCatagoryList = new LinkedHashMap<String, DSRestaurantCatagory>();
		restLstAndLandmarkList.announcements = new ArrayList<DSAnnouncement>();
		try {
			
			com.alibaba.fastjson.JSONObject Jo = com.alibaba.fastjson.JSONObject.parseObject(body);
			// 是否有奶茶服务和套餐服务
			restLstAndLandmarkList.isHaveTea = Jo.getIntValue("Tea");
			// getIntValue gives 0 when the key is absent, so a missing flag reads the same as an
			// explicit 0.
			restLstAndLandmarkList.isHavePackage = Jo.getIntValue("Package");
			// 餐馆列表
			JSONArray RestArray = Jo.getJSONArray("RestaurantItems");
			// Restaurants are not mapped to objects here; the array is re-serialized and kept as
			// text.
			restLstAndLandmarkList.restaurantList = JSON.toJSONString(RestArray);
			
			// 地标列表
			JSONArray LandmarkItems = Jo.getJSONArray("LandmarkItems");
			// LandmarkItems, CatagoryItems and AnnouncementItems may be absent; these loops then
			// leave the preset empty collections.
			for (int i = 0; LandmarkItems != null && i < LandmarkItems.size(); i++) {
				com.alibaba.fastjson.JSONObject json = LandmarkItems.getJSONObject(i);
				LandmarkItem landmarkItem = JSON.toJavaObject(json,
						LandmarkItem.class);
				restLstAndLandmarkList.landmarkItems.add(landmarkItem);
			}
			// 餐馆分类列表
			JSONArray CatagoryArray = Jo.getJSONArray("CatagoryItems");
			for (int i = 0; CatagoryArray != null && i < CatagoryArray.size(); i++) {
				com.alibaba.fastjson.JSONObject json = CatagoryArray.getJSONObject(i);
				DSRestaurantCatagory announcement = JSON.toJavaObject(json,
						DSRestaurantCatagory.class);
				// Categories are keyed by their ID as a string; a duplicate ID replaces the
				// earlier value but keeps its first position in the LinkedHashMap order.
				restLstAndLandmarkList.restaurantCatagoryList.put(
						announcement.RestaurantCatagoryID + "", announcement);
			}
			// 通知列表
			JSONArray AnnouncementArray = Jo.getJSONArray("AnnouncementItems");
			for (int i = 0; AnnouncementArray != null && i < AnnouncementArray.size(); i++) {
				com.alibaba.fastjson.JSONObject json = AnnouncementArray.getJSONObject(i);
				DSAnnouncement announcement = JSON.toJavaObject(json,DSAnnouncement.class);
				restLstAndLandmarkList.announcements.add(announcement);
			}
			
			//获取AreaId
			restLstAndLandmarkList.areaId = Jo.getIntValue("AreaId");
			
			//get RestaurantTea
			String TeaStr = Jo.getString("TeaItems");
			// Reading the raw string first means an absent key and an empty string both leave
			// resturantTea null; only a non-empty value is converted.
			if(TextUtils.isEmpty(TeaStr)){
				restLstAndLandmarkList.resturantTea = null;
			}else{
				com.alibaba.fastjson.JSONObject TeaJson = Jo.getJSONObject("TeaItems");
				ResturantTea resturantTea = JSON.toJavaObject(TeaJson, ResturantTea.class);
				restLstAndLandmarkList.resturantTea = resturantTea;
			}
		
			//get RestaurantPackage
			String PackageStr = Jo.getString("PackageItems");
			if(TextUtils.isEmpty(PackageStr)){
				restLstAndLandmarkList.resturantPackage = null;
			}else{
				com.alibaba.fastjson.JSONObject PackageJson = Jo.getJSONObject("PackageItems");
				ResturantPackage resturantPackage = JSON.toJavaObject(PackageJson, ResturantPackage.class);
				restLstAndLandmarkList.resturantPackage = resturantPackage;
			}
			
			
		} catch (com.alibaba.fastjson.JSONException e) {
			// Only fastjson parse errors are caught; fields filled before the error stay set and
			// the rest keep their preset values.
			e.printStackTrace();
		}
		return restLstAndLandmarkList;
	}

}
