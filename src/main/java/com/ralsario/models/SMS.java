/*
 * Text message content: body and title, both Strings.
 */
package com.ralsario.models;

public class SMS
{
    public String Contents;
    public String Title;
}
