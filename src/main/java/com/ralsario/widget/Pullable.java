package com.ralsario.widget;

/**
 * Views implement this to say whether pulling down is allowed now.
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接返回false
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

}
