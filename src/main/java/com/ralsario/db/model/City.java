/*
 * Supplies the city table's name and its 22 column names as public static strings, all of which
 * RalsaRioDatabase turns into TEXT columns. The values are the SQL identifiers themselves.
 * Renaming one therefore changes the column only in files where the table is built anew, such as a
 * new install or a call to deleteANDCreateCityTable, because an existing table is left as it is by
 * CREATE TABLE IF NOT EXISTS.
 */
package com.ralsario.db.model;

public class City {
	public static String tableName = "city";
	public static String						cityID					= "cityID";
	public static String						name					= "name";
	public static String						pinyin					= "pinyin";
	public static String						servicePhone			= "servicePhone";

	public static String               amStartTime	= "amStartTime";
	public static String               amEndTime	= "amEndTime";
	public static String               pmStartTime	= "pmStartTime";
	public static String               pmEndTime	= "pmEndTime";
	
	public static String						deliveryDelay			= "deliveryDelay";
	public static String						am2pm					= "am2pm";
	public static String						deliveryCost			= "deliveryCost";
	public static String						costThreshold			= "costThreshold";
	public static String						code					= "code";
	public static String						timestampDiff			= "timestampDiff";
	public static String						isOpening				= "isOpening";
	public static String						pausePrompt				= "pausePrompt";
	public static String						complaintPhone			= "complaintPhone";
	public static String                       serviceHotline          = "serviceHotline";
	public static String                       restaurantSearchKeyword          = "restaurantSearchKeyword";
	public static String                       foodSearchKeyword          = "foodSearchKeyword";
	public static String                      servicePhonebjsh		= "servicePhonebjsh";
	public static String                       salePhonebjsh          = "salePhonebjsh";

}
