/*
 * Serializable share link with type, title, content, url, picture and a validity window.
 */
package com.ralsario.models;

import java.io.Serializable;

//分享的链接
public class Share implements Serializable {
    private static final long serialVersionUID = 1L;

    public int shareType;//活动分享类型
    public String shareTitle;//分享标题
    public String shareContent;//分享内容
    public String shareUrl;//分享链接
    public String sharePic;//分享图片
    // 有效性
    public String shareValidityStart;
    public String shareValidityEnd;
}
