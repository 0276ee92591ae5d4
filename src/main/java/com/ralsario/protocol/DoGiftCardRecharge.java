/*
 * Builds the DoGiftCardRecharge request that tops up the account from a gift card number and
 * password, and reads the Tips text from the reply. Unlike the address decoders, decoding takes an
 * already parsed JSONObject.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

/**
 * 充值
 */
public class DoGiftCardRecharge {
	/**
	* @param cardNumber
	* @param passwd
	* @return 请求JSONObject
	 */
	public JSONObject encoding(String cardNumber, String passwd) {
		JSONObject doGiftCardRequest = new JSONObject();
		try
        {
			doGiftCardRequest.put("Command", "DoGiftCardRecharge");
			doGiftCardRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			doGiftCardRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject Body = new JSONObject();
	        Body.put("CardNumber", cardNumber);
	        // The password is placed in the Body exactly as given.
	        Body.put("Passwd", passwd);
	        Body.put("PhoneType", "1");
	        
	        doGiftCardRequest.put("Body", Body);
        }catch (Exception ex){
        	ex.printStackTrace();
        }
		return doGiftCardRequest;
		
	}
	
	public String decoding(JSONObject dachedaRatingRequest) {
		// "" is returned when the object has no Tips value.
		String Tip ="";
        try
        {
            Tip = dachedaRatingRequest.getString("Tips");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return Tip;
	}

}
