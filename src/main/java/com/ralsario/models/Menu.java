/*
 * Serializable menu link entry: icon, title, URL and content text.
 */
package com.ralsario.models;

import java.io.Serializable;

public class Menu implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Icon;
	public String Title;
	public String Url;
	public String Content;
}
