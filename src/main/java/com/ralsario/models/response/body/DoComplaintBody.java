/*
 * Adds no fields, so a complaint reply carries only the base status and tips.
 */
package com.ralsario.models.response.body;

public class DoComplaintBody extends BaseResponseBody{
	
}
