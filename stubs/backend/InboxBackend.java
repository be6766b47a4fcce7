// Stand-in for the inbox API that push tracking reports to: POST /inbox/update decrypts the body as
// the app's EncryptedObject makes it (AES/CBC/PKCS5Padding, key = SHA-256 of the x-device-id header,
// IV in the x-iv header, both Base64) and records each update with the headers it came with.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class InboxBackend {

    /** One inbox update as the server understood it. */
    public static class Update {
        public final List<String> msgIds = new ArrayList<>();
        public String status;
        public String inboxType;
        public Headers headers;
    }

    /** The updates received, oldest first (poll(timeout) waits for the next). */
    public final BlockingQueue<Update> updates = new LinkedBlockingQueue<>();

    /** Serves POST /inbox/update on the backend; the updates land in the returned object. */
    public static InboxBackend install(StubBackend backend) {
        InboxBackend inbox = new InboxBackend();
        backend.route("/inbox/update", inbox::update);
        return inbox;
    }

    private MockResponse update(RecordedRequest request) throws Exception {
        Gson gson = new Gson();
        String deviceId = request.getHeader("x-device-id");
        String iv = request.getHeader("x-iv");
        if (!"POST".equals(request.getMethod()) || deviceId == null || iv == null) {
            return new MockResponse().setResponseCode(400);
        }
        byte[] key = MessageDigest.getInstance("SHA-256").digest(deviceId.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(iv)));
        String sealed = gson.fromJson(request.getBody().readUtf8(), String.class);
        JsonObject params = gson.fromJson(new String(
                cipher.doFinal(Base64.getDecoder().decode(sealed)), StandardCharsets.UTF_8), JsonObject.class);

        Update update = new Update();
        params.getAsJsonArray("msgIds").forEach(id -> update.msgIds.add(id.getAsString()));
        update.status = params.get("status").getAsString();
        update.inboxType = params.get("inboxType").getAsString();
        update.headers = request.getHeaders();
        updates.add(update);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody("{}");
    }
}
