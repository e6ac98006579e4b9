/*
 * Stand-in for the account server's serviceLoginAuth (PayUtils.LOGIN_AUTH_URL), where LoginTask
 * posts the form fields user, pwd and sid. The right login password answers 302 with a Location
 * that is an auth URL on the payment backend stand-in, which api/paypass/forget/never accepts once
 * for that user; a wrong password, an unknown user or a missing sid answers 403.
 */
package com.norlatix.stubs;

import static java.net.HttpURLConnection.HTTP_FORBIDDEN;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServerStub {
    private final PaymentBackendStub backend;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private HttpServer server;

    private AccountServerStub(PaymentBackendStub backend) {
        this.backend = backend;
    }

    public static AccountServerStub start(PaymentBackendStub backend) {
        AccountServerStub a = new AccountServerStub(backend);
        a.server = PaymentBackendStub.listen(a::handle);
        return a;
    }

    /** The value for PayUtils.LOGIN_AUTH_URL. */
    public String loginAuthUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/serviceLoginAuth";
    }

    public void setPassword(String userId, String password) {
        passwords.put(userId, password);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = PaymentBackendStub.readForm(ex);
        String user = form.get("user");
        PaymentBackendStub.Reply reply;
        if (!ex.getRequestURI().getPath().equals("/serviceLoginAuth")) {
            reply = PaymentBackendStub.html(HTTP_NOT_FOUND, "Not found",
                    ex.getRequestURI().getPath());
        } else if (user == null || form.get("pwd") == null || form.get("sid") == null
                || !form.get("pwd").equals(passwords.get(user))) {
            reply = PaymentBackendStub.html(HTTP_FORBIDDEN, "Sign-in refused",
                    "Wrong user or password.");
        } else {
            reply = new PaymentBackendStub.Reply(HTTP_MOVED_TEMP, "text/plain", "");
            reply.location = backend.issueAuthUrl(user);
        }
        PaymentBackendStub.send(ex, reply);
    }
}
