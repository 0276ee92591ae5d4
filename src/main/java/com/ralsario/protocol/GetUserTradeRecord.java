/*
 * Builds the GetUserTradeRecord request, whose body holds only PhoneType besides the session
 * header. Parses TradeRecordItems from the reply into DsTradeRecord objects.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.ralsario.models.DsTradeRecord;
import com.ralsario.models.utils.RalsaRioSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserTradeRecord {
	public JSONObject encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetUserTradeRecord");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public List<DsTradeRecord> decoding(String body) {
		List<DsTradeRecord> dsTradeRecords = new ArrayList<DsTradeRecord>(); 
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(body);
			String Items = json.getString("TradeRecordItems");
			// The list returned is whatever parseArray produces, replacing the empty list created
			// above. That empty list survives only when parsing the reply throws before this
			// assignment.
			dsTradeRecords = JSON.parseArray(Items, DsTradeRecord.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dsTradeRecords;
	}
}
