/*
 * Message entry with read flag, times, title, summary, icon, URL, type and id.
 */
package com.ralsario.models;

public class MessageDetail {
    public int HasRead;
    public String ShowTime;
    public String CreateTime;
    public String Title;
    public String Summary;
    public String Icon;
    public String Url;
    public int Type;
    public int MsgID;
}
