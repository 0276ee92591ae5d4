/*
 * Builds the ChangePayPassword request, with the session sequence id and token at top level and
 * the verify code, new password and phone type in Body, and reads the reply's Tips text.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

public class ChangePayPassword {


	public ChangePayPassword(){

	}

	//生成Json请求串
	public JSONObject encoding(String VerifyCode,String Passwd)
	{
		JSONObject json=new JSONObject();
		try {
			json.put("Command", "ChangePayPassword");
			json.put("SequenceID",RalsaRioSession.getInstance().sequenceID);
			json.put("CheckDigit",RalsaRioSession.getInstance().checkDigit);//令牌

			JSONObject bodyJson=new JSONObject();

			bodyJson.put("VerifyCode", VerifyCode);
			bodyJson.put("Passwd", Passwd);
			bodyJson.put("PhoneType", "1");

			json.put("Body", bodyJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	//解析回复串
	public String decoding(JSONObject res)
	{
		String Tips="";
		try {
			// A reply without Tips leaves the empty string as the result; the exception is only
			// printed.
			Tips=res.getString("Tips");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Tips;
	}
}
