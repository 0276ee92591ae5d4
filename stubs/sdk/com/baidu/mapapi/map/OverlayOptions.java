// Stand-in for Baidu map's OverlayOptions: what is added to the map (markers, lines).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
