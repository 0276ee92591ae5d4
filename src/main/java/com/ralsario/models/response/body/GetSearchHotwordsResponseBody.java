/*
 * Hot search word reply holding a list of HotwordsItems entries.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.HotwordsItems;

import java.io.Serializable;
import java.util.ArrayList;

public class GetSearchHotwordsResponseBody extends BaseResponseBody implements Serializable {

	/**
	 * A pinned serial version, so Java serialization does not compute one from the class shape.
	 */
	private static final long serialVersionUID = -5485960544640690590L;
	public ArrayList<HotwordsItems> HotwordsItems;//热搜词

}
