/*
 * Requests the city list, which has no Body, and decodes it into a lookup map. For each city the
 * map holds a DSCity with service times, delivery cost, phones and search keywords. It also holds
 * the device-to-server clock offset, the time of the sync and the Config.LOOKUPS value. Top-level
 * phone values in the reply act as defaults for cities that lack their own.
 */
package com.ralsario.protocol;

import com.ralsario.common.constant.Config;
import com.ralsario.models.DSCity;
import com.ralsario.models.utils.RalsaRioSession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCityList {

	public GetCityList() {
		
	}

	public JSONObject encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetCityList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
	/**
	 * LOOKUPS is put before any parsing, so it is present even on failure. synchronousTimestamp,
	 * timestampDiff and cityList are added only when every city parses, so one bad entry leaves
	 * only LOOKUPS in the map.
	 */
	public HashMap<String,Object> decoding(JSONObject jsonObject) {
		HashMap<String,Object> lookups=new HashMap<String,Object>();
		ArrayList<DSCity> bjllistarray = new ArrayList<DSCity>();
		int timeDiff = 0;
		
		try {
			String ServicePhone = jsonObject.optString("SalePhone");
			String serviceHotline = jsonObject.optString("serviceHotline");
			// A missing CityItems key throws here, before any city is read.
			String cityListJsonArrayString = jsonObject.getString("CityItems");
			String LOOKUPS = Config.LOOKUPS;
			lookups.put("LOOKUPS", LOOKUPS);
			
			JSONArray cityListJsonArray = new JSONArray(cityListJsonArrayString);
			for (int i = 0; i < cityListJsonArray.length(); i++) {
				JSONObject dsjsonobject = cityListJsonArray.getJSONObject(i);
				DSCity cityItem = new DSCity();
				
				
				cityItem.CityID = dsjsonobject.optInt("CityID");
				cityItem.IsOpening = dsjsonobject.optInt("IsOpening");
				cityItem.DeliveryDelay = dsjsonobject.optInt("DeliveryDelay");
				cityItem.AM2PM = dsjsonobject.optInt("AM2PM");
				cityItem.CurrentServerTime = dsjsonobject.optInt("CurrentServerTime");//UTC
				cityItem.AMStartTime = dsjsonobject.optInt("AMStartTime");
				cityItem.AMEndTime = dsjsonobject.optInt("AMEndTime");
				cityItem.PMStartTime = dsjsonobject.optInt("PMStartTime");
				cityItem.PMEndTime = dsjsonobject.optInt("PMEndTime");
				
				// optDouble gives NaN for a missing or non-numeric value, and the float cast keeps
				// it NaN, so a missing DeliveryCost reads as NaN rather than 0.
				cityItem.DeliveryCost = (float) dsjsonobject.optDouble("DeliveryCost");
				cityItem.CostThreshold = (float) dsjsonobject.optDouble("CostThreshold");
				
				cityItem.Name = dsjsonobject.optString("Name");
				cityItem.Pinyin = dsjsonobject.optString("Pinyin");
				cityItem.Code = dsjsonobject.optString("Code");
				cityItem.PausePrompt = dsjsonobject.optString("PausePrompt");
				cityItem.SalePhone = dsjsonobject.optString("SalePhone");
				cityItem.servicePhonebjsh = dsjsonobject.optString("servicePhonebjsh");
				cityItem.salePhonebjsh = dsjsonobject.optString("salePhonebjsh");
				
				// The per-city value wins whenever the key exists, even if it is empty. The
				// top-level default is used only when the key is absent.
				cityItem.ServicePhone = dsjsonobject.has("ServicePhone") ? dsjsonobject.optString("ServicePhone") : ServicePhone;
				cityItem.serviceHotline = dsjsonobject.has("serviceHotline") ? dsjsonobject.optString("serviceHotline") : serviceHotline;
				
				cityItem.RestaurantSearchKeyword =  dsjsonobject.optString("RestaurantSearchKeyword");
				cityItem.FoodSearchKeyword =  dsjsonobject.optString("FoodSearchKeyword");
				
				cityItem.ServiceMapUrl = dsjsonobject.optString("ServiceMapUrl");
				// 服务时间
				cityItem.serviceSupportTime = dsjsonobject.optString("ServiceSupportTime");
				cityItem.CityCenterCoord = dsjsonobject.optString("CityCenterCoord");
				// 搜索词
				cityItem.restaurantSearchKeyword = dsjsonobject.optString("RestaurantSearchKeyword").split(" ");
				cityItem.foodSearchKeyword = dsjsonobject.optString("FoodSearchKeyword").split(" ");

				// getTimeInMillis is epoch-based, so the GMT+8 zone does not change the result.
				// For example, a server time of 1000 and a device time of 990 seconds give a diff
				// of 10. Each city overwrites timeDiff, so the last city's offset is kept, and 0
				// if the list is empty.
				Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
				timeDiff = (int) (cityItem.CurrentServerTime - c.getTimeInMillis() / 1000L);
				
				bjllistarray.add(cityItem);
			}
			// Device time in epoch seconds at the moment of decoding, kept alongside the offset.
			lookups.put("synchronousTimestamp", System.currentTimeMillis() / 1000L);
			lookups.put("timestampDiff", timeDiff);
			lookups.put("cityList",bjllistarray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lookups;
	}
}
