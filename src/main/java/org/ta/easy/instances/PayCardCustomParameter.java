package org.ta.easy.instances;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * From the "get_rivhit_card" object: the verification id and the address that the card details
 * are posted to.
 */
public class PayCardCustomParameter {
    private final int mId;
    private final Uri mUrl;

    public PayCardCustomParameter(JSONObject json) throws JSONException {
        mId = json.getInt("verification_id");
        mUrl = Uri.parse(json.getString("url"));
    }

    public int getId() {
        return mId;
    }

    public Uri getUrl() {
        return mUrl;
    }
}
