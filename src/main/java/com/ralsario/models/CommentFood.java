/*
 * Serializable name and id pair for a dish the commenter marked as liked.
 */
package com.ralsario.models;

import java.io.Serializable;

public class CommentFood implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 评论喜欢的菜名称
     */
    public String FoodName;

    /**
     * 评论喜欢的菜ID
     */
    public String FoodID;

}
