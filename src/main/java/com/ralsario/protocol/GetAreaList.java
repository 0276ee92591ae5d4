/*
 * Requests the areas of one city and turns each returned area into a pair of views. encoding sends
 * the city ID as a number. decoding walks the AreaItems array and stores, for each element, a full
 * DSArea and a smaller AreaRegions built from it. Both go into one map per area.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.ralsario.models.AreaRegions;
import com.ralsario.models.DSArea;
import com.ralsario.models.utils.RalsaRioSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GetAreaList {

	
	public JSONObject encoding(int cityId) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetAreaList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityId);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * The returned list keeps the order of AreaItems. If an element fails to parse, the areas
	 * added before it stay in the list and the rest are dropped.
	 */
	public ArrayList<HashMap<String,Object>> decoding(String body,String cityId) {
		ArrayList<HashMap<String,Object>> listarray = new ArrayList<HashMap<String,Object>>();
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(body);
			// A missing AreaItems key gives null, so size() throws and an empty list is returned.
			com.alibaba.fastjson.JSONArray listarrayjson = json.getJSONArray("AreaItems");

			for (int p = 0; p < listarrayjson.size(); p++) {
				HashMap<String,Object> ds=new HashMap<String,Object>();
				AreaRegions areaRegions = new AreaRegions();
				com.alibaba.fastjson.JSONObject ejson2 = listarrayjson.getJSONObject(p);
				// Each element is written back to text and parsed again, so fastjson maps it onto
				// DSArea by field name.
				DSArea area = JSON.parseObject(ejson2.toString(), DSArea.class);//JSON转对象
				ds.put("area", area);
				
				// Copies three fields under the names AreaId, AreaName and RestaurantTotal; the
				// map therefore always has the keys "area" and "areaRegions".
				areaRegions.AreaId = area.AreaID;
				areaRegions.AreaName = area.Name;
				areaRegions.RestaurantTotal = area.RestaurantTotal;
				ds.put("areaRegions", areaRegions);
				
				listarray.add(ds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listarray;
	}
	
}
