// Stand-in for the shop's server (shop.example), which can't be had. It keeps no data: each reply
// echoes the path and every query and form parameter it got, the phone decrypted, AES-encrypted
// as the NativeKey stand-in decrypts it, over HTTPS. Started by the tests and the start command, or by main.
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public class ShopServer {
    private static final List<String> PATHS = Arrays.asList("/api/feed/839", "/api_v2/feed/839",
            "/api_coupon/feed/839", "/api_lc_store/feed/839", "/leaflet/api/inven", "/banner/api/inven",
            "/banner/api/click");
    private static final byte[] REPLY_KEY = "u00839-reply-key".getBytes(StandardCharsets.UTF_8);
    private static final char[] PHONE_PASSWORD = "u00839-shop".toCharArray();
    private static final byte[] PHONE_SALT = "tRnx0839".getBytes(StandardCharsets.UTF_8);

    /** An HTTPS server on the port, with the key and certificate of the JVM's javax.net.ssl.keyStore. */
    public static HttpServer start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", ShopServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!PATHS.contains(path)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            JSONObject params = new JSONObject();
            addParams(params, exchange.getRequestURI().getRawQuery());
            addParams(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String code = "00", msg = "";
            if ("18".equals(params.optString("code"))) {
                code = "03";
                msg = "No push messages.";
            }
            if (params.has("phone")) {
                params.put("phone", decryptPhone(params.getString("phone")));
                if (params.getString("phone").isEmpty()) {
                    code = "01";
                    msg = "The phone number is missing.";
                }
            }
            JSONObject response = new JSONObject().put("path", path).put("params", params)
                    .put("error", new JSONObject().put("code", code).put("msg", msg));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(REPLY_KEY, "AES"));
            byte[] body = Base64.getEncoder().encode(cipher.doFinal(
                    new JSONObject().put("response", response).toString().getBytes(StandardCharsets.UTF_8)));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void addParams(JSONObject params, String encoded) throws Exception {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static String decryptPhone(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(PHONE_PASSWORD)),
                new PBEParameterSpec(PHONE_SALT, 20));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
