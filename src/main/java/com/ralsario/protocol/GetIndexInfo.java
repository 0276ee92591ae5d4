/*
 * Builds the home-screen GetIndexInfo request and unpacks the combined reply into one
 * RestaurantLandMarkResp. encoding nests two groups in the Body. RestaurantListParams carries the
 * GPS coordinates, the page and a landmark count of 20. AdvertiseListParams carries category 2,
 * the device resolution and the app version. decoding fills restaurants, categories,
 * announcements, area id, showcase entries and filter lists, in that order, from one fastjson
 * parse.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralsario.RalsarioApplication;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.FilterLists;
import com.ralsario.models.RestaurantLandMarkResp;
import com.ralsario.models.Showcase;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIndexInfo {
	public JSONObject encoding(int areaId, int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetIndexInfo");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			// CityID and AreaID both go out as strings, so area 12 becomes "12", whereas
			// GetFoodList sends AreaID as a number.
			bodyJsonObject.put("CityID","" + AddressUtil.getCurrentLandmarkInfo().CityID);
			// 设置查询区域ID
			bodyJsonObject.put("AreaID", areaId + ""); 
			JSONObject rlpJsonObject = new JSONObject();
			// The coordinates come from AddressUtil under the gpsLongitude and gpsLatitude keys,
			// not from the landmark that supplies CityID.
			rlpJsonObject.put("Longitude", AddressUtil.getCoordinates("gpsLongitude"));
			rlpJsonObject.put("Latitude", AddressUtil.getCoordinates("gpsLatitude"));
			rlpJsonObject.put("Page", page);
			rlpJsonObject.put("landmarkNum", "20");
			bodyJsonObject.put("RestaurantListParams", rlpJsonObject);
			
			JSONObject alpJsonObject = new JSONObject();
			alpJsonObject.put("AdvertiseCatagory", 2);
			alpJsonObject.put("Resolution", DeviceInfoUtils.getResolution(RalsarioApplication.getInstance()));
			alpJsonObject.put("Version", AppUtil.getVersion());
			
			bodyJsonObject.put("AdvertiseListParams", alpJsonObject);

			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public RestaurantLandMarkResp decoding(String body) {
		RestaurantLandMarkResp landMarkResp = new RestaurantLandMarkResp();
		// Both collections exist before parsing starts, so they are empty rather than null if the
		// reply fails before they are reached.
		landMarkResp.restaurantCatagoryList = new LinkedHashMap<String, DSRestaurantCatagory>();
		landMarkResp.announcements = new ArrayList<DSAnnouncement>();
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(body);
			String RestaurantItems = json.getString("RestaurantItems");
			landMarkResp.businessDetails = (ArrayList<BusinessDetails>) JSON.parseArray(RestaurantItems,BusinessDetails.class);

			JSONArray catagoryItems = json.getJSONArray("CatagoryItems");
			for (int i = 0; i < catagoryItems.size(); i++) {
				com.alibaba.fastjson.JSONObject jsonObject = catagoryItems.getJSONObject(i);
				DSRestaurantCatagory announcement = JSON.toJavaObject(jsonObject, DSRestaurantCatagory.class);
				// Categories are keyed by RestaurantCatagoryID as a string, and a repeated id
				// replaces the earlier entry.
				landMarkResp.restaurantCatagoryList.put("" + announcement.RestaurantCatagoryID, announcement);
			}
			
			String AnnouncementItems = json.getString("AnnouncementItems");
			landMarkResp.announcements = (ArrayList<DSAnnouncement>) JSON.parseArray(AnnouncementItems,DSAnnouncement.class);
			
			// getIntValue yields 0 instead of throwing when AreaId is absent.
			landMarkResp.areaId = json.getIntValue("AreaId");
			
			// A failure at any earlier step skips everything after it, so showcase and FilterLists
			// stay null in that case.
			landMarkResp.showcase = new ArrayList<Showcase>();
			JSONArray array = json.getJSONArray("Showcase");
			for (int i = 0; i < array.size(); i++) {
				// Each entry is read back as text and parsed on its own into a Showcase.
				String str = array.getString(i);
				landMarkResp.showcase.add(JSON.parseObject(str, Showcase.class));
			}
			String FilterLists1 = json.getString("FilterLists");
			landMarkResp.FilterLists = (ArrayList<FilterLists>) JSON.parseArray(FilterLists1,FilterLists.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return landMarkResp;
	}

	
	
}
