package org.ta.easy.queries.mapping;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Builds Nominatim search and reverse-geocoding URLs, each on a copy of one base builder.
 */
public class OpenStreetApi extends Api.OpenStreet {
    private Uri.Builder mBuilder = null;
    private Locale mLocale = Locale.getDefault();

    /**
     * The uri argument is not used; the host is fixed.
     */
    public OpenStreetApi(@Nullable String uri) {
        super();

        mBuilder = new Uri.Builder()
                .scheme("https")
                .encodedAuthority("nominatim.openstreetmap.org")
                .appendQueryParameter("format", "jsonv2")
                .appendQueryParameter("zoom", "18")
                .appendQueryParameter("addressdetails", "1");
    }

    /**
     * A null or empty lang falls back to the default locale's language. Call this before a getter
     * so the parameter lands in the URL.
     */
    public OpenStreetApi setLanguage(String lang) {
        mBuilder.appendQueryParameter("accept-language", (lang == null || lang.isEmpty()) ? mLocale.getLanguage() : lang);

        return this;
    }

    @Override
    public String getAutocomplete(String str) {
        // Each getter appends to a copy of mBuilder, so calls on one instance do not add up.
        return mBuilder.build().buildUpon().appendPath("search")
                .appendQueryParameter("limit", String.valueOf(1000))
                .appendQueryParameter("q", str).build().toString();
    }

    @Override
    public String getGeoCode(LatLng latLng) {
        return mBuilder.build().buildUpon().appendPath("reverse")
                .appendQueryParameter("lat", String.valueOf(latLng.latitude))
                .appendQueryParameter("lon", String.valueOf(latLng.longitude)).build().toString();
    }
}
