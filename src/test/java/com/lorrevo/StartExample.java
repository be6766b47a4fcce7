package com.lorrevo;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.lorrevo.WhatsappStickers.WhatsappStickers;
import com.lorrevo.WhatsappStickers.helper.PreferenceHelper;
import com.lorrevo.WhatsappStickers.tasks.StickersFetchTask;
import com.lorrevo.WhatsappStickers.utils.StickerStorage;
import com.lorrevo.dynamicIcon.DynamicIconModule;
import com.lorrevo.sskey.SSKeyModule;
import com.lorrevo.userAgent.UserAgentModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.StickerSource;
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

    private static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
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

            StickerSource stickers = StickerSource.install(backend);
            stickers.addPack("start", "Start pack", "Lorrevo", png(0xff0000), png(0x00ff00), png(0x0000ff));
            PreferenceHelper.put(StickersFetchTask.SOURCE_KEY, stickers.url());
            List<Object[]> fetched = new ArrayList<>();
            AppHost.call(host.module(WhatsappStickers.class), "fetchStickers", "start",
                    (Callback) args -> fetched.add(args));
            AppHost.runUntil(() -> !fetched.isEmpty());
            print("WhatsappStickers.fetchStickers", Arrays.toString(fetched.get(0)) + ", saved "
                    + Arrays.toString(StickerStorage.INSTANCE.getStickerFolder(host.activity, "start").list()));
        } finally {
            backend.shutdown();
        }
    }
}
