/*
 * Serializable holder for one album photo: its id, full-size and thumbnail paths, and a selection
 * flag that starts false.
 */
package com.ralsario.photo;

import java.io.Serializable;

/**
 * 相册中的一张照片
 */
public class ImageItem  implements Serializable{
	private static final long	serialVersionUID	= 1L;
	public String imageId;  
	//图片原尺寸
    public String imagePath;  
    //图片小的缩略图
    public String thumbnailPath;  
	public boolean isSelected = false;  
	          
}
