/*
 * Search hot word with city, area and restaurant ids and link settings.
 */
package com.ralsario.models;

public class HotwordsItems {
	public String  Name; //热词名称
	public int CityID;
	public int AreaID;
	public int RestaurantID;
	public int LinkEnable;//搜索栏热词跳转点击功能判断
	public String LinkUrl;//搜索栏跳转Url
}
