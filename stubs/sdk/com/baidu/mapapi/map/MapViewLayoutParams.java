// Stand-in for Baidu map's MapViewLayoutParams: a child view pinned to a map coordinate. The plain MapView
// stand-in (a FrameLayout) keeps these values and lays the child out at its top-left corner.
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapViewLayoutParams extends FrameLayout.LayoutParams {
    public enum ELayoutMode { mapMode }

    public final ELayoutMode layoutMode;
    public final LatLng position;
    public final int yOffset;

    MapViewLayoutParams(int width, int height, ELayoutMode mode, LatLng position, int yOffset) {
        super(width, height);
        this.layoutMode = mode;
        this.position = position;
        this.yOffset = yOffset;
    }

    public static class Builder {
        private int width = WRAP_CONTENT, height = WRAP_CONTENT, yOffset;
        private ELayoutMode mode = ELayoutMode.mapMode;
        private LatLng position;

        public Builder layoutMode(ELayoutMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(width, height, mode, position, yOffset);
        }
    }
}
