/*
 * Common base for every reply body here, holding a status code and two tip strings that subclasses
 * inherit.
 */
package com.ralsario.models.response.body;

import java.io.Serializable;

public class BaseResponseBody implements Serializable {
	public int Status;
	public String Tips;
	public String UpgradeTips;
}
