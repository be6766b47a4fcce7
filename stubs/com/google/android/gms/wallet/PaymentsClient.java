// Stand-in for Google Pay's payments client (com.google.android.gms.wallet, not served). The wallet
// holds no card: it answers not ready, and its payment sheet comes back cancelled, unless a test's
// own call sets the card it pays with (setPaidResult). A request the sheet can't read fails with
// DEVELOPER_ERROR.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsClient {
    private static volatile String paidNetwork;
    private static volatile String paidToken;

    PaymentsClient() {
    }

    /** Test part: the card (network, gateway token; null token: none) the wallet pays with; null network: none. */
    public static void setPaidResult(String cardNetwork, String token) {
        paidNetwork = cardNetwork;
        paidToken = token;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        try {
            return Tasks.forResult(cardMethod(request.json) != null);
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, e.getMessage())));
        }
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        try {
            JSONObject card = cardMethod(request.json);
            JSONObject transaction = request.json.getJSONObject("transactionInfo");
            transaction.getString("totalPrice");
            transaction.getString("currencyCode");
            if (card == null) {
                return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
            }
            JSONObject tokenization = new JSONObject()
                    .put("type", card.getJSONObject("tokenizationSpecification").getString("type"))
                    .put("token", paidToken);
            JSONObject method = new JSONObject().put("type", "CARD")
                    .put("info", new JSONObject().put("cardNetwork", paidNetwork))
                    .put("tokenizationData", tokenization);
            return Tasks.forResult(new PaymentData(new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)
                    .put("paymentMethodData", method).toString()));
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, e.getMessage())));
        }
    }

    /** The request's CARD method that allows the wallet's card network, or null. */
    private static JSONObject cardMethod(JSONObject request) throws JSONException {
        JSONArray methods = request.getJSONArray("allowedPaymentMethods");
        for (int i = 0; i < methods.length(); i++) {
            JSONObject method = methods.getJSONObject(i);
            if (!"CARD".equals(method.getString("type"))) {
                continue;
            }
            JSONArray networks = method.getJSONObject("parameters").getJSONArray("allowedCardNetworks");
            for (int j = 0; j < networks.length(); j++) {
                if (networks.getString(j).equals(paidNetwork)) {
                    return method;
                }
            }
        }
        return null;
    }
}
