/*
 * Builds URLs for the Yandex geocoder over http: reverse geocoding from a point, forward geocoding
 * from free text, and a deprecated search URL on another host. setLanguage adds lang to the shared
 * base, and each getter works on a copy of that base. Because of this, lang reaches only the URLs
 * built after setLanguage is called.
 */
package org.ta.easy.queries.mapping;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Builds Yandex geocoder URLs, each on a copy of one base builder whose base path is "1.x/".
 */
public class YandexApi extends Api.Yandex {
    private Uri.Builder mBuilder = null;
    private Locale mLocale = Locale.getDefault();

    public YandexApi(@Nullable String key) {
        super();

        mBuilder = new Uri.Builder()
                .scheme("http")
                .encodedAuthority("geocode-maps.yandex.ru")
                .appendEncodedPath("1.x/");
    }

    public YandexApi setLanguage(String lang) {
        // A null or empty lang uses the device locale's language code. Each call appends one more
        // lang value to the base.
        mBuilder.appendQueryParameter("lang", (lang == null || lang.isEmpty()) ? mLocale.getLanguage() : lang);

        return this;
    }

    @Override
    @Deprecated
    public String getAutocomplete(String str) {
        // Swaps the host to search-maps.yandex.ru on a copy of the base, so a lang set earlier
        // carries over. The text is the search query, and type=geo is fixed.
        return mBuilder.build().buildUpon().encodedAuthority("search-maps.yandex.ru")
                .appendEncodedPath("v1/")
                .appendQueryParameter("text", str)
                .appendQueryParameter("type", "geo")
                .build().toString();
    }

    @Override
    public String getGeoCode(LatLng latLng) {
        // The geocode value puts longitude first, then latitude, joined by a comma; lat 55.75 and
        // lng 37.62 give geocode=37.62,55.75. results=1 keeps a single match.
        return mBuilder.build().buildUpon().appendQueryParameter("format", "json")
                .appendQueryParameter("results", "1")
                .appendQueryParameter("geocode", String.format("%1$s,%2$s",
                        latLng.longitude, latLng.latitude))
                .build().toString();
    }

    @Override
    public String getIncomplete(String place) {
        // place is free text; results=1 asks for a single match.
        return mBuilder.build().buildUpon().appendQueryParameter("format", "json")
                .appendQueryParameter("results", "1")
                .appendQueryParameter("geocode", place)
                .build().toString();
    }
}
