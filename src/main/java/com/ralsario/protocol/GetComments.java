/*
 * Requests the comment and reply for a cart and decodes both into one DSCommentsReply. encoding
 * sends the cart ID and PhoneType "1" under the session header. decoding parses the body with
 * fastjson and maps the Comments and Reply objects separately.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.ralsario.models.DSComments;
import com.ralsario.models.DSCommentsReply;
import com.ralsario.models.DSReply;
import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

public class GetComments {
	public GetComments() {
		
	}

	public JSONObject encoding(String cartID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetComments");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CartID", cartID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
	
	/**
	 * The two parts are mapped in order. If Reply fails, dsComments is already set, and dsReply
	 * keeps whatever DSCommentsReply's constructor gave it.
	 */
	public DSCommentsReply decoding(String bodyjson) {
		DSCommentsReply dsr = new DSCommentsReply();

		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(bodyjson);
			String dsinternalstring = json.getString("Comments");
			
			// fastjson maps the Comments object onto DSComments by field name, unlike
			// DoloadComments, which splits the tag strings by hand.
			DSComments dsinternal = JSON.parseObject(dsinternalstring, DSComments.class);
			dsr.dsComments = dsinternal;

			String replystring = json.getString("Reply");
			
			DSReply dsinternalreply = JSON.parseObject(replystring, DSReply.class);
			dsr.dsReply = dsinternalreply;



		} catch (Exception e) {
			e.printStackTrace();
		}

		return dsr;
	}
}
