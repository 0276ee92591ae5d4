/*
 * Builds the landmark restaurant list request and parses its response into a
 * RestaurantLandMarkResp. The request matches the coordinate-based one except that Body carries no
 * Num field. The response is read for the raw restaurant array, categories keyed by ID,
 * announcements, the area ID, and tea and package details, but no tea or package flags and no
 * landmark list.
 */
package com.ralsario.protocol;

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

public class GetRestaurantListByLandmark {
		
			public JSONObject encoding(String GETRESTAURANTLISTREQUEST,
					String sequenceID, String checkDigit, String cityID,
					double longitude,double latitude) {
				// A JSONException is only printed; the returned envelope then lacks every field
				// from the failing put onward, for instance Body when a coordinate is NaN or
				// infinite.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Command", GETRESTAURANTLISTREQUEST);
					jsonObject.put("SequenceID", sequenceID);
					jsonObject.put("CheckDigit", checkDigit);
					JSONObject bodyJsonObject = new JSONObject();
					bodyJsonObject.put("CityID", cityID);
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
				// The containers and the list string are preset so the result never holds null
				// collections when parsing stops early.
				RestaurantLandMarkResp response = new RestaurantLandMarkResp();
				response.restaurantList = new String();
				response.restaurantCatagoryList = new LinkedHashMap<String, DSRestaurantCatagory>();
				response.announcements = new ArrayList<DSAnnouncement>();
				try {
					com.alibaba.fastjson.JSONObject Jo = com.alibaba.fastjson.JSONObject.parseObject(body);
					
					//获取餐馆列表
					JSONArray array = Jo.getJSONArray("RestaurantItems");
					response.restaurantList = JSON.toJSONString(array);
					
					// 餐馆分类列表
					JSONArray Catagoryarray = Jo.getJSONArray("CatagoryItems");
					// A missing CatagoryItems array skips the loop through the null check in its
					// condition; a repeated category ID overwrites the earlier entry under the
					// same string key.
					for (int i = 0; Catagoryarray != null && i < Catagoryarray.size(); i++) {
						com.alibaba.fastjson.JSONObject json = Catagoryarray.getJSONObject(i);
						DSRestaurantCatagory announcement = JSON.toJavaObject(json,
								DSRestaurantCatagory.class);
						response.restaurantCatagoryList.put(
								announcement.RestaurantCatagoryID + "", announcement);
					}
					// 通知列表
					JSONArray Announcementarray = Jo
							.getJSONArray("AnnouncementItems");
					for (int i = 0; Announcementarray != null && i < Announcementarray.size(); i++) {
						com.alibaba.fastjson.JSONObject json = Announcementarray.getJSONObject(i);
						DSAnnouncement announcement = JSON.toJavaObject(json,
								DSAnnouncement.class);

						response.announcements.add(announcement);
					}
					
					//获取AreaId
					response.areaId = Jo.getIntValue("AreaId");
					
					//get RestaurantTea
					com.alibaba.fastjson.JSONObject TeaJson = Jo.getJSONObject("TeaItems");
					// Tea and package objects are converted straight from getJSONObject, without
					// the empty-string check that the coordinate and last-address parsers apply
					// first.
					ResturantTea resturantTea = JSON.toJavaObject(TeaJson, ResturantTea.class);
					response.resturantTea = resturantTea;
					
					//get RestaurantPackage
					com.alibaba.fastjson.JSONObject PackageJson = Jo.getJSONObject("PackageItems");
					ResturantPackage resturantPackage = JSON.toJavaObject(PackageJson, ResturantPackage.class);
					response.resturantPackage = resturantPackage;
					
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
				}
				return response;
			}
			
	}
