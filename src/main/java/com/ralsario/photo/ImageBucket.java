/*
 * Plain holder for one album directory's name, image list and count.
 */
package com.ralsario.photo;

import java.util.List;

/**
 * 相册
 */
public class ImageBucket {  
      public int count = 0;  
      //相册中某一个符合条件的目录
      public String bucketName;  
      public List<ImageItem> imageList;  
}
