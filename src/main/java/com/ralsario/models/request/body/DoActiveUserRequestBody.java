/*
 * Plain holder of device and client descriptors, all of them Strings, sent when activating a user.
 */
package com.ralsario.models.request.body;

/**
 * 激活用户消息体
 * 
 */
public class DoActiveUserRequestBody {

	public String DeviceMark;

	public String Manufacturer;
	
	public String PhoneType;

	public String Model;

	public String OS;

	public String Terminal;

	public String Application;
}
