/*
 * Runs NetworkMgr under Robolectric against a local HTTPS ShopServer. The server is started on
 * port 443 before each test and stopped after it, and it echoes each request's path and parameters
 * back inside an encrypted reply. Each test sends requests, then idles the main looper until the
 * Reply callback fires. It then checks the echoed params, the success flag, toasts, logs, dialogs
 * or database rows. Reply implements both callback kinds, so the casts in send and sendToContext
 * choose which NetworkMgr constructor runs.
 */
package com.tornerex.u00839;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tornerex.u00839.db.SqlDbMgr;
import com.tornerex.u00839.network.NetworkBridge;
import com.tornerex.u00839.network.NetworkContextBridge;
import com.tornerex.u00839.network.NetworkMgr;
import com.tornerex.u00839.network.TR_ID;
import com.tornerex.u00839.popup.PopupLoading;
import com.tornerex.u00839.utils.PreferUtil;
import com.tornerex.u00839.utils.SystemUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkMgrTest {
    /**
     * This is the context for every request; contextBridgeGetsContext checks that the same object
     * comes back in the callback.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * undecryptableReplyToastsNetworkError replaces this, so stopServer always stops the server
     * that is current.
     */
    private HttpServer server;

    /**
     * success stays null until a callback arrives, which is what await polls for; json stays null
     * after a network failure, as assertNetworkErrorOnRegistApp checks.
     */
    static class Reply implements NetworkBridge, NetworkContextBridge {
        Boolean success;
        JSONObject json;
        Context context;

        public void onReceived(boolean isSuccess, TR_ID trId, JSONObject jSon) {
            success = isSuccess;
            json = jSon;
        }

        /**
         * Records the context, then reuses the plain handler, so both bridge kinds fill the same
         * fields.
         */
        public void onReceived(Context receivedContext, boolean isSuccess, TR_ID trId, JSONObject jSon) {
            context = receivedContext;
            onReceived(isSuccess, trId, jSon);
        }

        JSONObject params() throws Exception {
            // Reads the params object that ShopServer echoes under response.
            return json.getJSONObject("response").getJSONObject("params");
        }
    }

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(443);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about ten seconds; each round idles the paused main looper so
        // that callbacks posted to it can run.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    private Reply send(TR_ID trId, HashMap<String, Object> params) throws Exception {
        Reply reply = new Reply();
        // The cast selects the plain NetworkBridge constructor; false shows no loading popup, as
        // the last test confirms.
        new NetworkMgr(app, trId, params, (NetworkBridge) reply, false);
        await(() -> reply.success != null);
        return reply;
    }

    private Reply sendToContext(TR_ID trId) throws Exception {
        Reply reply = new Reply();
        // This cast selects the context overload, whose callback also receives the context the
        // request was made with.
        new NetworkMgr(app, trId, new HashMap<>(), (NetworkContextBridge) reply, false);
        await(() -> reply.success != null);
        return reply;
    }

    @Test
    public void launcherActivityRegistersDevice() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity logs each reply as trId, flag, then JSON, so this prefix matches only a
        // successful REGIST_APP reply.
        await(() -> ShadowLog.getLogsForTag("u00839").stream().anyMatch(l -> l.msg.startsWith("REGIST_APP true")));
        String log = ShadowLog.getLogsForTag("u00839").stream()
                .filter(l -> l.msg.startsWith("REGIST_APP true")).findFirst().get().msg;
        // Parses from the first brace, skipping the trId and flag in front of the JSON.
        JSONObject params = new JSONObject(log.substring(log.indexOf('{'))).getJSONObject("response").getJSONObject("params");
        assertEquals("10", params.getString("code"));
        // getDeviceId stores its id on the first call and returns the same id afterwards, so this
        // equals the uuid the request carried.
        assertEquals(SystemUtil.getDeviceId(app), params.getString("uuid"));
    }

    @Test
    public void getRequestSendsEncodedQuery() throws Exception {
        // The stored product value is expected back as idx.
        PreferUtil.get(app).edit().putString("PREF_PRODUCT", "7").apply();
        HashMap<String, Object> map = new HashMap<>();
        // Space, & and = would break the query unless encoded; the echoed value must decode back
        // to this exact text.
        map.put("q", "a b&c=d");
        Reply reply = send(TR_ID.GET_CATEGORY_ALL, map);
        assertTrue(reply.success);
        assertEquals("/api/feed/839", reply.json.getJSONObject("response").getString("path"));
        JSONObject params = reply.params();
        assertEquals("35", params.getString("code"));
        assertEquals("7", params.getString("idx"));
        assertEquals("a b&c=d", params.getString("q"));
        assertEquals(SystemUtil.getDeviceId(app), params.getString("uuid"));
        Reply custom = new Reply();
        // The form with an explicit URL; only the echoed path is checked.
        new NetworkMgr(app, TR_ID.GET_APP_DATA, new HashMap<>(), custom, "https://shop.example/api_v2/feed/839");
        await(() -> custom.success != null);
        assertEquals("/api_v2/feed/839", custom.json.getJSONObject("response").getString("path"));
    }

    @Test
    public void postRequestSendsFormFields() throws Exception {
        // The push flag set to true is expected to arrive as receive=Y, and the stored id as
        // token.
        PreferUtil.get(app).edit().putBoolean("PREF_PUSH_ON", true).putString("PREF_GCM_ID", "tok").apply();
        JSONObject params = send(TR_ID.REGIST_PUSH, new HashMap<>()).params();
        assertEquals("191", params.getString("code"));
        assertEquals("Y", params.getString("receive"));
        HashMap<String, Object> map = new HashMap<>();
        map.put("prd", "3");
        params = send(TR_ID.NEW_ORDER, map).params();
        assertEquals("111", params.getString("code"));
        assertEquals("tok", params.getString("token"));
        assertEquals("3", params.getString("prd"));
    }

    @Test
    public void contextBridgeGetsContext() throws Exception {
        Reply reply = sendToContext(TR_ID.GET_APP_DATA);
        assertTrue(reply.success);
        assertEquals(app, reply.context);
        assertEquals("11", reply.params().getString("code"));
        // With no PREF_PHONE stored, SEND_NUM's phone decrypts to empty on the server, which
        // answers with error code 01, and that counts as failure.
        Reply refused = sendToContext(TR_ID.SEND_NUM);
        assertFalse(refused.success);
        // With the server stopped, the next request gets no reply and must report failure.
        server.stop(0);
        Reply unanswered = sendToContext(TR_ID.GET_APP_DATA);
        assertFalse(unanswered.success);
    }

    @Test
    public void phoneReachesServerEncrypted() throws Exception {
        // ShopServer decrypts phone with CryptoUtil's password, salt and iteration count, and
        // throws on a value it cannot decrypt. Success with the plain number echoed therefore
        // shows that the phone left the app encrypted that way.
        PreferUtil.get(app).edit().putString("PREF_PHONE", "01012345678").apply();
        Reply reply = send(TR_ID.COUPON_LIST, new HashMap<>());
        assertTrue(reply.success);
        assertEquals("01012345678", reply.params().getString("phone"));
    }

    @Test
    public void refusalToastsServerMessage() throws Exception {
        Reply reply = send(TR_ID.SEND_NUM, new HashMap<>());
        assertFalse(reply.success);
        // Error code 01 comes with the server's empty-phone message, and that text must reach the
        // toast.
        assertEquals("01", reply.json.getJSONObject("response").getJSONObject("error").getString("code"));
        assertEquals("The phone number is missing.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPushListCountsAsSuccess() throws Exception {
        // Both the plain bridge and the context bridge must report success.
        assertTrue(send(TR_ID.GET_PUSH_LIST, new HashMap<>()).success);
        Reply reply = sendToContext(TR_ID.GET_PUSH_LIST);
        assertTrue(reply.success);
    }

    private void assertNetworkErrorOnRegistApp() throws Exception {
        Reply reply = send(TR_ID.REGIST_APP, new HashMap<>());
        assertFalse(reply.success);
        // No parsed reply reaches the callback, and the generic network error text is toasted
        // instead of a server message.
        assertNull(reply.json);
        assertEquals(app.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerToastsNetworkError() throws Exception {
        server.stop(0);
        assertNetworkErrorOnRegistApp();
    }

    @Test
    public void undecryptableReplyToastsNetworkError() throws Exception {
        // The @Before server holds port 443, so it is stopped and restarted before its root
        // handler is swapped for one that returns 200 with a body that is not in the encrypted
        // form.
        server.stop(0);
        server = ShopServer.start(443);
        server.removeContext("/");
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("{}ok".getBytes());
            exchange.close();
        });
        assertNetworkErrorOnRegistApp();
    }

    @Test
    public void couponFromPushMarksPushDeleted() throws Exception {
        SqlDbMgr db = SqlDbMgr.getInstance(app);
        // Both rows start with state 0 from the column default.
        db.getWritableDatabase().execSQL("INSERT INTO push (idx) VALUES (1), (2)");
        HashMap<String, Object> map = new HashMap<>();
        // Only row 1, named here, may change; row 2 shows that the update is limited to that
        // index.
        map.put("pushIdx", 1);
        send(TR_ID.COUPON_GET, map);
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT state FROM push ORDER BY idx", null)) {
            c.moveToNext();
            assertEquals(SqlDbMgr.STATE_DEL, c.getInt(0));
            c.moveToNext();
            assertEquals(0, c.getInt(0));
        }
    }

    @Test
    public void loadingPopupShowsOnlyWhileRequestRuns() throws Exception {
        Reply reply = new Reply();
        // true asks for the loading popup, which is already showing when the constructor returns.
        new NetworkMgr(app, TR_ID.GET_APP_DATA, new HashMap<>(), (NetworkBridge) reply, true);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupLoading && popup.isShowing());
        await(() -> reply.success != null);
        // The popup must be dismissed once the callback has run.
        assertFalse(popup.isShowing());
        // Clears the recorded dialogs, so the check below sees only what the send with false
        // creates.
        ShadowDialog.reset();
        send(TR_ID.GET_APP_DATA, new HashMap<>());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
