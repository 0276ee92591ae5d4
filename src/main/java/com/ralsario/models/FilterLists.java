/*
 * Titled group of Filtrate options with a GetType code; the list starts empty.
 */
package com.ralsario.models;

import java.util.ArrayList;

public class FilterLists {

	public String Title;
	public ArrayList<Filtrate> Items=new ArrayList<Filtrate>();
	public int GetType;
	

}
