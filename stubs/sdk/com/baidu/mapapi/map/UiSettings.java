// Stand-in for Baidu map's UiSettings: gesture switches, kept as set.
package com.baidu.mapapi.map;

public class UiSettings {
    public boolean rotateGesturesEnabled = true;
    public boolean overlookingGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }
}
