/*
 * Serializable share content: title, text, url and picture.
 */
package com.ralsario.models;

import java.io.Serializable;

public class ShareItem implements Serializable
{
    private static final long serialVersionUID = -5257814141907657966L;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String sharePic;
}
