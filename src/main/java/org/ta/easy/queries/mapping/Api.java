package org.ta.easy.queries.mapping;

import com.google.android.gms.maps.model.LatLng;

/**
 * A geocoder's addresses: search by text and reverse geocoding of a point.
 */
public abstract class Api {
    public abstract String getAutocomplete(String str);

    public abstract String getGeoCode(LatLng latLng);

    public abstract static class OpenStreet extends Api {
    }

    public abstract static class OpenStreetCustom extends Api {
    }

    public abstract static class Yandex extends Api {
        /**
         * The address that looks up free text.
         */
        public abstract String getIncomplete(String place);
    }
}
