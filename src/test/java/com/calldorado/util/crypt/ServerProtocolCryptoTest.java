/*
 * Encrypts a config command with EncryptionUtil and a fresh IV, then checks that the SDK decrypts
 * its own Base64 round trip. It then posts the iv and req fields as a form to the
 * SdkServerStandIn's /client path over OkHttp. The server's logged request must equal the original
 * command. The reply body must decrypt through ResponseDecryptionUtil into a config with ret 0 and
 * a clid longer than three characters.
 */
package com.calldorado.util.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calldorado.util.Base64Util;
import com.calldorado.util.EncryptionUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.sdkserver.SdkServerStandIn;

/**
 * The server protocol's encryption, both ways: a request encrypted as the communication worker
 * encrypts it is read by the server side, and its encrypted reply is read by ResponseDecryptionUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerProtocolCryptoTest {

    @Test
    public void requestAndReplyRoundTrip() throws Exception {
        JSONObject config = new JSONObject().put("command", "config").put("clid", "0")
                .put("acid", "account-1").put("package", "com.example.host");
        JSONObject cmd = new JSONObject().put("command", new JSONObject().put("config", config));

        // Each message gets its own IV; the same IV must be given to decrypt and sent with the
        // request, or the bytes cannot be read back.
        byte[] iv = EncryptionUtil.generateIv();
        byte[] message = EncryptionUtil.encrypt(cmd.toString().getBytes(StandardCharsets.UTF_8), iv);
        // The bytes travel Base64-encoded and form-encoded; the SDK's own decrypt gives them back.
        assertEquals(cmd.toString(), EncryptionUtil.decrypt(Base64Util.decode(Base64Util.encodeBytes(message)), iv));

        // try-with-resources closes the server even when an assertion inside fails.
        try (SdkServerStandIn server = SdkServerStandIn.start()) {
            FormBody body = new FormBody.Builder()
                    .add("iv", Base64Util.encodeBytes(iv))
                    .add("req", Base64Util.encodeBytes(message))
                    .build();
            Request request = new Request.Builder().url(server.getUrl() + "/client").post(body).build();
            String replyBody;
            // The response is closed as soon as its body has been read, before the checks on the
            // server and the reply.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                assertEquals(200, response.code());
                replyBody = response.body().string();
            }
            assertEquals(cmd.toString(), server.getRequests().get(0).toString());

            String reply = ResponseDecryptionUtil.INSTANCE.decryptResponse(replyBody);
            assertNotNull(reply);
            JSONObject replyConfig = new JSONObject(reply).getJSONObject("command").getJSONObject("config");
            assertEquals(0, replyConfig.getInt("ret"));
            // The clid sent was "0", one character long, so a length above three means the reply
            // carries a different id.
            assertTrue(replyConfig.getString("clid").length() > 3);
        }
    }
}
