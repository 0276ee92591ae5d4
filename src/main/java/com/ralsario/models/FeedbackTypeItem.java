/*
 * Feedback category as a description and an id, both set through the constructor.
 */
package com.ralsario.models;

public class FeedbackTypeItem {
	public String Desc;
	public int Id;

	public FeedbackTypeItem(String Desc, int Id) {
		this.Desc = Desc;
		this.Id = Id;
	}
}
