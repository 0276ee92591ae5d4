/*
 * Serializable review entry: reviewer mobile and avatar, date, text, recommended food, picture,
 * VIP status, reply and quality level.
 */
package com.ralsario.models;

import java.io.Serializable;

public class JudgeBean implements Serializable {
	public String Mobile;
	public String Avatar;
	public String CreationDate;
	public String Contents;
	public String RecommendFood;
	public String Picture;
	public int VipStatus;

	public int IsReply;
	public String Reply;
	public int FoodQualityLevel;
}
