/*
 * Builds Nominatim-style search and reverse-geocoding URLs against a server address the caller
 * supplies. The constructor fixes the base address and adds format, zoom and addressdetails.
 * setLanguage adds accept-language to that shared base, so only URLs built after it carry the
 * language. Each getter works on a copy of the base.
 */
package org.ta.easy.queries.mapping;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class OpenStreetCustomApi extends Api.OpenStreetCustom {
    private Uri.Builder mBuilder = null;
    private Locale mLocale = Locale.getDefault();

    public OpenStreetCustomApi(@NonNull String uri) {
        super();

        // uri may carry its own path and query. search or reverse is appended after that path, so
        // a base path of /api becomes /api/search or /api/reverse.
        mBuilder = Uri.parse(uri)
                .buildUpon()
                .appendQueryParameter("format", "jsonv2")
                .appendQueryParameter("zoom", "18")
                .appendQueryParameter("addressdetails", "1");
    }

    public OpenStreetCustomApi setLanguage(String lang) {
        // Each call adds one more accept-language to the shared base instead of replacing the
        // previous one. A null or empty lang falls back to the device locale's language code, such
        // as "en".
        mBuilder.appendQueryParameter("accept-language", (lang == null || lang.isEmpty()) ? mLocale.getLanguage() : lang);

        return this;
    }

    @Override
    public String getAutocomplete(String str) {
        // Each getter builds on a copy of the base, so calls on one instance do not add up.
        return mBuilder.build().buildUpon().appendPath("search")
                .appendQueryParameter("limit", String.valueOf(1000))
                .appendQueryParameter("q", str).build().toString();
    }

    @Override
    public String getGeoCode(LatLng latLng) {
        // lat and lon are written with String.valueOf, so a coordinate such as 50.4501 keeps its
        // full decimal form.
        return mBuilder.build().buildUpon().appendPath("reverse")
                .appendQueryParameter("lat", String.valueOf(latLng.latitude))
                .appendQueryParameter("lon", String.valueOf(latLng.longitude)).build().toString();
    }
}
