package org.ta.easy.instances;

import org.json.JSONObject;

/**
 * A taxi service's info, from the "info" object of its reply.
 */
public class TaxiServiceInfo {
    private final String mPrivacy;

    public TaxiServiceInfo(JSONObject json) {
        mPrivacy = json.optString("privacy");
    }

    /**
     * Whether the service gives its privacy policy.
     */
    public boolean isPrivacyAvailable() {
        return !mPrivacy.isEmpty();
    }
}
