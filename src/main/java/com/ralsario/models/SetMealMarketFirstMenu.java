/*
 * First-level menu of the set meal market, one food category per entry; its id is the
 * FoodCatagoryID that second-level entries point back to through parentId.
 */
package com.ralsario.models;

/**
 * 套餐超市一级菜单（菜品分类）
 */
public class SetMealMarketFirstMenu {
	private int id;			// FoodCatagoryID
	private String name;
	private String nameDesc;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getNameDesc() { return nameDesc; }
	public void setNameDesc(String nameDesc) { this.nameDesc = nameDesc; }
}
