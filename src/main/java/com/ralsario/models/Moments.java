/*
 * Title and contents text for sharing to Moments.
 */
package com.ralsario.models;

public class Moments {
	public String Title;
	public String Contents;
}
