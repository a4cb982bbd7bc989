package org.ta.easy.instances;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.utils.base.ServicesTable;

/**
 * A taxi service of the "taxi_list" reply, with the fields that ServicesTable stores. The one in
 * use is set when a service is chosen.
 */
public class TaxiService {
    private static TaxiService sInstance = null;

    private final int mId;
    private final String mProtocol;
    private final String mIp;
    private final String mFormat;
    private final String mDetail;

    public TaxiService(JSONObject json) throws JSONException {
        mId = json.getInt(ServicesTable.Columns.ID);
        mProtocol = json.getString(ServicesTable.Columns.PROTOCOL);
        mIp = json.getString(ServicesTable.Columns.IP);
        mFormat = json.optString(ServicesTable.Columns.FORMAT);
        mDetail = json.optString(ServicesTable.Columns.DETAIL);
    }

    public static TaxiService getInstance() {
        return sInstance;
    }

    public static void setInstance(TaxiService service) {
        sInstance = service;
    }

    public int getId() {
        return mId;
    }

    /**
     * A new builder on the service's own address at each call, for a query to append to.
     */
    public Uri.Builder getServiceUri() {
        return Uri.parse(mProtocol + "://" + mIp).buildUpon();
    }
}
