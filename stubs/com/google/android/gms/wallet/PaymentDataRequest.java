// Stand-in for Google Pay's payment request (com.google.android.gms.wallet, not served): the
// Google Pay API request JSON, parsed.
package com.google.android.gms.wallet;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentDataRequest {
    final JSONObject json;

    private PaymentDataRequest(JSONObject json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) throws JSONException {
        return new PaymentDataRequest(new JSONObject(json));
    }
}
