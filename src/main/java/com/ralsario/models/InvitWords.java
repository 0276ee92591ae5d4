/*
 * Groups invite text for three channels: SMS, WeChat and Moments.
 */
package com.ralsario.models;

public class InvitWords {
	public SMS SMS;
	public WeChat WeChat;
	public Moments Moments;
}
