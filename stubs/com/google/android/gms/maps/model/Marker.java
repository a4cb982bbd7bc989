package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Play services' Marker (not served here): a marker on a map, kept in its map's marker list. */
public final class Marker {
    private final List<Marker> owner;
    private final BitmapDescriptor icon;
    private LatLng position;

    /** Used by GoogleMap.addMarker; owner is the map's own marker list, which this marker is added to. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.icon = options.getIcon();
        this.position = options.getPosition();
        owner.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        owner.remove(this);
    }
}
