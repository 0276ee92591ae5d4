/*
 * Text content with a title and body, both Strings.
 */
package com.ralsario.models;

public class WeChat
{
    public String Title;
    public String Contents;
}
