/*
 * Decides whether a restaurant can take an order now, using times encoded as HHMM integers (1330
 * means 13:30). The current time comes from StringUtils.serverDate, adjusted by the session's
 * timestamp difference. The city and area are looked up in the DB maps by the current landmark's
 * ids as strings. The delivery delay used is the smaller of the restaurant's and the area's.
 */
package com.ralsario.util;

import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.utils.RalsaRioSession;

import java.util.Calendar;
import java.util.HashMap;

public class BusinessHoursUtil {

	
	// 判断是否可以继续下单,true表示可以继续下单,false表示不可以继续下单
	public static boolean isAllowOrderTime(int businessEndTime,
			DSRestaurant currentRestaurant, DSArea area) {
		boolean isSuccess = true;
		
		HashMap<String, DSCity> allCityInfo = CityDBUtil.getCityList();
		// 判断超出营业时间,目前只判断了上午的营业时间是否在下单时间之后
		if (businessEndTime != 0) {
			DSCity city = allCityInfo
					.get("" + AddressUtil.getCurrentLandmarkInfo().CityID);
			int amPmTime = city.AM2PM;
		
			int DeliveryDelay = currentRestaurant.businessDetails.DeliveryDelay;
			
			// Keeps the smaller of the restaurant and area delays.
			if (currentRestaurant.businessDetails.DeliveryDelay > area.DeliveryDelay)
			{
				DeliveryDelay = area.DeliveryDelay;

			}
			
			//取整, 先取小时，再取分钟，然后加在一起
			int dj_cooked_time = (DeliveryDelay / 60) * 100 + (DeliveryDelay % 60);
			//结束时间减去出菜延时即为允许下单的时间
			int endMinutes = (businessEndTime / 100) * 60 + (businessEndTime % 100) - DeliveryDelay;
			// Converts the cutoff back from minutes to HHMM: an end of 1400 with a 45-minute delay
			// gives 840 − 45 = 795 minutes, which is 1315.
			int maxBeforeTime = (endMinutes / 60) * 100 + (endMinutes % 60);

			Calendar calendar = StringUtils
					.serverDate(RalsaRioSession.getInstance().timestampDiff);
			// 当前时间
			int currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 100
					+ calendar.get(Calendar.MINUTE);

			// Ordering is refused only between the cutoff and the city's AM2PM time, for example
			// at 1330 with a cutoff of 1315 and AM2PM 1700.
			if (maxBeforeTime < currentTime && currentTime < amPmTime) {
				isSuccess = false;
			}
		
		}
		return isSuccess;
	}
	
	// 判断当天是否营业.true表示当天有营业时间
	public static boolean isAllowOrderDay(DSRestaurant currentDSRestaurant)
	{
		// All four times being zero means the restaurant has no hours that day.
		if (currentDSRestaurant.businessDetails.PMEndTime == 0
				&& currentDSRestaurant.businessDetails.PMStartTime == 0
				 && currentDSRestaurant.businessDetails.AMEndTime == 0
				&& currentDSRestaurant.businessDetails.AMStartTime == 0) {
			return false;
		}
		return true;
	}
	
	// 只有上午营业时间时，判断当前是否已过上午结束营业时间
	public static boolean isPmAllowOrder(DSRestaurant currentDSRestaurant)
	{
		boolean isSuccess = true;
		// Applies only when AM start and end times are set and both PM times are zero; then any
		// time later than AMEndTime refuses ordering.
		if (currentDSRestaurant.businessDetails.AMStartTime != 0)
		{
			if (currentDSRestaurant.businessDetails.AMEndTime != 0)
			{
				if (currentDSRestaurant.businessDetails.PMEndTime == 0
						&& currentDSRestaurant.businessDetails.PMStartTime == 0)
				{
					Calendar calendar = StringUtils
							.serverDate(RalsaRioSession.getInstance().timestampDiff);
					//当前时间
					int currentTime = calendar
							.get(Calendar.HOUR_OF_DAY)
							* 100
							+ calendar
									.get(Calendar.MINUTE);
					if (currentTime >
							currentDSRestaurant.businessDetails.AMEndTime)
					{
						isSuccess = false;	
					}
				}
			}
			
		}
		return isSuccess;
	}
	
	// 判断送达时间是否已超过营业结束时间,返回true表示已超过，false表示仍在营业时间内
	public static boolean isAfterPm(DSRestaurant currentRestaurant)
	{
		boolean isSuccess = true;
		HashMap<String, DSCity> allCityInfo = CityDBUtil.getCityList();
		DSCity city = allCityInfo
				.get("" + AddressUtil.getCurrentLandmarkInfo().CityID);
		
		DSArea area = (DSArea) AreaDBUtil.getAreaList()
				.get("" + AddressUtil.getCurrentLandmarkInfo().AreaId);
		int DeliveryDelay = currentRestaurant.businessDetails.DeliveryDelay;
		if (currentRestaurant.businessDetails.DeliveryDelay > area.DeliveryDelay)
		{
			DeliveryDelay = area.DeliveryDelay;
		}
		
		Calendar calendar = StringUtils
				.serverDate(RalsaRioSession.getInstance().timestampDiff);
		
		// Adds the delay to the current time in minutes and converts the sum to HHMM: 1150 plus 30
		// minutes is 740 minutes, which is 1220.
		int timemm = calendar.get(Calendar.HOUR_OF_DAY) * 60
				+ calendar.get(Calendar.MINUTE) + DeliveryDelay;
		int shippingTime = timemm / 60 * 100 + timemm % 60;
		
		// With no PM end time, the AM end times are used instead. The result is false only when
		// the delivery time is within both the restaurant's and the city's end time.
		if (currentRestaurant.businessDetails.PMEndTime == 0)
		{
			if (shippingTime <= currentRestaurant.businessDetails.AMEndTime
					&& shippingTime <= city.AMEndTime)
			{
				isSuccess = false;
			}
		}
		else
		{
			if (shippingTime <= currentRestaurant.businessDetails.PMEndTime
					&& shippingTime <= city.PMEndTime)
			{
				isSuccess = false;
			}
		}
		return isSuccess;
	}
	
}
