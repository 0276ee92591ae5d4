/*
 * Keeps location data in SPUtil preferences under fixed keys: the GPS city name and coordinates,
 * the current and last landmarks as JSON, a history city id and a delivery address count. Readers
 * fall back to 0, "0" or a fresh DSAddressItem when a key is empty, so callers get a value instead
 * of an empty read. getDistance converts two longitude/latitude pairs into a great-circle distance
 * in metres on a sphere.
 */
package com.ralsario.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralsario.RalsarioApplication;
import com.ralsario.models.DSAddressItem;
import com.ralsario.network.JsonUtils;

public class AddressUtil {
	
	/**
	 * Equatorial radius in metres, used as the sphere radius in getDistance.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * GPS获取当前城市名称
	 * @return
	 */
	public static String getGpsLocationCityName(){
		return SPUtil.get("gpsCityName");
	}
	
	/** 当前经度 */
	public static double getGpsLongitude(){
		// Returns 0 when nothing is stored; a stored value that is not a number makes
		// Double.valueOf throw NumberFormatException.
		return StringUtils.isEmpty(SPUtil.get("gpsLongitude"))?0:Double.valueOf(SPUtil.get("gpsLongitude"));
	}
	
	/** 当前纬度 */
	public static double getGpsLatitude(){
		return StringUtils.isEmpty(SPUtil.get("gpsLatitude"))?0:Double.valueOf(SPUtil.get("gpsLatitude"));
	}
	
	/**
	 * 定位
	 */
	public static void location() {
		MapUtil.getAddress(RalsarioApplication.getInstance());
	}
	
	/**
	 * 获取坐标
	 * @param type 坐标名称（经度，纬度）
	 * @return
	 */
	public static String getCoordinates(String type){
		String coordinate = "";
		// getGpsLongitude gives 0 both for an empty key and for a stored zero, so the raw stored
		// string is used then. The empty check below turns an unset coordinate, or any other type
		// name, into "0". For example, a stored "116.4" returns "116.4".
		if(TextUtils.equals(type, "gpsLongitude")){
			if(AddressUtil.getGpsLongitude() == 0){
				coordinate = SPUtil.get("gpsLongitude");
			}else{
				coordinate = "" + AddressUtil.getGpsLongitude();
			}
		}else if(TextUtils.equals(type, "gpsLatitude")){
			if(AddressUtil.getGpsLatitude() == 0){
				coordinate = SPUtil.get("gpsLatitude");
			}else{
				coordinate = "" + AddressUtil.getGpsLatitude();
			}
		}
		coordinate = TextUtils.isEmpty(coordinate) ? "0" : coordinate;
		return coordinate;
	}
	
	/**
	 * 保存完整的当前位置信息
	 */
	public static void setCurrentLandmarkInfo(Context mContext, DSAddressItem ralsarioLandmark) {
		// lastLandmark is overwritten only by landmarks with a nonzero CityID, while
		// currentLandmark always takes the new value. ralsarioLandmark must not be null.
		if (0 != ralsarioLandmark.CityID) {
			SPUtil.put("lastLandmark",
					JsonUtils.objectToJson(ralsarioLandmark));
		}
		SPUtil.put("currentLandmark",
				JsonUtils.objectToJson(ralsarioLandmark));
	}

	/**
	 * 获取完整的当前位置信息
	 */
	public static DSAddressItem getCurrentLandmarkInfo() {
		// Missing or unparsable JSON yields a fresh DSAddressItem rather than an exception.
		String strLandmark = SPUtil.get("currentLandmark");
		DSAddressItem ralsarioEntity = null;
		if (TextUtils.isEmpty(strLandmark)) {
			ralsarioEntity = new DSAddressItem();
		} else {
			try {
				ralsarioEntity = JsonUtils.jsonToObject(strLandmark,
						DSAddressItem.class);
			} catch (Exception e) {
				ralsarioEntity = new DSAddressItem();
			}
		}
		return ralsarioEntity;
	}

