/*
 * Name and picture read from the PackageItems object of the area restaurant reply.
 */
package com.ralsario.models;

public class ResturantPackage {
	public String Name;
	public String Picture;
}
