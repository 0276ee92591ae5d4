/*
 * Serializable user comment: quality and service levels, text, images, restaurant name and liked
 * dishes. Tag fields are kept both as raw strings and as lists.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DSComments implements Serializable {
	private static final long serialVersionUID = -1660067963482707980L;

	/**
	 * 餐厅评论Tags
	 */
	public String ServiceTags;
	/**
	 * List form of ServiceTags; it starts empty, and nothing in this class fills it from the
	 * string.
	 */
	public ArrayList<String> serviceTagsList = new ArrayList<String>();

	/**
	 *QualityLevel:0-未评价，1-差评，2-中评，3-好评
	 */
	public int QualityLevel;
	/**
	 * ServiceLevel:0-未评价，1-差评，2-中评，3-好评
	 */
	public int ServiceLevel;

	/**
	 * 外卖评论Tags
	 */
	public String FoodTags;
	public ArrayList<String> foodTagsList = new ArrayList<String>();
	/**
	 * 用户文字评论
	 */
	public String Contents;

	/**
	 * 用户评论图片
	 */
	public String Images;

	/**
	 * 用户评论的餐厅名
	 */
	public String RestName;

	/**
	 * 用户评论喜欢的菜
	 */
	public String Likes;

	public ArrayList<CommentFood> likedishsList = new ArrayList<CommentFood>();
}