	/**
	 * 获取最后一次设置的位置信息.
	 */
	public static DSAddressItem getLastLandmarkInfo() {
		// Uses the same fallback as getCurrentLandmarkInfo, but reads the copy that is written
		// only for landmarks with a nonzero CityID.
		String strLandmark = SPUtil.get("lastLandmark");
		DSAddressItem ralsarioEntity = null;
		if (TextUtils.isEmpty(strLandmark)) {
			ralsarioEntity = new DSAddressItem();
		} else {
			try {
				ralsarioEntity = JsonUtils.jsonToObject(strLandmark,
						DSAddressItem.class);
			} catch (Exception e) {
				ralsarioEntity = new DSAddressItem();
			}
		}
		return ralsarioEntity;
	}
	
	// 参数是角度，返回值是弧度
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
	
	/**
	 * 计算2点之间距离(米)
	 */
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		
		// 角度转换成弧度
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double radLon1 = rad(lon1);
		double radLon2 = rad(lon2);
		
		// Latitude becomes an angle measured from the north pole: 30°N becomes π/2 − 0.524 ≈ 1.047
		// rad, and 30°S becomes π/2 + 0.524 ≈ 2.094 rad.
		if (radLat1 < 0) {
			radLat1 = Math.PI / 2 + Math.abs(radLat1);// 南纬
		} else if (radLat1 > 0) {
			radLat1 = Math.PI / 2 - Math.abs(radLat1);// 北纬
		}
		// Negative longitude is moved into the range 0..2π; for example, 90°W becomes 2π − π/2 =
		// 3π/2.
		if (radLon1 < 0) {
			radLon1 = Math.PI * 2 - Math.abs(radLon1);// 西经
		}
		if (radLat2 < 0) {
			radLat2 = Math.PI / 2 + Math.abs(radLat2);// 南纬
		} else if (radLat2 > 0) {
			radLat2 = Math.PI / 2 - Math.abs(radLat2);// 北纬
		}
		if (radLon2 < 0) {
			radLon2 = Math.PI * 2 - Math.abs(radLon2);// 西经
		}
		// 从地心到地球表面该点的距离
		double x1 = EARTH_RADIUS * Math.cos(radLon1) * Math.sin(radLat1);
		double y1 = EARTH_RADIUS * Math.sin(radLon1) * Math.sin(radLat1);
		double z1 = EARTH_RADIUS * Math.cos(radLat1);
		double x2 = EARTH_RADIUS * Math.cos(radLon2) * Math.sin(radLat2);
		double y2 = EARTH_RADIUS * Math.sin(radLon2) * Math.sin(radLat2);
		double z2 = EARTH_RADIUS * Math.cos(radLat2);
		
		// D is the straight chord between the two points. The law of cosines, with two sides of
		// length R, gives the central angle theta, and theta × R is the arc in metres. Points 90°
		// apart give D = R√2, so cos theta = 0, theta = π/2 and the distance ≈ 10,018,754 m.
		double D = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
				+ (z1 - z2) * (z1 - z2));
		// 余弦定理求夹角
		double theta = Math.acos((EARTH_RADIUS * EARTH_RADIUS + EARTH_RADIUS
				* EARTH_RADIUS - D * D)
				/ (2 * EARTH_RADIUS * EARTH_RADIUS));
		
		return theta * EARTH_RADIUS;
	}

	/**
	 * 历史餐厅的餐厅城市id
	 * 
	 * @param cityId
	 */
	public static void setHistoryRestaurantAreaId(int cityId) {
		SPUtil.put("historyRestaurantCityId", cityId);
	}

	/**
	 * 获取历史餐厅的餐厅城市id
	 * 
	 * @return
	 */
	public static int getHistoryRestaurantAreaId() {
		return SPUtil.getInt("historyRestaurantCityId");
	}
	
	/**
	 * 设置用户地址的个数
	 * 
	 * @param size
	 *            地址个数
	 */
	public static void setDevilveryAddressNum(int size) {
		SPUtil.put("DeliveryAddressNum", size);
	}
	
	/**
	 * 获取是否存在用户配送地址
	 * 
	 * @return
	 */
	public static boolean isExistDevilerAddress() {
		// Any nonzero stored count, including a negative one, counts as an existing address.
		int addressNum = SPUtil.getInt("DeliveryAddressNum");
		return addressNum != 0;// true 代表存在配送地址
	}
}
