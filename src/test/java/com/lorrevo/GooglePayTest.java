/*
 * Drives GooglePayModule through AppHost as JS would. Each test first sets the TEST environment,
 * then calls isReadyToPay or requestPayment, collects the answer in an AppHost.Result and drains
 * the main looper so queued work has finished. What the wallet holds comes only from
 * PaymentsClient.setPaidResult, a static setting that the @After hook clears. Readiness, cancel,
 * success and each kind of rejection follow from that setting and from the request's fields.
 */
package com.lorrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.android.gms.wallet.PaymentsClient;
import com.lorrevo.googlepay.GooglePayModule;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * Module under test, rebuilt on a new AppHost before every test.
     */
    private GooglePayModule pay;

    @Before
    public void setEnvironment() throws Exception {
        pay = new AppHost().module(GooglePayModule.class);
        // Module methods are reached by name through AppHost.call, with arguments passed as JS
        // would pass them.
        AppHost.call(pay, "setEnvironment", "TEST");
    }

    @After
    public void emptyWallet() {
        // setPaidResult is static, so without this reset a card set by one test would leave the
        // next test's wallet non-empty.
        PaymentsClient.setPaidResult(null, null);
    }

    private static JavaOnlyArray array(String... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (String value : values) {
            array.pushString(value);
        }
        return array;
    }

    private AppHost.Result isReadyToPay(String... networks) throws Exception {
        AppHost.Result ready = new AppHost.Result();
        AppHost.call(pay, "isReadyToPay", array(networks), array("PAN_ONLY", "CRYPTOGRAM_3DS"), ready);
        // Runs the work the module queued on the main looper, so its answer is in the Result
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ready;
    }

    /** As the app does: isReadyToPay (which creates the payments client), then requestPayment. */
    private AppHost.Result requestPayment(String totalPrice) throws Exception {
        isReadyToPay("VISA", "MASTERCARD");
        JavaOnlyMap request = new JavaOnlyMap();
        request.putArray("allowedCardNetworks", array("VISA", "MASTERCARD"));
        request.putArray("allowedCardAuthMethods", array("PAN_ONLY", "CRYPTOGRAM_3DS"));
        // totalPrice may be null; the last test passes null to make the request fail.
        request.putString("totalPrice", totalPrice);
        request.putString("currencyCode", "SGD");
        request.putString("merchantName", "Shop");
        request.putString("gateway", "examplegateway");
        request.putString("gatewayMerchantId", "merchant-1");
        AppHost.Result paid = new AppHost.Result();
        AppHost.call(pay, "requestPayment", request, paid);
        shadowOf(Looper.getMainLooper()).idle();
        return paid;
    }

    @Test
    public void isReadyToPayOnlyWhenTheWalletHoldsAnAllowedNetwork() throws Exception {
        // With no paid result set, even VISA is not ready. Once VISA is held, readiness needs a
        // requested network to match it: MASTERCARD and AMEX give false, MASTERCARD and VISA give
        // true.
        assertEquals(false, isReadyToPay("VISA").value);
        PaymentsClient.setPaidResult("VISA", "tok_1");
        assertEquals(false, isReadyToPay("MASTERCARD", "AMEX").value);
        assertEquals(true, isReadyToPay("MASTERCARD", "VISA").value);
    }

    @Test
    public void cancelledPaymentSheetResolvesCancel() throws Exception {
        AppHost.Result paid = requestPayment("12.50");
        // With no paid result set the sheet ends as cancelled, and the promise resolves rather
        // than rejects.
        assertEquals("{\"status\":\"cancel\"}", paid.value);
        assertFalse(paid.rejected);
    }

    @Test
    public void paidResolvesTokenAndCardNetwork() throws Exception {
        PaymentsClient.setPaidResult("MASTERCARD", "tok_42");
        // The resolved value is a JSON string, so it is parsed to read token, cardNetwork and
        // status.
        JSONObject paid = new JSONObject((String) requestPayment("12.50").value);
        assertEquals("tok_42", paid.getString("token"));
        assertEquals("MASTERCARD", paid.getString("cardNetwork"));
        assertEquals("success", paid.getString("status"));
    }

    @Test
    public void paymentDataWithoutTokenIsRejected() throws Exception {
        PaymentsClient.setPaidResult("VISA", null);
        AppHost.Result paid = requestPayment("12.50");
        assertTrue(paid.rejected);
        assertFalse(paid.resolved);
        // Payment data with a network but no token is rejected with the JSONException itself and
        // never resolved.
        assertTrue(paid.error instanceof JSONException);
    }

    @Test
    public void requestWithoutAmountIsRejectedWithTheStatusCode() throws Exception {
        PaymentsClient.setPaidResult("VISA", "tok_1");
        AppHost.Result paid = requestPayment(null);
        assertTrue(paid.rejected);
        // A missing amount fails with the code 'loadPaymentData error', and the message holds the
        // status code as text.
        assertEquals("loadPaymentData error", paid.code);
        assertEquals("10", paid.message);
    }
}
