// Stand-in for Google Maps' Marker: a marker on a map's list, with its position and info window.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final String title;
    private LatLng position;
    private boolean infoWindowShown;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        title = options.title;
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void remove() {
        map.remove(this);
    }

    @Override
    public String toString() {
        return "Marker[" + title + " at " + position + (infoWindowShown ? ", info shown" : "") + "]";
    }
}
