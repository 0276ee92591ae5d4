/*
 * Builds the CreateOrder request that submits a cart as an order, and parses the server's reply.
 * encoding reads the stored contact address, the cart and IDs carried by the OrderCreate argument,
 * and device and profile data, then writes them into a request with Command, SequenceID,
 * CheckDigit and a nested Body. decoding hands the whole response to fastjson to fill a
 * CreateOrderBody. encoding can also change createOrder.PaymentMode on the argument before it
 * writes it.
 */
package com.ralsario.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralsario.RalsarioApplication;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.OrderCreate;
import com.ralsario.models.response.body.CreateOrderBody;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.SPUtil;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class CreateOrder {
	/**
	 * @param createOrder 提交订单实体类
	 * @return 请求JSONObject
	 */
	public JSONObject encoding(OrderCreate createOrder)
    {
		// The request is created outside the try so that it is returned even when a later step
		// throws. In that case the caller gets whatever keys were put before the failure, possibly
		// without a Body.
		JSONObject createOrderRequest = new JSONObject();
		
        try
        {
        	// Linkman, Gender, Address, LandmarkName, Coordinates and ContactMobile all come from
        	// this stored contact info, not from the OrderCreate argument.
        	DSAddressItem address = SPUtil.getContactInfo();
            Calendar calendar = createOrder.calendar;
            String channelid = createOrder.channelid;
            String userid = createOrder.userid;
            DSCart Cart = createOrder.cart;

            
            createOrderRequest.put("Command", "CreateOrder");
            createOrderRequest.put("SequenceID",createOrder.sequenceID);
            createOrderRequest.put("CheckDigit",createOrder.checkDigit);
            
            JSONObject Body = new JSONObject();

            Body.put("CityID", createOrder.cityID);
            Body.put("AreaID", Cart.AreaID);
            // DeviceID joins the IMEI and the Android ID with an underscore, as
            // "<imei>_<androidId>".
            Body.put("DeviceID", DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()) + "_"
                    + DeviceInfoUtils.getAndroidId(RalsarioApplication.getInstance()));
            Body.put("AppVersion", AppUtil.getVersion());
            Body.put("PhoneType", "1");
            // 金额为0时固定支付方式为1
            if (Cart.cartInfo.Subtotal + Cart.cartInfo.WaterSubtotal == 0) {
				createOrder.PaymentMode ="1";
			}
            Body.put("PaymentMode",createOrder.PaymentMode);
            // PayAmount is only sent together with a non-empty PaymentPassword. A null or empty
            // password leaves out both keys.
            if (!TextUtils.isEmpty(createOrder.PaymentPassword)) {
            	Body.put("PaymentPassword", createOrder.PaymentPassword);
            	Body.put("PayAmount", createOrder.PayAmount);
			}
            if (!TextUtils.isEmpty(createOrder.SMSChecksum)) {
            	Body.put("SMSChecksum", createOrder.SMSChecksum);
			}
            Body.put("RestaurantID", createOrder.restaurantID);
            Body.put("Linkman", address.LinkMan);
            Body.put("Gender", address.Sex);
            Body.put("Address", address.Address);
            Body.put("LandmarkName", address.LandmarkName);
            Body.put("Invoice", Cart.cartInfo.Invoice);
            Body.put("Remark", Cart.cartInfo.Remark);
            if(calendar != null){
	            // cartInfo.DeliveryTime holds the time of day as hhmm, so dividing by 100 gives
	            // the hour and the remainder gives the minute. For example, 1830 becomes 18:30:00
	            // on the calendar's day. Calendar.MONTH is 0-based, hence the +1.
	            Body.put("DeliveryTime", String.format("%4d-%02d-%02d %02d:%02d:00", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), (int)(Cart.cartInfo.DeliveryTime / 100), (int)(Cart.cartInfo.DeliveryTime % 100)));
            }
            // With VipStatus 1 the Card key is omitted altogether, while Code is sent in both
            // cases.
            if (AppUtil.getProfile().PersonalInformation.VipStatus != 1)   // 非VIP卡
            {
                Body.put("Card", Cart.cartInfo.Card);
            }
            Body.put("Code", Cart.cartInfo.Coupon);
            Body.put("Origin", "2");
            Body.put("Coordinates", address.Longitude + "," + address.Latitude);
            // Money values use Locale.US so the decimal separator is a dot. For example, 12.5 is
            // sent as "12.50".
            Body.put("Subtotal", String.format(Locale.US, "%.2f", Cart.cartInfo.Subtotal + Cart.cartInfo.WaterSubtotal));
            Body.put("PackagingCost", String.format(Locale.US, "%.2f", Cart.cartInfo.PackagingCost));
            Body.put("DeliveryCost", String.format(Locale.US, "%.2f", Cart.cartInfo.DeliveryCost));
            Body.put("Terminal", userid + "," + channelid);
            Body.put("Channel", createOrder.channel);
            Body.put("ContactMobile", address.Phone);
            // TradeCode is the current time in milliseconds with the literal "1234" appended. For
            // example, 1700000000000 gives "17000000000001234".
            Body.put("TradeCode", System.currentTimeMillis() + "1234");
            
            // CartItems is an array of arrays: the first element holds the food lines, and an
            // optional second element holds the water lines.
            JSONArray CartItems = new JSONArray();
            

            JSONArray foods = new JSONArray();
            // Each DSFood becomes one object. Price is sent as its string form, while both
            // quantities are formatted with two decimals, so a Quantity of 2 is sent as "2.00".
            for (DSFood food : Cart.cartRestaurant.OrderFoodItems.values())
            {
                JSONObject foodItem = new JSONObject();

                foodItem.put("FoodID", food.FoodID);
                foodItem.put("Name", food.Name);
                foodItem.put("Price", food.Price + "");
                foodItem.put("Unit", food.Unit);
                foodItem.put("Quantity", String.format(Locale.US, "%.2f", food.Quantity));
                foodItem.put("Remark", food.Remark);
                foodItem.put("PackagingBoxID", food.PackagingBoxID);
                foodItem.put("PackagingBoxQuantity", String.format(Locale.US, "%.2f", food.PackagingBoxQuantity));

                foods.put(foodItem);
            }
            // The foods array is added even when it is empty, so a request that gets this far has
            // at least one inner array.
            CartItems.put(foods);

            // Water lines form a second inner array only when the map is non-null and non-empty.
            // Otherwise CartItems has a single element.
            if (Cart.cartRestaurant.WaterItems != null && Cart.cartRestaurant.WaterItems.size() != 0)
            {
                JSONArray waters = new JSONArray();
                for (DSFood water : Cart.cartRestaurant.WaterItems.values())
                {
                    JSONObject waterItem = new JSONObject();

                    waterItem.put("FoodID", water.FoodID);
                    waterItem.put("Name", water.Name);
                    waterItem.put("Price", water.Price + "");
                    waterItem.put("Unit", water.Unit);
                    waterItem.put("Quantity", String.format(Locale.US, "%.2f", water.Quantity));
                    waterItem.put("Remark", water.Remark);
                    waterItem.put("PackagingBoxID", water.PackagingBoxID);
                    waterItem.put("PackagingBoxQuantity", String.format(Locale.US, "%.2f", water.PackagingBoxQuantity));

                    waters.put(waterItem);
                }
                CartItems.put(waters);
            }

            Body.put("CartItems", CartItems);
            
            createOrderRequest.put("Body", Body);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return createOrderRequest;
    }
	
	/**
	 * The given object is turned back into text and mapped by fastjson onto CreateOrderBody's
	 * properties. The whole object passed in is mapped, not a Body member of it.
	 */
	public CreateOrderBody decoding(JSONObject createOrderResponse)
	  {
		  org.json.JSONObject Body = createOrderResponse;
		  CreateOrderBody createOrderBody = JSON.parseObject(Body.toString(), CreateOrderBody.class);
	        
	        return createOrderBody;
	  }

}
