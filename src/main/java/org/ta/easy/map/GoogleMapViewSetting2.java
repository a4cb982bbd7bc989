package org.ta.easy.map;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Base of the map presenters: prepares the map and the API client, and moves the camera.
 */
public class GoogleMapViewSetting2 extends ContextWrapper {
    private GoogleApiClient mGoogleApiClient = null;
    private boolean mConnect = false;

    public GoogleMapViewSetting2(Context base) {
        super(base);
    }

    protected GoogleMap setSettingsMap(GoogleMap googleMap, GoogleApiClient.ConnectionCallbacks callbacks) {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(callbacks).build();
        // A connect asked for before the map was ready is made now.
        if (mConnect)
            mGoogleApiClient.connect();
        return googleMap;
    }

    protected void setSettingsCamera(GoogleMap googleMap, LatLng point, float zoom) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
    }

    protected void setGoogleApiConnect() {
        mConnect = true;
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    protected void setGoogleApiDisconnect() {
        mConnect = false;
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }
}
