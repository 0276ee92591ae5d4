package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DSFood implements Serializable {
	private static final long serialVersionUID = 1978644356L;

	// 菜ID
	public int FoodID;
	// 类别ID
	public int FoodCatagoryID;
	// 是否售罄 1-是 0-否
	public int SoldOut;
	// 是否被预加载信息
	public int HighLighted;
	// 是否现场制作 1-是 0-否
	public int OnSite;
	// 菜名
	public String Name;
	// 价格
	public float Price;
	// 单位
	public String Unit;
	// 图片
	public String Picture;
	// 00:00:00
	public int CountDown;
	// 大图片
	public String BigPicture;
	// 菜单简介
	public String Remark;
	// 标签
	public List<FoodTags> Tags = new ArrayList<FoodTags>();
	// 1-单品 2-商品 3-套餐 4-虚拟菜品【打包费之类】 5-个性商品
	public int FoodType;
	// 月售量
	public float SalesVolume;
	// 起售量
	public float MinOrderQuantity;
	// 餐厅ID
	public int restaurantID;
	// 开售时间
	public long SaleStartTime;
	//赞：0-未赞 1-已赞
	public int HasPraised;
	//点赞总量
	public int MemberPraiseTotal;
	/**
	 * Float quantities allow decimals such as 0.5; SupportFloatQuantity marks foods allowing that.
	 */
	public float Quantity;
	/**
	 * LinkEnable is a String here, while other models hold it as an int.
	 */
	public String LinkEnable;
	public String LinkUrl;
	public float MaxQuantity;//最大购买量（个人），不是库存
	public String selectName;
	
	public int Ranking;
	public int SupportFloatQuantity;// 支持精确到小数
	// 打包盒
	public int PackagingBoxID;
	/**
	 * Box quantity is a float, matching the food Quantity type.
	 */
	public float PackagingBoxQuantity;
	public int IsAdditionFood;// 是否加价购菜品，1:是
 }
