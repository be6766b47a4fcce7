package com.lorrevo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.lorrevo.RNModule.RNModule;
import com.lorrevo.dynamicIcon.DynamicIconModule;
import com.lorrevo.googlepay.GooglePayModule;
import com.lorrevo.paymentGateway.PaymentGatewayActivity;
import com.lorrevo.sskey.SSKeyModule;
import com.lorrevo.userAgent.UserAgentModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import backend.PaymentPages;
import backend.StubBackend;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The start: launches MainActivity as React Native's host would, takes the modules that the app's
 * packages registered and calls a method of each, printing what comes back. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static void print(String what, Object result) {
        System.out.println("[start] " + what + " -> " + result);
    }

    private static Callback printing(String what) {
        return args -> print(what, Arrays.toString(args));
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        StubBackend backend = new StubBackend();
        backend.start();
        try {
            print("MainActivity resumed", MainActivity.isAppActive());

            AppHost.Result iconName = new AppHost.Result();
            AppHost.call(host.module(DynamicIconModule.class), "getAppIconName",
                    DynamicIconModule.APP_ICON_LORREVO_1111_2024, iconName);
            print("DynamicIcon.getAppIconName", iconName.value);

            AppHost.call(host.module(SSKeyModule.class), "getSSKey", printing("SSKeyModule.getSSKey"));

            AppHost.call(host.module(UserAgentModule.class), "setUserAgent", "StartExample/1.0");
            try (Response response = OkHttpClientProvider.getOkHttpClient()
                    .newCall(new Request.Builder().url(backend.url("/")).build()).execute()) {
                print("UserAgentModule.setUserAgent, then a JS request carries",
                        backend.takeRequest().getHeader("User-Agent"));
            }

            // the payment page: the screen paymentGateway starts, with the test in the browser's part
            PaymentPages.install(backend);
            AppHost.call(host.module(RNModule.class), "paymentGateway", "https://shop.test/checkout", "Pay",
                    backend.url(PaymentPages.SUBMIT), "amount=12.50", "POST", "StartExample/1.0",
                    printing("RNModule.paymentGateway callback"));
            PaymentGatewayActivity gateway = Robolectric.buildActivity(PaymentGatewayActivity.class,
                    shadowOf(host.activity).peekNextStartedActivityForResult().intent).setup().get();
            WebView web = gateway.findViewById(ViewIds.wv);
            WebViewClient browser = shadowOf(web).getWebViewClient();
            print("PaymentWebViewFragment posts and follows the redirects to", new String(browser.shouldInterceptRequest(web,
                    PaymentGatewayTest.request(backend.url(PaymentPages.SUBMIT))).getData().readAllBytes(), StandardCharsets.UTF_8));
            browser.onPageFinished(web, backend.url("/payment/orderConfirmation?order=1"));
            shadowOf(Looper.getMainLooper()).idle();
            print("RNModule webviewOnNavigate events", host.events("webviewOnNavigate"));
            shadowOf(host.activity).receiveResult(shadowOf(host.activity).getNextStartedActivityForResult().intent,
                    shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());

            GooglePayModule pay = host.module(GooglePayModule.class);
            AppHost.call(pay, "setEnvironment", "TEST");
            JavaOnlyArray networks = new JavaOnlyArray();
            networks.pushString("VISA");
            AppHost.Result ready = new AppHost.Result();
            AppHost.call(pay, "isReadyToPay", networks, networks, ready);
            shadowOf(Looper.getMainLooper()).idle();
            print("GooglePayModule.isReadyToPay (the wallet stand-in holds no card)", ready.value);
        } finally {
            backend.shutdown();
        }
    }
}
