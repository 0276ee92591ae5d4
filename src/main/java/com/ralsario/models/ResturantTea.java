/*
 * Name and picture read from the TeaItems object of the area restaurant reply.
 */
package com.ralsario.models;

public class ResturantTea {
	public String Name;
	public String Picture;
}
