package com.ralsario.models;

/**
 * One cart line. Quantity and PackagingQuantity are floats, so a fractional amount such as 0.5 can
 * be stored.
 */
public class DSCartItem {
	/**
	 * 是否支持小数购买
	 */
	public int SupportFloatQuantity;

	/** 菜品ID */
	public int FoodID;

	/** 菜品分类ID */
	public int FoodCatagoryID;

	/** 菜品名称 */
	public String Name;

	/** 价格 */
	public float Price;

	/** 数量 */
	public float Quantity;

	/** 单位 */
	public String Unit;

	/** 备注 */
	public String Remark;

	// 是否包装盒
	public int IsPackagingBox;

	// 打包盒数量
	public float PackagingQuantity;

	public int packagingBoxID;
}
