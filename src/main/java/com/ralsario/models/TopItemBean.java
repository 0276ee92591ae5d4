/*
 * Serializable pair of public fields holding a title and its content.
 */
package com.ralsario.models;

import java.io.Serializable;

public class TopItemBean implements Serializable {
    public String Title;
    public String Content;
}
