// Stand-in for the payment gateway's web pages that RNModule.paymentGateway opens: the form POST
// opens a session (cookie) and redirects with a relative Location to the authorisation step, which
// needs the cookie, adds an authorisation cookie and redirects with an absolute Location to the order
// confirmation page, which needs both cookies.
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class PaymentPages {
    public static final String SUBMIT = "/payment/submit";
    private static final String COOKIE = "PAYSESSION";
    private static final String AUTH = "PAYAUTH";

    private final StubBackend backend;
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final AtomicInteger sessions = new AtomicInteger();

    private PaymentPages(StubBackend backend) {
        this.backend = backend;
    }

    public static void install(StubBackend backend) {
        PaymentPages pages = new PaymentPages(backend);
        backend.route(SUBMIT, pages::submit)
                .route("/payment/authorize", pages::authorize)
                .route("/payment/orderConfirmation", pages::confirmation);
    }

    private MockResponse submit(RecordedRequest request) {
        if (!"POST".equals(request.getMethod())) {
            return page(405, "The payment form must be posted");
        }
        String session = String.valueOf(sessions.incrementAndGet());
        orders.put(session, request.getBody().clone().readUtf8());
        return new MockResponse().setResponseCode(302)
                .addHeader("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly")
                .addHeader("Location", "authorize");
    }

    private MockResponse authorize(RecordedRequest request) {
        String session = session(request);
        if (session == null) {
            return page(403, "No payment session");
        }
        return new MockResponse().setResponseCode(302)
                .addHeader("Set-Cookie", AUTH + "=" + session + "; Path=/")
                .addHeader("Location", backend.url("/payment/orderConfirmation?order=" + session));
    }

    private MockResponse confirmation(RecordedRequest request) {
        String session = session(request);
        if (session == null || !session.equals(request.getRequestUrl().queryParameter("order"))
                || !(";" + request.getHeader("Cookie").replace(" ", "") + ";").contains(";" + AUTH + "=" + session + ";")) {
            return page(403, "No such order");
        }
        return page(200, "Order " + session + " confirmed: " + orders.get(session));
    }

    /** The session of the request's cookie, when it is one this server opened. */
    private String session(RecordedRequest request) {
        String cookies = request.getHeader("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
            if (cookie.startsWith(COOKIE + "=") && orders.containsKey(cookie.substring(COOKIE.length() + 1))) {
                return cookie.substring(COOKIE.length() + 1);
            }
        }
        return null;
    }

    private static MockResponse page(int code, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><p>" + escaped + "</p></body></html>");
    }
}
