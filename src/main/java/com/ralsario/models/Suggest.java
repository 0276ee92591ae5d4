package com.ralsario.models;

/**
 * 搜索联想词
 */
public class Suggest {
	public String Type;			// shop：门店，word：关键词
	public String SuggestWord;	// 带高亮标记的 HTML
}
