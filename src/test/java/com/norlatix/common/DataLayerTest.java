/*
 * Robolectric tests of the data layer, run against AppHost's backend and account stubs plus a
 * local HttpServer. The fields status and answer decide what that server sends next, and received
 * keeps what it last got, so a test sets them before a request and reads received afterwards. The
 * tests check that session requests are encrypted and still readable by the backend, which toast
 * each kind of failed request shows, that a Session survives a Parcel, and that a payment answers
 * its caller once.
 */
package com.norlatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.RadioGroup;

import com.norlatix.common.data.Connection;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.PaymentResponse;
import com.norlatix.common.data.Session;
import com.norlatix.common.data.SessionConnection;
import com.norlatix.common.data.SessionState;
import com.norlatix.common.model.BriefBankCard;
import com.norlatix.counter.R;
import com.norlatix.start.AppHost;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private AppHost host;
    private HttpServer server;
    /**
     * HTTP status and body the local server returns for the next request.
     */
    private int status;
    private String answer;
    /**
     * Last request body, then " | ", then its Cookie header, so one string checks both.
     */
    private String received;

    @Before
    public void setUp() throws Exception {
        // A fresh host for each test, signed in as user 10001.
        host = new AppHost("10001");
        // A server of our own: answers with the status and body set, keeps the body it got.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            received = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + " | " + ex.getRequestHeaders().getFirst("Cookie");
            // answer must be set before a request arrives; a null one throws inside the handler.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length given is the exact byte count of the body.
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        host.stop();
    }

    private String url() {
        // The port is the one the system picked for port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void sessionRequestGoesEncryptedAndTheBackendReadsIt() throws Exception {
        status = 200;
        answer = "{}";
        SessionConnection capture = new SessionConnection(url(), "10001", "s3cret", "tok");
        capture.getParams().add("order", "title=Tea&price=300");
        capture.requestJSON();
        // The plain order text must not appear in the body, while the key "order=" and the cookie
        // with user id and service token do.
        assertFalse(received, received.contains("Tea"));
        assertTrue(received, received.startsWith("order=")
                && received.endsWith(" | userId=10001; serviceToken=tok"));

        // The backend decrypts with the security it issued to the user's service token.
        String[] token = host.backend.signIn("10001").split(",");
        String api = host.backend.baseUrl() + "/api/";
        Connection device = new SessionConnection(api + "device", "10001", token[1], token[0]);
        device.getParams().add("userId", "10001");
        // The device id from this call is passed to trade/create below.
        String deviceId = device.requestJSON().getString("deviceId");
        Connection trade = new SessionConnection(api + "trade/create", "10001", token[1], token[0]);
        trade.getParams().add("userId", "10001");
        trade.getParams().add("deviceId", deviceId);
        trade.getParams().add("order", "title=Tea&price=300");
        JSONObject created = trade.requestJSON();
        assertEquals(200, created.getInt("errcode"));
        assertEquals("Tea", created.getString("title"));
        assertEquals(300, created.getLong("price"));
        // The trade is recorded in the backend as waiting for payment.
        assertEquals("WAIT_PAY", host.backend.tradeStatus(created.getString("tradeId")));
    }

    /** Each failure kind reaches the order screen's process handler, whose showError shows it. */
    @Test
    public void failuresReachShowErrorWithTheMessageOfTheirKind() throws Exception {
        host.callService(host.account, "title=Tea&price=300", null);
        // The service's answer carries an intent, and launch opens its order activity.
        Activity order = host.launch();
        ((RadioGroup) order.findViewById(R.id.pay_type)).check(1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the not-connected message shows; the saved network is put back
        // afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(text(R.string.norlatix_error_not_connected), submit(order));
        shadowOf(cm).setActiveNetworkInfo(network);
        // From here process start requests go to the local server, so its status and body pick the
        // error.
        PayUtils.PROCESS_START_URL = url();
        status = 500;
        answer = "{}";
        assertEquals(text(R.string.norlatix_error_server), submit(order));
        status = 200;
        // A 200 status with a body that is not JSON gives the result error.
        answer = "<html>Gateway</html>";
        assertEquals(text(R.string.norlatix_error_result), submit(order));
        // With the server stopped the request cannot connect.
        server.stop(0);
        assertEquals(text(R.string.norlatix_error_connection), submit(order));
    }

    private String submit(Activity order) {
        // Settling runs the background request and the main looper, so the toast is shown before
        // it is read.
        order.findViewById(R.id.button).performClick();
        host.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void sessionStateSurvivesAParcel() {
        Session session = Session.create(host.account, new PaymentResponse(host.caller));
        SessionState state = session.getState();
        // Values keyed by process id and one without, of string, long, boolean and card types.
        state.put("P1", "processType", "PAY");
        state.put("P1", "price", 300L);
        state.put("isMibi", true);
        BriefBankCard card = new BriefBankCard();
        card.mBindId = "B1";
        state.put("P1", "bankCard", card);
        Parcel parcel = Parcel.obtain();
        session.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Session copy = (Session) Session.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(session.getSessionId(), copy.getSessionId());
        assertEquals(host.account, copy.getAccount());
        assertEquals("PAY", copy.getState().getString("P1", "processType"));
        assertEquals(300L, copy.getState().getLong("P1", "price"));
        assertTrue(copy.getState().getBoolean("isMibi"));
        assertEquals("B1", ((BriefBankCard) copy.getState().get("P1", "bankCard")).mBindId);
        copy.onResult(new Bundle());
        // The copy still answers the original caller, whose results grow to one.
        assertEquals(1, host.caller.results.size());
    }

    @Test
    public void aPaymentAnswersTheCallerOnce() {
        Session session = Session.create(host.account, new PaymentResponse(host.caller));
        Bundle result = new Bundle();
        result.putString("result", "paid");
        session.onResult(result);
        // After the first result, neither the error nor the second result reaches the caller.
        session.onError(2, "user cancelled");
        session.onResult(new Bundle());
        assertEquals(Arrays.asList("result: result=paid"), host.caller.received());
    }
}
