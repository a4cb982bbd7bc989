package org.ta.easy.instances;

import org.json.JSONObject;

/**
 * The saved settings; what is not saved takes its default.
 */
public class Settings {
    private final boolean mShowCarsOnMap;
    private final int mMapType;

    public Settings(JSONObject json) {
        mShowCarsOnMap = json.optBoolean("show_cars", true);
        mMapType = json.optInt("map_type", 0);
    }

    public boolean isShowCarsOnMap() {
        return mShowCarsOnMap;
    }

    /**
     * The chosen map type: 0 normal, 1 satellite, 2 terrain, 3 hybrid.
     */
    public int getMapType() {
        return mMapType;
    }
}
