package com.google.android.gms.maps;

/** Stand-in for Google Play services' OnMapReadyCallback (not served here): told when a map can be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
