package com.ralsario.models;

//成功H5
public class SuccessH5 {
    public String Url;
    /**
     * Width and Height are strings; parse them before any numeric use.
     */
    public String Width;     // 图片的宽度
    public String Height; // 图片的高度
}
