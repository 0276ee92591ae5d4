/*
 * Second-level entry: one dish under a category, joined to its first-level menu by parentId; name
 * can be set but has no getter.
 */
package com.ralsario.models;

/**
 * 套餐超市二级菜单（分类下的菜品）
 */
public class SetMealMarketSecondMenu {
	private int parentId;	// 所属分类 FoodCatagoryID
	private String name;
	private DSFood food;

	public int getParentId() { return parentId; }
	public void setParentId(int parentId) { this.parentId = parentId; }
	public void setName(String name) { this.name = name; }
	public DSFood getFood() { return food; }
	public void setFood(DSFood food) { this.food = food; }
}
