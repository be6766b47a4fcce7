/*
 * Robolectric tests that drive the fetchStickers bridge method against a stub sticker source, then
 * check the files written under the app's files dir, the pack JSON kept in StickerPrefs, the
 * intent that asks WhatsApp to enable the pack, and the content provider that reads saved packs
 * back. Each test starts a fresh StubBackend, installs a StickerSource on it and stores the source
 * URL under StickersFetchTask.SOURCE_KEY before any fetch. The backend is shut down after each
 * test. fetch blocks until the JS callback fires and returns the arguments of its first call. A
 * last test round-trips a fully filled StickerPack through a Parcel.
 */
package com.lorrevo.WhatsappStickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.facebook.react.bridge.Callback;
import com.google.gson.Gson;
import com.lorrevo.AppHost;
import com.lorrevo.WhatsappStickers.helper.PreferenceHelper;
import com.lorrevo.WhatsappStickers.model.StickerPack;
import com.lorrevo.WhatsappStickers.tasks.StickersFetchTask;
import com.lorrevo.WhatsappStickers.utils.StickerPrefs;
import com.lorrevo.WhatsappStickers.utils.StickerStorage;
import com.lorrevo.WhatsappStickers.zenleto.StickerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.StickerSource;
import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class WhatsappStickersTest {
    /**
     * Base content URI of the sticker provider; its authority is the same string the enable intent
     * must carry as sticker_pack_authority.
     */
    private static final String PROVIDER = "content://com.example.sg.android.stickercontentprovider/";

    private final StubBackend backend = new StubBackend();
    private StickerSource source;
    private AppHost host;
    /**
     * Argument arrays of every callback call, in order; fetch returns only the first, and one test
     * counts them to prove a single callback.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void start() throws Exception {
        StickerStorage.cachedFilesDir = null; // each test has its own files dir
        host = new AppHost();
        backend.start();
        source = StickerSource.install(backend);
        // Stored after install so a fetch downloads from this test's stub rather than from
        // whatever URL the key held before.
        PreferenceHelper.put(StickersFetchTask.SOURCE_KEY, source.url());
    }

    @After
    public void stop() throws Exception {
        backend.shutdown();
    }

    /** A small PNG of one colour, as the sticker source serves. */
    public static byte[] png(int rgb) throws Exception {
        // Only pixel (0, 0) gets rgb and the other 15 stay 0, so png(0xff0000) and png(0x00ff00)
        // still encode to different images.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Calls fetchStickers as JS does; the arguments of the callback once it is called. */
    private Object[] fetch(String identifier) throws Exception {
        // Cleared first, or a callback left over from an earlier fetch would be returned as this
        // one's result.
        calls.clear();
        AppHost.call(host.module(WhatsappStickers.class), "fetchStickers", identifier,
                (Callback) args -> calls.add(args));
        // Pumps the host until the callback has run at least once; calls made later still land in
        // calls.
        AppHost.runUntil(() -> !calls.isEmpty());
        return calls.get(0);
    }

    @Test
    public void fetchStickersSavesThePackAndAsksWhatsAppToEnableIt() throws Exception {
        // Arguments after the publisher are the tray image and then the stickers in order: red is
        // the tray, green becomes 0.webp and blue becomes 1.webp.
        source.addPack("cats", "Cats", "Lorrevo", png(0xff0000), png(0x00ff00), png(0x0000ff));

        // Success is a callback with no arguments; a failure passes the error text instead.
        assertArrayEquals(new Object[0], fetch("cats"));

        String[] files = new File(host.activity.getFilesDir(), "MBSticker/cats").list();
        // Sorted because File.list gives no fixed order.
        Arrays.sort(files);
        assertArrayEquals(new String[]{"0.webp", "1.webp", "tray.png"}, files);
        // The pack is kept as JSON under its identifier.
        StickerPack saved = new Gson().fromJson((String) new StickerPrefs().getValue("cats"), StickerPack.class);
        assertEquals(Arrays.asList("cats", "Cats", "Lorrevo", "tray.png"),
                Arrays.asList(saved.identifier, saved.name, saved.publisher, saved.trayImageFile));
        assertEquals(Arrays.asList(new StickerItem("0.webp"), new StickerItem("1.webp")), saved.stickers);
        // The pack is handed to WhatsApp with startActivityForResult, request code 200.
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(200, started.requestCode);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals("cats", intent.getStringExtra("sticker_pack_id"));
        assertEquals("com.example.sg.android.stickercontentprovider", intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", intent.getStringExtra("sticker_pack_name"));
    }

    /**
     * Reads one column from every remaining row and closes the cursor, so it cannot be read again;
     * an empty cursor gives an empty list.
     */
    private static List<String> column(Cursor cursor, int index) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(index));
        }
        cursor.close();
        return values;
    }

    @Test
    public void theProviderListsSavedPacksAndOpensTheirFiles() throws Exception {
        source.addPack("cats", "Cats", "Lorrevo", png(0xff0000), png(0x00ff00));
        source.addPack("dogs", "Dogs", "Lorrevo", png(0xffff00), png(0x00ffff), png(0xff00ff));
        // Both fetches finish one after the other, so both packs are saved before the provider is
        // queried.
        fetch("cats");
        fetch("dogs");
        ContentResolver resolver = host.activity.getContentResolver();

        // metadata lists every saved pack, identifier in column 0, here in the order they were
        // fetched.
        assertEquals(Arrays.asList("cats", "dogs"),
                column(resolver.query(Uri.parse(PROVIDER + "metadata"), null, null, null, null), 0));
        // metadata/<id> narrows the listing to that pack; column 1 holds its name.
        assertEquals(Arrays.asList("Dogs"),
                column(resolver.query(Uri.parse(PROVIDER + "metadata/dogs"), null, null, null, null), 1));
        // stickers/<id> lists the pack's sticker file names in column 0.
        assertEquals(Arrays.asList("0.webp", "1.webp"),
                column(resolver.query(Uri.parse(PROVIDER + "stickers/dogs"), null, null, null, null), 0));
        try (InputStream in = resolver.openInputStream(Uri.parse(PROVIDER + "stickers_asset/dogs/1.webp"))) {
            assertArrayEquals(Files.readAllBytes(new File(host.activity.getFilesDir(), "MBSticker/dogs/1.webp").toPath()),
                    in.readAllBytes());
        }
    }

    @Test
    public void failingDownloadsAndUnknownIdentifiersCallBackOnceWithTheErrorText() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // every download ends before the callback is read
        // A null image makes the stub answer 404 for that file; here the tray is missing.
        source.addPack("notray", "No tray", "Lorrevo", null, png(0));
        source.addPack("half", "Half", "Lorrevo", png(0), png(0), null);
        source.addPack("gone", "Gone", "Lorrevo", png(0), null, null);

        // The tray is fetched first, so its URL is the one named in the error.
        assertArrayEquals(new Object[]{"HTTP 404 for " + source.url() + "/notray/tray.png"}, fetch("notray"));
        // Tray and sticker 0 exist, so the first miss is /half/1.png.
        assertArrayEquals(new Object[]{"HTTP 404 for " + source.url() + "/half/1.png"}, fetch("half"));
        // Stickers 0 and 1 are both missing, yet only the first miss, 0.png, is reported.
        assertArrayEquals(new Object[]{"HTTP 404 for " + source.url() + "/gone/0.png"}, fetch("gone"));
        // With downloads run inline, any second callback for "gone" would already be recorded;
        // there is none.
        assertEquals(1, calls.size());
        // An identifier the source doesn't know fails on the pack URL itself.
        assertArrayEquals(new Object[]{"HTTP 404 for " + source.url() + "/nobody"}, fetch("nobody"));
    }

    @Test
    public void aStickerFolderThatCannotBeMadeCallsBackWithTheErrorAndEnablesNothing() throws Exception {
        source.addPack("cats", "Cats", "Lorrevo", png(0xff0000), png(0x00ff00));
        // An empty regular file named MBSticker stands where the folder must go, so the folder
        // cannot be made.
        Files.write(new File(host.activity.getFilesDir(), "MBSticker").toPath(), new byte[0]);

        Object[] error = fetch("cats");
        // The assertion message is the error text itself, shown if it fails to name the tray file.
        assertTrue(error[0].toString(), ((String) error[0]).contains("tray.png"));
        // No enable request is started after the failure.
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
    }

    @Test
    public void stickerPackSurvivesAParcelRoundTrip() {
        // Every field and setter is filled so the round trip covers all that writeToParcel writes.
        StickerPack pack = new StickerPack();
        pack.identifier = "id";
        pack.name = "name";
        pack.publisher = "publisher";
        pack.trayImageFile = "tray.png";
        pack.setPublisherEmail("mail");
        pack.setPublisherWebsite("web");
        pack.setPrivacyPolicyWebsite("privacy");
        pack.setLicenseAgreementWebsite("licence");
        pack.setIosAppStoreLink("ios");
        pack.stickers.add(new StickerItem("0.webp"));
        pack.stickers.add(new StickerItem("1.webp"));
        pack.setTotalSize(42);
        pack.setAndroidPlayStoreLink("play");
        pack.setWhitelisted(true);
        Parcel parcel = Parcel.obtain();
        pack.writeToParcel(parcel, 0);
        // Rewound so createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);

        assertEquals(pack, StickerPack.CREATOR.createFromParcel(parcel));
    }
}
