// Stand-in for the Baidu map SDK's Marker (not served by any registry here): an icon at a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) { this.position = position; this.icon = icon; }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
}
