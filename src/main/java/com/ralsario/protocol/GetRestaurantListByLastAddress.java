/*
 * Builds a restaurant list request that sends only the city, with no coordinates, and parses the
 * reply into a RestaurantHistoryResp. Apart from landmarks, the reply gives the same fields the
 * coordinate-based parser reads, plus a restaurant count, an address, a landmark name, and a
 * longitude and latitude.
 */
package com.ralsario.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.RestaurantHistoryResp;
import com.ralsario.models.ResturantPackage;
import com.ralsario.models.ResturantTea;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRestaurantListByLastAddress {
		public JSONObject encoding(String GETRESTAURANTLISTREQUEST,
					String sequenceID, String checkDigit, String cityID) {
		// Errors from put are printed, and the envelope is returned as far as it was built.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", GETRESTAURANTLISTREQUEST);
			jsonObject.put("SequenceID", sequenceID);
			jsonObject.put("CheckDigit", checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("PhoneType", "1");

			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/* 解析器 */
	public RestaurantHistoryResp decoding(String body) {
		// Containers are preset so a caught parse error still returns empty collections and an
		// empty restaurant string.
		RestaurantHistoryResp response = new RestaurantHistoryResp();
		response.restaurantList = new String();
		response.restaurantCatagoryList = new LinkedHashMap<String, DSRestaurantCatagory>();
		response.announcements = new ArrayList<DSAnnouncement>();
		try {
			com.alibaba.fastjson.JSONObject Jo = com.alibaba.fastjson.JSONObject.parseObject(body);
			// 是否有奶茶服务和套餐服务
			response.isHaveTea = Jo.getIntValue("Tea");
			response.isHavePackage = Jo.getIntValue("Package");
			//餐馆数量
			response.number = Jo.getIntValue("Num");
			//历史地址
			response.HistoryAddress = Jo.getString("Address");
			response.LinkmarkName = Jo.getString("LandmarkName");
			
			// Coordinates stay strings here, and getString yields null for an absent key, so a
			// caller must handle null before reading them as numbers.
			response.Longitude = Jo.getString("Longitude");
			response.Latitude = Jo.getString("Latitude");
			
			// 餐馆列表
			JSONArray RestArray = Jo.getJSONArray("RestaurantItems");
			response.restaurantList = JSON.toJSONString(RestArray);
			// 餐馆分类列表
			JSONArray CatagoryArray = Jo.getJSONArray("CatagoryItems");
			// Here the null check wraps the loop instead of sitting in its condition; an absent
			// array still leaves the preset empty map and list.
			if (CatagoryArray != null) {
				for (int i = 0; i < CatagoryArray.size(); i++) {
					com.alibaba.fastjson.JSONObject json = CatagoryArray.getJSONObject(i);
					DSRestaurantCatagory announcement = JSON.toJavaObject(json,
							DSRestaurantCatagory.class);
					response.restaurantCatagoryList.put(
							announcement.RestaurantCatagoryID + "", announcement);
				}
			}
			// 通知列表
			JSONArray AnnouncementArray = Jo.getJSONArray("AnnouncementItems");
			if (AnnouncementArray != null) {
				for (int i = 0; i < AnnouncementArray.size(); i++) {
					com.alibaba.fastjson.JSONObject json = AnnouncementArray.getJSONObject(i);
					DSAnnouncement announcement = JSON.toJavaObject(json,
							DSAnnouncement.class);

					response.announcements.add(announcement);
				}
			}
			
			//获取AreaId
			response.areaId = Jo.getIntValue("AreaId");
			
			//get RestaurantTea
			String TeaStr = Jo.getString("TeaItems");
			// An absent or empty TeaItems value leaves resturantTea null, and PackageItems below
			// follows the same rule.
			if(TextUtils.isEmpty(TeaStr)){
				response.resturantTea = null;
			}else{
				com.alibaba.fastjson.JSONObject TeaJson = Jo.getJSONObject("TeaItems");
				ResturantTea resturantTea = JSON.toJavaObject(TeaJson, ResturantTea.class);
				response.resturantTea = resturantTea;
			}
		
			//get RestaurantPackage
			String PackageStr = Jo.getString("PackageItems");
			if(TextUtils.isEmpty(PackageStr)){
				response.resturantPackage = null;
			}else{
				com.alibaba.fastjson.JSONObject PackageJson = Jo.getJSONObject("PackageItems");
				ResturantPackage resturantPackage = JSON.toJavaObject(PackageJson, ResturantPackage.class);
				response.resturantPackage = resturantPackage;
			}
			
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
}
