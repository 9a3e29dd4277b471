// Stand-in for Google Maps' Marker (play-services-maps is not served for the support library): the options it was added with, plus visibility.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String id;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean visible = true;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        map.removeMarker(this);
    }

    /**
     * The adapter's view is discarded here, so nothing opens, whereas Google Maps shows the info
     * window on the map.
     */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
