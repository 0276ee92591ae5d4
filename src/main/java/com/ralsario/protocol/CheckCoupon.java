/*
 * Checks a coupon code against the current cart. encoding totals the ordered food per category and
 * works out the delivery cost to send. decoding mutates and returns the cart passed in: it resets
 * delivery to the city cost, sets ActualReceipt, the donation mode and description and the prompt
 * from the reply's Mode and Deduction, then lets the card or threshold rules zero delivery.
 */
package com.ralsario.protocol;

import android.text.TextUtils;

import com.ralsario.models.CartInfo;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSFood;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.StringUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校验代金券接口
 */
public class CheckCoupon {

	public JSONObject encoding(DSCart cart,DSCity currentCity){
		JSONObject json=new JSONObject();
		try {
			DSCart currentCart=cart;
			HashMap<String, DSFood> OrderFoodItems=currentCart.cartRestaurant.OrderFoodItems;
			// Sums Price times Quantity per FoodCatagoryID, starting a missing key at zero; for
			// example, category 3 items costing 5 x 2 and 4 x 1 give 14 for ID 3.
			Iterator<Map.Entry<String, DSFood>> iter = OrderFoodItems.entrySet().iterator();
			HashMap<Integer, Float> Params = new HashMap<Integer, Float>();
			while (iter.hasNext()) {
				Map.Entry<String, DSFood> entry = iter.next();
				DSFood val = entry.getValue();
				float f;
				if (Params.get(val.FoodCatagoryID)== null)
				{
					f = 0f;
				}else
				{
					f = Params.get(val.FoodCatagoryID);
				}
				Params.put(val.FoodCatagoryID, val.Price*val.Quantity+f);
			}

			json.put("Command", "CheckCoupon");
			json.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			json.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject body = new JSONObject();
			body.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
			body.put("Coupon", cart.cartInfo.Coupon);
			body.put("AreaID", currentCart.AreaID);
			
			body.put("RestaurantID", currentCart.cartRestaurant.RestaurantID);

			body.put("DeliveryTime",currentCart.cartInfo.DeliveryTime);

			// Delivery sent is zero when subtotal plus packaging reaches the city threshold;
			// otherwise VIPs get a reduction capped at the city cost, so the result never goes
			// negative, and everyone else pays the full city cost.
			if(currentCart.cartInfo.Subtotal+currentCart.cartInfo.PackagingCost>=currentCity.CostThreshold)
			{
				body.put("DeliveryCost",0);
			}else if(AppUtil.getProfile().PersonalInformation.VipStatus==1)
			{
				float vipDelivery;
				// An IsPre of 0 picks the regular VIP reduction; any other value picks the reserve
				// one.
				if(currentCart.cartRestaurant.IsPre==0)
				{
					vipDelivery= AppUtil.getPublicAllocation().VipDeliveryReduction;

				}else
				{
					vipDelivery=AppUtil.getPublicAllocation().VipReserveDeliveryReduction;
				}

				// Example: a city cost of 6 with a reduction of 8 is capped to 6 and sends 0,
				// while a reduction of 2 sends 4.
				if(vipDelivery>currentCity.DeliveryCost)
				{
					vipDelivery=currentCity.DeliveryCost;
				}
				body.put("DeliveryCost",currentCity.DeliveryCost-vipDelivery);
			}else
			{
				body.put("DeliveryCost",currentCity.DeliveryCost);
			}
			
			body.put("Charge", StringUtils.getDecimalNumber(currentCart.cartInfo.Subtotal+currentCart.cartInfo.PackagingCost, 2));
			body.put("Origin", "2");
			body.put("PhoneType", "1");
			JSONArray arr = new JSONArray();
			// Each category total becomes an object with ID and Total inside CatagoryParams.
			Iterator<Map.Entry<Integer, Float>> iterator = Params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, Float> entry = iterator.next();
				JSONObject fcpjsonObject = new JSONObject();
				fcpjsonObject.put("ID", entry.getKey());
				fcpjsonObject.put("Total", entry.getValue());
				arr.put(fcpjsonObject);
			}
			body.put("CatagoryParams", arr);
			json.put("Body", body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public DSCart decoding(JSONObject res,DSCart cart,DSCity currentCity){
		DSCart currentCart=cart;
		// The reset happens before the try, so even a malformed reply leaves the city delivery
		// cost in place.
		currentCart.cartInfo.DeliveryCost=currentCity.DeliveryCost; //配送费重置为城市配送费

		try {
			int Status=res.getInt("Status");
			String Description=res.getString("Description");
			if(Status==0)
			{

				int Mode = res.getInt("Mode");
				float  Deduction=   Float.parseFloat(res.getString("Deduction"));
				// 由于数据库折扣字段为float,则返回值进行四舍五入
				BigDecimal b = new BigDecimal(Deduction);
				// Rounds half up to two places, so for example 7.456 becomes 7.46.
				Deduction= b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

				currentCart.cartRestaurant.donation.Mode=Mode;

				switch (Mode) {
				case 1: //送达费优惠
				{
					CartInfo cartInfo = currentCart.cartInfo;
					// Delivery-fee mode charges the smaller of Deduction and the city cost, and
					// leaves the food total unreduced.
					cartInfo.DeliveryCost=currentCity.DeliveryCost>Deduction?Deduction:currentCity.DeliveryCost;
					//实收
					currentCart.cartInfo.ActualReceipt=currentCart.cartInfo.Subtotal+currentCart.cartInfo.PackagingCost;
					currentCart.cartRestaurant.donation.Description = Description;
					
					currentCart.cartRestaurant.favorablePrompt="代码应用成功：\n［送餐费优惠］"+Description;
					break;
				}
				case 2: //餐费优惠
					// For modes 2, 3, 5 and 6, Deduction is stored as the amount actually
					// received, not as an amount taken off.
					currentCart.cartInfo.ActualReceipt = Deduction;
					currentCart.cartRestaurant.donation.Description = Description;
					//提示
					currentCart.cartRestaurant.favorablePrompt="代码应用成功：\n［餐费优惠］"+Description;
					break;
					
				case 3://餐费折扣
					currentCart.cartInfo.ActualReceipt = Deduction;
					currentCart.cartRestaurant.donation.Description = Description;
					//提示
					currentCart.cartRestaurant.favorablePrompt="代码应用成功：\n［餐费优惠］"+Description;
					break;
					
				case 4://赠品优惠
					// Gift mode keeps the full subtotal plus packaging as the amount received.
					currentCart.cartInfo.ActualReceipt = currentCart.cartInfo.Subtotal+currentCart.cartInfo.PackagingCost;
					currentCart.cartRestaurant.donation.Description = Description;
					
					//提示
					currentCart.cartRestaurant.favorablePrompt="代码应用成功：\n［赠品优惠］"+Description;

					break;
				case 5://餐费折扣
					currentCart.cartInfo.ActualReceipt = Deduction;
					currentCart.cartRestaurant.donation.Description = Description;
					
					//提示
					currentCart.cartRestaurant.favorablePrompt="代码应用成功：\n［餐费优惠］"+Description;
					break;

				case 6:  //餐费满减
					currentCart.cartInfo.ActualReceipt = Deduction;
					currentCart.cartRestaurant.donation.Description = Description;
					//提示
					currentCart.cartRestaurant.favorablePrompt="代码应用成功：\n［餐费优惠］"+Description;
					break;
				// An unknown Mode still records the mode but changes nothing else.
				default:
					break;
				}


			} else //优惠券不能应用
			{
				// Any nonzero Status clears the coupon and donation and falls back to the full
				// subtotal plus packaging.
				currentCart.cartInfo.ActualReceipt=currentCart.cartInfo.Subtotal+ currentCart.cartInfo.PackagingCost;
				currentCart.cartRestaurant.donation.Description = "";
				currentCart.cartRestaurant.donation.Mode=0;
				
				//提示
				currentCart.cartRestaurant.favorablePrompt="代码应用失败，"+Description;
				currentCart.cartInfo.Coupon="";
				
			}
			
			//使用卡时免配送费
			if(!TextUtils.isEmpty(currentCart.cartInfo.Card)){
				currentCart.cartInfo.DeliveryCost = 0;
			}
			//超过总额免配送费
			else if(currentCart.cartInfo.ActualReceipt>=currentCity.CostThreshold)
				currentCart.cartInfo.DeliveryCost = 0;


		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentCart;
	}
}
