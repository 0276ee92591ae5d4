/*
 * Serializable pre-order slot list: one date string and the time strings offered on it.
 */
package com.ralsario.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PreOrderTimeItems implements Serializable {

    private static final long serialVersionUID = 1757679990472087907L;
    public String date;
    /**
     * Null until assigned, unlike the lists in OrderDetail.
     */
    public ArrayList<String> time;
}
