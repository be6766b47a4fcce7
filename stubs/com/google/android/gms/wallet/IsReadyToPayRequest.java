// Stand-in for Google Pay's readiness request (com.google.android.gms.wallet, not served): the
// Google Pay API request JSON, parsed.
package com.google.android.gms.wallet;

import org.json.JSONException;
import org.json.JSONObject;

public final class IsReadyToPayRequest {
    final JSONObject json;

    private IsReadyToPayRequest(JSONObject json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) throws JSONException {
        return new IsReadyToPayRequest(new JSONObject(json));
    }
}
