/*
 * Maps the settings' map type index onto the GoogleMap type constants.
 */
package org.ta.easy.map;

import com.google.android.gms.maps.GoogleMap;

/**
 * Sets the map's type from the settings' map type.
 */
public class ChooserMap {
    private static final int[] TYPES = { GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID };

    private final GoogleMap mGoogleMap;
    private final int mMapType;

    public ChooserMap(GoogleMap googleMap, int mapType) {
        mGoogleMap = googleMap;
        mMapType = mapType;
    }

    public void chooserMap() {
        // An index outside 0 to 3 falls back to normal. For example, 3 gives hybrid and 7 gives
        // normal.
        mGoogleMap.setMapType(mMapType >= 0 && mMapType < TYPES.length ? TYPES[mMapType] : GoogleMap.MAP_TYPE_NORMAL);
    }
}
