package com.google.android.gms.maps.model;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Google Play services' Polyline (not served here): a line on a map, kept in its map's line list. */
public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private float zIndex;
    private int color = Color.BLACK;

    /** Used by GoogleMap.addPolyline; owner is the map's own line list, which this line is added to. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        owner.add(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        owner.remove(this);
    }
}
