/*
 * Holds an app update's download URL, version, upgrade log and integer forced-update flag.
 */
package com.ralsario.models;

public class APKInfo {

	public String URL;
	
	public String Version;

	public String UpgradeLog;

	public int IsForced;

}
