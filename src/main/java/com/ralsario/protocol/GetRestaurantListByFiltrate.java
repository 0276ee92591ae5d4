/*
 * Builds the GetRestaurantList request and parses its reply into a RestaurantLandMarkResp. The
 * encoder puts a header around a Body. The header holds the command name and the session's
 * SequenceID and CheckDigit. The Body carries city, area, the filter collection, paging, and
 * coordinates from AddressUtil's current landmark. The decoder fills the response step by step
 * inside one try block, so a failure at any step leaves that field and every later one at whatever
 * value it already had.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.FilterLists;
import com.ralsario.models.RestaurantLandMarkResp;
import com.ralsario.models.Showcase;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRestaurantListByFiltrate {

	public JSONObject encoding(int areaID, ArrayList<Map<String, Integer>> Collection, int isRefresh, int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetRestaurantList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID + "");
			bodyJsonObject.put("AreaID", areaID);

			JSONArray ja = new JSONArray();
			Iterator<Map<String, Integer>> iterator = Collection.iterator();
			// Each map becomes one object with GetType, TypeID and SubTypeID. A key absent from
			// the map yields null, which org.json's put treats as removing the key, so it is left
			// out of that entry.
			while (iterator.hasNext()) {
				Map<String, Integer> map = iterator.next();
				JSONObject jb = new JSONObject();
				jb.put("GetType", map.get("GetType"));
				jb.put("TypeID", map.get("TypeID"));
				jb.put("SubTypeID", map.get("SubTypeID"));
				ja.put(jb);
			}

			bodyJsonObject.put("Collection", ja);
			bodyJsonObject.put("IsRefresh", isRefresh);
			bodyJsonObject.put("Page", page);

			bodyJsonObject.put("Longitude", AddressUtil.getCurrentLandmarkInfo().Longitude);
			bodyJsonObject.put("Latitude", AddressUtil.getCurrentLandmarkInfo().Latitude);

			bodyJsonObject.put("PhoneType", "1");

			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public RestaurantLandMarkResp decoding(String body) {
		RestaurantLandMarkResp landMarkResp = new RestaurantLandMarkResp();
		// Both collections are created up front so callers get empty containers, not null, when
		// the reply lacks categories or announcements or parsing stops early.
		landMarkResp.restaurantCatagoryList = new LinkedHashMap<String, DSRestaurantCatagory>();
		landMarkResp.announcements = new ArrayList<DSAnnouncement>();
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(body);
			String RestaurantItems = json.getString("RestaurantItems");
			landMarkResp.businessDetails = (ArrayList<BusinessDetails>) JSON.parseArray(RestaurantItems,
					BusinessDetails.class);

			com.alibaba.fastjson.JSONArray catagoryItems = json.getJSONArray("CatagoryItems");
			int i;
			for (i = 0; i < catagoryItems.size(); i++) {
				com.alibaba.fastjson.JSONObject jsonObject = catagoryItems.getJSONObject(i);
				DSRestaurantCatagory announcement = JSON.toJavaObject(jsonObject, DSRestaurantCatagory.class);
				// Keyed by the category ID as a string. A repeated ID replaces the earlier entry
				// but keeps its first position: IDs 3, 5, 3 give keys "3" then "5", with "3"
				// holding the second category 3.
				landMarkResp.restaurantCatagoryList.put(announcement.RestaurantCatagoryID + "", announcement);
			}

			String AnnouncementItems = json.getString("AnnouncementItems");
			if (AnnouncementItems != null) {
				landMarkResp.announcements = (ArrayList<DSAnnouncement>) JSON.parseArray(AnnouncementItems,
						DSAnnouncement.class);
			}
			landMarkResp.areaId = json.getIntValue("AreaId");
			// Created before Showcase is read, so a missing Showcase array ends parsing here with
			// an empty list and FilterLists left unset.
			landMarkResp.showcase = new ArrayList<Showcase>();
			com.alibaba.fastjson.JSONArray array = json.getJSONArray("Showcase");
			for (i = 0; i < array.size(); i++) {
				// Each element is taken back out as its JSON text and parsed again into a
				// Showcase.
				String str = array.getString(i);
				landMarkResp.showcase.add(JSON.parseObject(str, Showcase.class));
			}

			String FilterLists1 = json.getString("FilterLists");
			landMarkResp.FilterLists = (ArrayList<FilterLists>) JSON.parseArray(FilterLists1, FilterLists.class);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return landMarkResp;
	}
}
