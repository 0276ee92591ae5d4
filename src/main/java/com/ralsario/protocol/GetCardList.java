/*
 * Requests the cards for the city of the current landmark and maps each CardItems entry onto a
 * Card. encoding sends CityID as a string together with PhoneType "1". decoding copies six fields
 * per card with org.json's opt getters.
 */
package com.ralsario.protocol;

import com.ralsario.models.Card;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** GetCardList	获取优惠卡
 * */
public class GetCardList {

	public GetCardList() {
		
	}

	public JSONObject encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetCardList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", ""+AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Cards are added in array order. If an entry fails, the cards before it are kept and the rest
	 * are dropped.
	 */
	public List<Card> decoding(JSONObject bodyJsonObject) {
		List<Card> cardList = new ArrayList<Card>();
		try {
			// CardItems is read as text and parsed again as an array. A missing key or text that
			// is not an array throws, and an empty list is returned.
			JSONArray cardtemp = new JSONArray(bodyJsonObject.getString("CardItems"));
			for (int i = 0; i < cardtemp.length(); i++) {
				JSONObject dsjsonobject = cardtemp.getJSONObject(i);
				Card cardItem = new Card();
				// Missing fields become "" for strings and 0 for ints, so IsExpired and OwnedBy
				// read 0 when the server leaves them out.
				cardItem.Card=dsjsonobject.optString("Card");
				cardItem.Category=dsjsonobject.optString("Category");
				cardItem.CreationDate=dsjsonobject.optString("CreationDate");
				cardItem.EndDate=dsjsonobject.optString("EndDate");
				cardItem.IsExpired=dsjsonobject.optInt("IsExpired");
				cardItem.OwnedBy=dsjsonobject.optInt("OwnedBy");
				cardList.add(cardItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cardList;
	}
}
