// Stand-in for the sticker source that the app fetches WhatsApp sticker packs from: for each pack
// identifier it serves the sticker list JSON and the tray and sticker images that the list names.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class StickerSource {
    private final StubBackend backend;

    private StickerSource(StubBackend backend) {
        this.backend = backend;
    }

    public static StickerSource install(StubBackend backend) {
        return new StickerSource(backend);
    }

    /** The URL to set as the app's sticker source; a pack's list is at url()/identifier. */
    public String url() {
        return backend.url("/stickers");
    }

    /**
     * Serves a pack under its identifier: a list holding it, its tray image and one image per
     * sticker, each PNG as given. A null image is named in the list but not served.
     */
    public void addPack(String identifier, String name, String publisher, byte[] tray, byte[]... stickers) {
        String base = "/stickers/" + identifier;
        JsonObject pack = new JsonObject();
        pack.addProperty("identifier", identifier);
        pack.addProperty("name", name);
        pack.addProperty("publisher", publisher);
        pack.addProperty("trayImageFile", serve(base + "/tray.png", tray));
        JsonArray items = new JsonArray();
        for (int i = 0; i < stickers.length; i++) {
            JsonObject sticker = new JsonObject();
            sticker.addProperty("imageFile", serve(base + "/" + i + ".png", stickers[i]));
            items.add(sticker);
        }
        pack.add("stickers", items);
        JsonArray packs = new JsonArray();
        packs.add(pack);
        JsonObject list = new JsonObject();
        list.add("packs", packs);
        backend.route(base, request -> new MockResponse()
                .setHeader("Content-Type", "application/json").setBody(list.toString()));
    }

    private String serve(String path, byte[] png) {
        if (png != null) {
            backend.route(path, request -> new MockResponse()
                    .setHeader("Content-Type", "image/png").setBody(new Buffer().write(png)));
        }
        return backend.url(path);
    }
}
