/*
 * Serializable single search word; no explicit serialVersionUID, so the JVM computes one from the
 * class.
 */
package com.ralsario.models;

import java.io.Serializable;

public class SearchWord implements Serializable
{
    public String SearchWordName;
}
