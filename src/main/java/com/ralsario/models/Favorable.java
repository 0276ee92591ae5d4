/*
 * Serializable discount entry holding a mode code and its display text.
 */
package com.ralsario.models;

import java.io.Serializable;

public class Favorable implements Serializable {
	public int Mode; // 模式；0无优惠（不显示）；1减运费；2折扣；3折扣减现金；4捐赠的；5捐赠几个礼物(app逻辑除了这个5其他类型都按4处理)
	public String Description; // 【注意：即使mode=0，也会有Description，需要过滤】

}
