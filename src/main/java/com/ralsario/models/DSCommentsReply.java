/*
 * Pairs one comment with one restaurant reply; neither is created by default.
 */
package com.ralsario.models;

public class DSCommentsReply {
	public DSComments dsComments;
	// 假定只有一个回复
	public DSReply dsReply;

}
