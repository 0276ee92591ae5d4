/*
 * Adds one list of tag strings to the base status and tips.
 */
package com.ralsario.models.response.body;

import java.util.List;

public class GetRemarkListBody extends BaseResponseBody {
	public List<String> Tags;//预设标签
}
