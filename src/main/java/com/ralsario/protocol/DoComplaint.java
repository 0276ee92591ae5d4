/*
 * Builds the DoComplaint request that submits user feedback: a contact number, text, images, a
 * string of selected issue IDs and a numeric feedback type. The header comes from the session, and
 * CityID comes from the current landmark.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import org.json.JSONObject;

/**
 * 提交反馈
 */
public class DoComplaint {
	/**
	* @param compaintMobile 联系方式
	* @param compaintContent 反馈内容
	* @param strImage  图片
	* @param serialization 问题id串
	* @param feedbackType 反馈类型
	* @return 请求JSONObject
	 */
	public JSONObject encoding(String compaintMobile, String compaintContent,String strImage,String serialization  ,int feedbackType) {
		JSONObject deleleHistoryAddressRequest = new JSONObject();
		try
        {
			deleleHistoryAddressRequest.put("Command", "DoComplaint");
			deleleHistoryAddressRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			deleleHistoryAddressRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject Body = new JSONObject();
			// CityID is sent as a string, while FeedbackType stays a number.
			Body.put("CityID", ""+ AddressUtil.getCurrentLandmarkInfo().CityID);
	        Body.put("Mobile",compaintMobile);
	        Body.put("Content", compaintContent);
	        Body.put("PhoneType", "1");
	        // Images and Serialization are passed through exactly as the caller formatted them.
	        // This class neither builds nor checks either string.
	        Body.put("Images", strImage);
	        Body.put("Serialization", serialization);
	        Body.put("FeedbackType", feedbackType);
			
			deleleHistoryAddressRequest.put("Body", Body);
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return deleleHistoryAddressRequest;
	}


}
