/*
 * Filter option with icons, name, type id, restaurant count, login flag and nested SubItems, which
 * stay null until assigned.
 */
package com.ralsario.models;

import java.util.ArrayList;

public class Filtrate {
	/**
	 * 图标
	 */
	public String Icon;
	/**
	 * 名称
	 */
	public String Name;
	/**
	 * 类型ID
	 */
	public int TypeID;
	/**
	 * 对应餐厅数
	 */
	public int RestaurantsTotal;
	/**
	 * 选中后图标
	 */
	public String SelectedIcon;
	/**
	 * 子类型
	 */
	public ArrayList<SubItems> SubItems;
	/**
	 * 是否需要登录
	 */
	public int NeedLogin;

}
