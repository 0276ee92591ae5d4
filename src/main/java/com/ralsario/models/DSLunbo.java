/*
 * Banner entry with picture, URL, date range, frequency and share flag; its share list starts
 * empty.
 */
package com.ralsario.models;

import java.util.ArrayList;
import java.util.List;

public class DSLunbo {
	public String Name;
	public String Picture;
	public String Catagory;
	public String URL;
	public String DateStart;
	public String DateEnd;
	public int Frequency;
	public int IsShare;
	public List<Share> share = new ArrayList<Share>();
}
