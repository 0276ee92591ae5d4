/*
 * Plain holder for one user's account details: phone, name, gender, points, balance, payment
 * amounts, avatar, VIP state and coupon count, all kept as strings. Each field is public and also
 * has a getter and setter, so reading the field directly or calling the accessor reaches the same
 * value. It can be built empty and filled through setters, or filled all at once by the
 * twelve-argument constructor.
 */
package com.ralsario.db.greenmodel;

public class User {

    public String mobile;
    public String userName;  
    public String gender;  
    /* 用户积分 */
    public String Point; 
    
    /*用户余额*/
    public String Balance;
    
   public String BalancePayment;
   
   public String PaymentNotifyAmount;
   public String Avatar;
   public String VipEffectiveStatus;
   public String VipEffectiveTips;
   
   public String CouponNum;
   public String VipStatus;
   
   
	public String getVipStatus() {
	return VipStatus;
}
/**
 * The parameter is the lowercase vipStatus, so the bare name VipStatus below resolves to the
 * field; the same case difference lets the other capitalized setters assign without this.
 */
public void setVipStatus(String vipStatus) {
	VipStatus = vipStatus;
}
	public String getCouponNum() {
	return CouponNum;
}
public void setCouponNum(String couponNum) {
	CouponNum = couponNum;
}
	public String getVipEffectiveTips() {
	return VipEffectiveTips;
}
public void setVipEffectiveTips(String vipEffectiveTips) {
	VipEffectiveTips = vipEffectiveTips;
}
	public String getVipEffectiveStatus() {
	return VipEffectiveStatus;
}
public void setVipEffectiveStatus(String vipEffectiveStatus) {
	VipEffectiveStatus = vipEffectiveStatus;
}
	public String getAvatar() {
	return Avatar;
}
public void setAvatar(String avatar) {
	Avatar = avatar;
}

	public String getPaymentNotifyAmount() {
	return PaymentNotifyAmount;
}
public void setPaymentNotifyAmount(String paymentNotifyAmount) {
	PaymentNotifyAmount = paymentNotifyAmount;
}

	public String getBalancePayment() {
	return BalancePayment;
}
public void setBalancePayment(String balancePayment) {
	BalancePayment = balancePayment;
}

		public String getBalance() {
	return Balance;
}
public void setBalance(String balance) {
	Balance = balance;
}
		public String getPoint() {
	return Point;
}
public void setPoint(String point) {
	Point = point;
}
		public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
   public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	/**
	 * Parameter names match field names exactly, so each assignment needs this. to reach the
	 * field; arguments are positional, so swapping two strings of the same type goes unnoticed.
	 */
	public User(String mobile, String userName, String gender, String Point, String Balance, String BalancePayment,
			String PaymentNotifyAmount, String Avatar, String VipEffectiveStatus, String VipEffectiveTips,
			String CouponNum, String VipStatus) {
		this.mobile = mobile;
		this.userName = userName;
		this.gender = gender;
		this.Point = Point;
		this.Balance = Balance;
		this.BalancePayment = BalancePayment;
		this.PaymentNotifyAmount = PaymentNotifyAmount;
		this.Avatar = Avatar;
		this.VipEffectiveStatus = VipEffectiveStatus;
		this.VipEffectiveTips = VipEffectiveTips;
		this.CouponNum = CouponNum;
		this.VipStatus = VipStatus;
	}
  /**
   * Leaves every field null until a setter or direct assignment fills it.
   */
  public User() {
  }
   
}
