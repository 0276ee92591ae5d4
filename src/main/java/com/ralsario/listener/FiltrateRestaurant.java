/*
 * Callback contract that receives three integer filter choices: Sort, TypeId and Rank.
 */
package com.ralsario.listener;

public interface FiltrateRestaurant {
	void doFiltrate(int Sort,int TypeId,int Rank);
}
