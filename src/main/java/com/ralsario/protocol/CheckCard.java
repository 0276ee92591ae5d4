/*
 * Sends a card number for the current city to CheckCard, then applies the Status in the reply to
 * the cart and to the session's cardFavorable discount.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSCart;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import org.json.JSONObject;

/**
 * 校验卡号接口
 *
 */
public class CheckCard {

	public JSONObject encoding(String Card)
	{
		JSONObject json=new JSONObject();
		try {
			json.put("Command", "CheckCard");
			json.put("SequenceID",RalsaRioSession.getInstance().sequenceID);
			json.put("CheckDigit",RalsaRioSession.getInstance().checkDigit);//令牌

			JSONObject bodyJson=new JSONObject();
			bodyJson.put("CityID", ""+ AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJson.put("Card",Card);
			bodyJson.put("PhoneType", "1");

			json.put("Body", bodyJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public DSCart decoding(JSONObject res,DSCart currentCart)
	{
		try {
			int Status=res.getInt("Status");

			if(Status==0)
			{
				// On Status 0 the Deduction becomes the card discount only while the cart still
				// has a delivery cost above zero; otherwise cardFavorable keeps its previous
				// value.
				if(currentCart.cartInfo.DeliveryCost>0)
                RalsaRioSession.getInstance().cardFavorable=Float.parseFloat(res.getString("Deduction"));

			}else if(Status==5)
			{
				// Status 5 and 4 both drop the card and zero the discount; any other status leaves
				// both untouched.
				currentCart.cartInfo.Card=null;
                RalsaRioSession.getInstance().cardFavorable=0;

			}else if(Status==4)
			{
				currentCart.cartInfo.Card=null;
                RalsaRioSession.getInstance().cardFavorable=0;
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentCart;
	}

	
}
