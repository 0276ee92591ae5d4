package com.ralsario.models;

/**
 * Position/size holder for a thumbnail in the judge list; the list only creates it.
 */
public class ImageBDInfo {
}
