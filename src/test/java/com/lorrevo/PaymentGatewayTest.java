/*
 * Exercises the payment screen from start to finish. RNModule.paymentGateway, called from
 * MainActivity, starts PaymentGatewayActivity for a result; the test builds that activity from the
 * started intent, calls its WebView client by hand, then hands the result back so the JS callback
 * fires. A StubBackend serves the payment pages, so tests can check what the client sends: the
 * POST body, the Referer header, cookies and the redirects it follows.
 * MainActivity.paymentCallback is static and cleared before each test. openGateway sets host and
 * started, and returnResult reads them, so it must run after openGateway.
 */
package com.lorrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.lorrevo.RNModule.RNModule;
import com.lorrevo.paymentGateway.PaymentGatewayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.PaymentPages;
import backend.StubBackend;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class PaymentGatewayTest {
    /**
     * Sent as the Referer header of the payment POST, as the first test checks.
     */
    private static final String REFERER = "https://shop.test/checkout";

    private final StubBackend backend = new StubBackend();
    /**
     * Argument arrays of each paymentGateway callback, in the order they fired.
     */
    private final List<Object[]> callbacks = new ArrayList<>();
    private AppHost host;
    /**
     * Start request captured by openGateway; returnResult replays its intent to deliver the
     * screen's result.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void startBackend() throws Exception {
        // paymentCallback is static, so a callback left by an earlier test would otherwise look
        // like this test's.
        MainActivity.paymentCallback = null;
        backend.start();
        // Adds the payment pages' routes, SUBMIT among them, to the freshly started backend.
        PaymentPages.install(backend);
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    private void paymentGateway(RNModule module) throws Exception {
        // Arguments in order: referer, screen title, page URL, form body, HTTP method, user agent,
        // and the callback that records what comes back.
        AppHost.call(module, "paymentGateway", REFERER, "Pay", backend.url(PaymentPages.SUBMIT),
                "amount=12.50&order=A1", "POST", "ShopApp/2.0", (Callback) args -> callbacks.add(args));
    }

    /** Calls paymentGateway from MainActivity as JS does, and starts the screen it asked for as Android would. */
    private PaymentGatewayActivity openGateway() throws Exception {
        host = new AppHost();
        paymentGateway(host.module(RNModule.class));
        // Takes the start request MainActivity made; the test requires request code 9999 for that
        // request.
        started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(9999, started.requestCode);
        // setup() carries the activity through create, start and resume, so its fragment and
        // WebView exist before they are looked up.
        return Robolectric.buildActivity(PaymentGatewayActivity.class, started.intent).setup().get();
    }

    /** Hands the finished payment screen's result back to MainActivity, as Android would. */
    private void returnResult(PaymentGatewayActivity gateway) {
        // The result is handed back only once the screen is finishing; a screen that is still open
        // fails here.
        assertTrue(gateway.isFinishing());
        // Passes the gateway's result code and intent to MainActivity through its shadow, firing
        // the stored callback.
        shadowOf(host.activity).receiveResult(started.intent, shadowOf(gateway).getResultCode(),
                shadowOf(gateway).getResultIntent());
    }

    /**
     * Minimal main-frame POST request with no headers; it is package-private and static, and
     * StartExample uses it too.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "POST"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void getConstantsGivesEnvironmentManufacturerAndOsVersion() {
        Map<String, Object> constants = new AppHost().module(RNModule.class).getConstants();
        // environment is the fixed 'sg_prod', while manufacturer and OSVersion come straight from
        // Build.
        assertEquals("sg_prod", constants.get("environment"));
        assertEquals(Build.MANUFACTURER, constants.get("manufacturer"));
        assertEquals(Build.VERSION.SDK_INT, constants.get("OSVersion"));
    }

    @Test
    public void paymentPagePostsFollowsRedirectsWithCookieAndEndsWithThePaymentUrl() throws Exception {
        PaymentGatewayActivity gateway = openGateway();
        WebView web = gateway.findViewById(ViewIds.wv);
        WebViewClient browser = shadowOf(web).getWebViewClient();
        String submit = backend.url(PaymentPages.SUBMIT);

        // The client's callbacks are called by hand in the order a real page load makes them:
        // start, the intercepted request, then finish.
        browser.onPageStarted(web, submit, null);
        WebResourceResponse page = browser.shouldInterceptRequest(web, request(submit));
        // The intercepted response is the final page's HTML, in which the echoed form body has its
        // & escaped as &amp;.
        assertTrue(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8)
                .contains("Order 1 confirmed: amount=12.50&amp;order=A1"));
        // Three requests arrive in order. First comes the POST with the form body and Referer,
        // then the GET of /payment/authorize with the first cookie, then the next hop with both
        // cookies. CookieManager ends up holding the same two cookies for the backend.
        RecordedRequest post = backend.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("amount=12.50&order=A1", post.getBody().readUtf8());
        assertEquals(REFERER, post.getHeader("Referer"));
        RecordedRequest authorize = backend.takeRequest();
        assertEquals("GET /payment/authorize", authorize.getMethod() + " " + authorize.getPath());
        assertEquals("PAYSESSION=1", authorize.getHeader("Cookie"));
        assertEquals("PAYSESSION=1; PAYAUTH=1", backend.takeRequest().getHeader("Cookie"));
        assertEquals("PAYSESSION=1; PAYAUTH=1", CookieManager.getInstance().getCookie(backend.url("/")));

        // the page keeps the submitted URL until the fragment rewrites it to the final page's
        String confirmation = backend.url("/payment/orderConfirmation?order=1");
        browser.onPageFinished(web, submit);
        // Finishing on the submit URL does not close the screen; instead the fragment runs
        // history.replaceState with the confirmation URL, JSON-quoted.
        assertEquals("history.replaceState({}, null, " + JSONObject.quote(confirmation) + ");",
                shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(gateway.isFinishing());
        browser.onPageFinished(web, confirmation);
        // Runs the posted main-looper work, such as the navigation events, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> events = host.events("webviewOnNavigate");
        // One event per page callback: start and end for the submit URL, then end for the
        // confirmation URL.
        assertEquals(3, events.size());
        assertEquals(Map.of("url", submit, "status", "start"), ((ReadableMap) events.get(0)).toHashMap());
        assertEquals(Map.of("url", submit, "status", "end"), ((ReadableMap) events.get(1)).toHashMap());
        assertEquals(Map.of("url", confirmation, "status", "end"), ((ReadableMap) events.get(2)).toHashMap());
        assertEquals("ShopApp/2.0", web.getSettings().getUserAgentString());

        returnResult(gateway);
        assertEquals(1, callbacks.size());
        // The callback gets the confirmation URL as its first argument, and the static callback is
        // cleared afterwards, so it fires once.
        assertEquals(confirmation, callbacks.get(0)[0]);
        assertNull(MainActivity.paymentCallback);
    }

    @Test
    public void aFailingRedirectShowsTheFailureInsteadOfLeavingThePostToThePage() throws Exception {
        // The authorize redirect drops the connection right after reading the request.
        backend.route("/payment/authorize", request -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        PaymentGatewayActivity gateway = openGateway();
        WebView web = gateway.findViewById(ViewIds.wv);
        WebResourceResponse page = shadowOf(web).getWebViewClient()
                .shouldInterceptRequest(web, request(backend.url(PaymentPages.SUBMIT)));
        // The client answers with a 502 page of its own, and the POST had already reached the
        // backend before the failure.
        assertEquals(502, page.getStatusCode());
        assertEquals("POST", backend.takeRequest().getMethod());
    }

    @Test
    public void appLinkOfThePageEndsWithThatUrl() throws Exception {
        PaymentGatewayActivity gateway = openGateway();
        WebView web = gateway.findViewById(ViewIds.wv);
        WebViewClient browser = shadowOf(web).getWebViewClient();
        // An http URL on the backend is left to the WebView (false) and the screen stays open. A
        // URL with another scheme is taken over (true), closes the screen and becomes the
        // callback's argument.
        assertFalse(browser.shouldOverrideUrlLoading(web, request(backend.url("/payment/authorize"))));
        assertFalse(gateway.isFinishing());
        assertTrue(browser.shouldOverrideUrlLoading(web, request("gojek://pay?order=1")));
        returnResult(gateway);
        assertEquals("gojek://pay?order=1", callbacks.get(0)[0]);
    }

    @Test
    public void backGoesBackInThePageThenClosesTheScreenWithoutUrl() throws Exception {
        PaymentGatewayActivity gateway = openGateway();
        WebView web = gateway.findViewById(ViewIds.wv);
        // Two history entries let the first back press go back inside the page.
        shadowOf(web).pushEntryToHistory(backend.url(PaymentPages.SUBMIT));
        shadowOf(web).pushEntryToHistory(backend.url("/payment/orderConfirmation?order=1"));

        gateway.findViewById(ViewIds.toolBarBtnBack).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(gateway.isFinishing());

        gateway.findViewById(ViewIds.toolBarBtnBack).performClick();
        // On the second press goBack is not called again; the screen closes with RESULT_CANCELED
        // and the callback receives null.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gateway).getResultCode());
        returnResult(gateway);
        assertEquals(1, callbacks.size());
        assertNull(callbacks.get(0)[0]);
    }

    @Test
    public void reattachedFragmentReusesItsViewAndPage() throws Exception {
        PaymentGatewayActivity gateway = openGateway();
        FragmentManager fragments = gateway.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(android.R.id.content);
        WebView web = gateway.findViewById(ViewIds.wv);
        WebViewClient browser = shadowOf(web).getWebViewClient();
        // Detaching and then attaching rebuilds the fragment's view state, but the same WebView,
        // client and title must come back.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        assertSame(web, gateway.findViewById(ViewIds.wv));
        assertSame(browser, shadowOf(web).getWebViewClient());
        assertEquals("Pay", ((TextView) gateway.findViewById(ViewIds.webViewTitle)).getText().toString());
    }

    @Test
    public void withoutCurrentActivityNothingStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The module taken from the React context has no current activity, so paymentGateway
        // starts nothing and stores no callback.
        paymentGateway(((ReactApplication) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(RNModule.class));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(MainActivity.paymentCallback);
    }
}
