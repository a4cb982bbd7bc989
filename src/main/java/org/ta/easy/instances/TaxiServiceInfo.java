package org.ta.easy.instances;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A taxi service's info, from the "info" object of its reply.
 */
public class TaxiServiceInfo {
    private final String mPrivacy;
    private final List<String> mPhones = new ArrayList<>();

    public TaxiServiceInfo(JSONObject json) {
        mPrivacy = json.optString("privacy");
        JSONArray phones = json.optJSONArray("phones");
        for (int i = 0; phones != null && i < phones.length(); i++) {
            mPhones.add(phones.optString(i));
        }
    }

    /**
     * Whether the service gives its privacy policy.
     */
    public boolean isPrivacyAvailable() {
        return !mPrivacy.isEmpty();
    }

    public List<String> getPhones() {
        return mPhones;
    }

    public boolean isPhonesEmpty() {
        return mPhones.isEmpty();
    }
}
