/*
 * Stand-in for the payment backend: the host-config URL (PayUtils.HOST_URL), every API path of
 * PayUtils.initUrls, the document pages (EULA, bank list, agreements), the Alipay web cashier, and
 * the phone that receives the SMS captchas. A small working server on 127.0.0.1 (ephemeral port)
 * that keeps its state in memory and computes each answer from the request and that state.
 *
 * Wire: POST form bodies. API requests carry "Cookie: userId=..; serviceToken=.." and every value
 * AES/ECB/PKCS5Padding-encrypted with key MD5(security), Base64; a token this server did not issue
 * (signIn) answers HTTP 401, an undecryptable value HTTP 400. Every API call except api/device
 * must carry a deviceId issued by api/device (else errcode 1000002). Answers are JSON with
 * "errcode" (200 = success) and "errDesc".
 *
 * Rules:
 * - The caller's order string is "title=<url-encoded title>&price=<fen>"; a missing title or a
 *   price that is not a positive whole number is refused with 2010001.
 * - Card numbers: 15 to 20 digits; first digit 6 = debit (type 1); 4 or 5 = credit (type 2, needs
 *   CVV2 and expiry); anything else is not supported (2020001). The second digit picks the bank
 *   from BANKS. The tail is the last four digits.
 * - Pay passwords are 6 digits (else 2010006). SMS captchas are 6 digits; the backend is also the
 *   phone: lastSmsCaptcha(phone) reads the last one sent to a number.
 * - forgetType: NEVER when the user never bound a card, BIND when a card is bound, UNBIND when
 *   cards were bound once but none is now.
 * - A bound-card payment (process PAY): the pay password (and the CVV2 of a credit card) first;
 *   the answer is 3000002 with "mobileNo" (masked, e.g. 138****5678) and a captcha sent to the
 *   card's phone; the captcha then pays.
 * - Pay records: successful trades, newest first, PAGE_SIZE a page, pages from 1.
 * Codes: 2000003 step not allowed now, 2000004 unknown or finished process, 2010001 bad order,
 * 2010002 wrong SMS captcha, 2010003 wrong pay password or CVV2, 2010005 identity mismatch,
 * 2010006 bad new pay password, 2010007 login auth not accepted, 2020001 card not supported,
 * 2020002 card details missing or not matching, 2020003 card already bound, 2020004 card never
 * bound to this account, 2030001 no such trade or trade not waiting for payment, 2030003 no such
 * bound card, 3000002 SMS captcha needed.
 */
package com.norlatix.stubs;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBackendStub {
    public static final int PAGE_SIZE = 10;
    static final String[] BANKS = {"ICBC", "China Construction Bank", "Agricultural Bank of China",
            "Bank of China", "China Merchants Bank", "Bank of Communications", "China CITIC Bank",
            "China Everbright Bank", "Industrial Bank", "Ping An Bank"};
    private static final List<String> PROCESS_TYPES = Arrays.asList("PAY", "BINDCARD",
            "BINDCARD_PAY", "UNBINDCARD", "CHANGE_PAYPASS", "FORGET_PAYPASS");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    /**
     * Processes stay open until a finishing step or expireProcesses sets finished; nothing in this
     * server times them out, so a test that needs an expired process must call expireProcesses.
     */
    private final Map<String, Process> processes = new HashMap<>();
    private final Map<String, Trade> trades = new LinkedHashMap<>();
    private final Map<String, String> webOrders = new HashMap<>(); // page token -> trade id
    private final Map<String, String> authTickets = new HashMap<>(); // ticket -> user id
    private final Map<String, String> phoneInbox = new HashMap<>(); // phone -> last captcha
    private int versionAnswer = 200;
    private long serial;
    private HttpServer server;
    private String base;

    static class User {
        final String id;
        final Map<String, String> tokens = new HashMap<>(); // service token -> security
        final Set<String> deviceIds = new HashSet<>();
        final List<Card> cards = new ArrayList<>(); // every card ever bound
        String payPass;
        String realName;
        String idCard;

        User(String id) {
            this.id = id;
        }

        Card card(String number) {
            for (Card c : cards) {
                if (c.number.equals(number)) {
                    return c;
                }
            }
            return null;
        }

        Card bound(String bindId) {
            for (Card c : cards) {
                if (c.bound && c.bindId.equals(bindId)) {
                    return c;
                }
            }
            return null;
        }
    }

    static class Card {
        final String number;
        String bindId;
        String phone;
        String cvv2;
        String expiry; // MM/YY
        boolean bound;

        Card(String number) {
            this.number = number;
        }
    }

    static class Process {
        final String id;
        final String type;
        final User user;
        final String forgetType;
        boolean finished;
        boolean passOk; // pay password checked or set
        boolean identityOk; // forget ways: identity proven
        String cardNo; // bind / forget-UNBIND: the card number checked
        String name, idCard, cvv2, expiry; // card info checked
        String smsPhone, smsCaptcha;
        String bindId; // BINDCARD_PAY: the card bound
        String tradeId, payBindId; // PAY: trade and card awaiting the captcha

        Process(String id, String type, User user, String forgetType) {
            this.id = id;
            this.type = type;
            this.user = user;
            this.forgetType = forgetType;
        }
    }

    static class Trade {
        final String id;
        final String orderId;
        final User user;
        final String title;
        final long price;
        final long createTime = System.currentTimeMillis();
        String status = "WAIT_PAY";
        String payType;

        Trade(String id, String orderId, User user, String title, long price) {
            this.id = id;
            this.orderId = orderId;
            this.user = user;
            this.title = title;
            this.price = price;
        }
    }

    /** An answer other than 200; extra fields go into the body. */
    static class Refusal extends RuntimeException {
        final int code;
        final JSONObject body = new JSONObject();

        Refusal(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    static class Reply {
        final int status;
        final String type;
        final String body;
        String location;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static PaymentBackendStub start() {
        PaymentBackendStub b = new PaymentBackendStub();
        b.server = listen(b::handle);
        b.base = "http://127.0.0.1:" + b.server.getAddress().getPort();
        return b;
    }

    /** This server's root, without a trailing '/'. */
    public String baseUrl() {
        return base;
    }

    /** The value for PayUtils.HOST_URL. */
    public String hostUrl() {
        return base + "/host";
    }

    /** Issues a service token and security for the user: "serviceToken,security". */
    public synchronized String signIn(String userId) {
        String token = hex(16);
        String security = hex(16);
        user(userId).tokens.put(token, security);
        return token + "," + security;
    }

    public synchronized String lastSmsCaptcha(String phone) {
        return phoneInbox.get(phone);
    }

    /** The code api/version answers: 200, or 2000005 / 2000006 (with detailUrl, versionHint). */
    public synchronized void setVersionAnswer(int code) {
        versionAnswer = code;
    }

    public synchronized void setPayPassword(String userId, String payPass) {
        user(userId).payPass = payPass;
    }

    /**
     * Binds a card as the bind flow would; the user's first card also sets the holder's name and
     * ID. cvv2 is for credit cards (null otherwise). Returns the bindId.
     */
    public synchronized String addCard(String userId, String cardNo, String realName,
            String idCard, String phone, String cvv2) {
        cardType(cardNo);
        if (realName == null || realName.isEmpty() || idCard == null || idCard.length() != 18
                || phone == null) {
            throw new IllegalArgumentException("name, 18-character ID card and phone needed");
        }
        User u = user(userId);
        if (u.realName == null) {
            u.realName = realName;
            u.idCard = idCard;
        }
        Card c = u.card(cardNo);
        if (c == null) {
            c = new Card(cardNo);
            u.cards.add(c);
        }
        c.bindId = nextId("B");
        c.phone = phone;
        c.cvv2 = cvv2;
        c.bound = true;
        return c.bindId;
    }

    public synchronized void unbindCard(String userId, String bindId) {
        Card c = user(userId).bound(bindId);
        if (c != null) {
            c.bound = false;
        }
    }

    /** WAIT_PAY, TRADE_SUCCESS, TRADE_CLOSED or TRADE_CANCEL; null for an unknown trade. */
    public synchronized String tradeStatus(String tradeId) {
        Trade t = trades.get(tradeId);
        return t == null ? null : t.status;
    }

    public synchronized void closeTrade(String tradeId) {
        Trade t = trades.get(tradeId);
        if (t != null) {
            t.status = "TRADE_CLOSED";
        }
    }

    /** Ends every open process, as the backend does with processes that time out. */
    public synchronized void expireProcesses() {
        for (Process pr : processes.values()) {
            pr.finished = true;
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** For the account stand-in: an auth URL that api/paypass/forget/never accepts once. */
    synchronized String issueAuthUrl(String userId) {
        String ticket = hex(16);
        authTickets.put(ticket, userId);
        return base + "/sts/auth?ticket=" + ticket;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> form = readForm(ex);
            synchronized (this) {
                reply = route(ex, path, form);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
        send(ex, reply);
    }

    private Reply route(HttpExchange ex, String path, Map<String, String> form)
            throws JSONException {
        switch (path) {
            case "/host":
                return json(ok().put("apiHost", base + "/").put("webHost", base + "/"));
            case "/alipay/pay": {
                Trade t = trades.get(webOrders.get(form.get("token")));
                if (t == null) {
                    return html(HTTP_NOT_FOUND, "Unknown order", "This payment page has expired.");
                }
                // Any request carrying a live page token pays a waiting trade at once, with none
                // of the buyer sign-in or confirmation that Alipay's own web cashier asks for. A
                // trade that is already paid, closed or cancelled keeps its status, and the
                // redirect to the return page happens anyway.
                if (t.status.equals("WAIT_PAY")) {
                    t.status = "TRADE_SUCCESS";
                    t.payType = "ALIPAY";
                }
                Reply r = new Reply(HTTP_MOVED_TEMP, "text/plain", "");
                r.location = base + "/alipay/return?tradeId=" + t.id;
                return r;
            }
            case "/alipay/return":
                return html(HTTP_OK, "Alipay", "Payment finished. You can go back to the app.");
            case "/res/doc/eula/cn.html":
                return html(HTTP_OK, "Service agreement",
                        "Payments are made from your own cards and accounts.");
            case "/res/doc/eula/quickpay.html":
                return html(HTTP_OK, "Quick pay agreement",
                        "A bound card pays with your pay password and an SMS captcha.");
            case "/res/doc/eula/banklist.html":
                return html(HTTP_OK, "Supported banks", "Debit cards (starting with 6) and credit "
                        + "cards (starting with 4 or 5) of: " + String.join(", ", BANKS));
            case "/res/update.html":
                return html(HTTP_OK, "Update", "Version 2.0 of the payment service is available.");
            default:
                if (path.startsWith("/api/")) {
                    return api(ex, path, form);
                }
                return html(HTTP_NOT_FOUND, "Not found", path);
        }
    }

    private Reply api(HttpExchange ex, String path, Map<String, String> form) throws JSONException {
        Map<String, String> cookie = parse(ex.getRequestHeaders().getFirst("Cookie"), ";");
        User u = users.get(cookie.get("userId"));
        String security = u == null ? null : u.tokens.get(cookie.get("serviceToken"));
        if (security == null) {
            return new Reply(HTTP_UNAUTHORIZED, "text/plain", "unknown service token");
        }
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, String> e : form.entrySet()) {
            String value = decrypt(e.getValue(), security);
            if (value == null) {
                return new Reply(HTTP_BAD_REQUEST, "text/plain", "cannot decrypt " + e.getKey());
            }
            p.put(e.getKey(), value);
        }
        if (!u.id.equals(p.get("userId"))) {
            return new Reply(HTTP_UNAUTHORIZED, "text/plain",
                    "userId does not match the credentials");
        }
        try {
            if (!path.equals("/api/device") && !u.deviceIds.contains(p.get("deviceId"))) {
                throw new Refusal(1000002, "unknown device");
            }
            return json(call(path, u, p));
        } catch (Refusal r) {
            return json(r.body.put("errcode", r.code).put("errDesc", r.getMessage()));
        }
    }

    private JSONObject call(String path, User u, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/api/device": {
                String id = "dev-" + md5(u.id + "|" + p.get("uuid") + "|" + p.get("androidId"))
                        .substring(0, 16);
                u.deviceIds.add(id);
                return ok().put("deviceId", id);
            }
            case "/api/version":
                if (versionAnswer == 200) {
                    return ok();
                }
                Refusal update = new Refusal(versionAnswer, versionAnswer == 2000006
                        ? "This version is no longer supported" : "A new version is available");
                update.body.put("detailUrl", base + "/res/update.html")
                        .put("versionHint", "Version 2.0 of the payment service is available");
                throw update;
            case "/api/process/start":
                return startProcess(u, p.get("processType"));
            case "/api/trade/create":
                return createTrade(u, p.get("order"));
            case "/api/trade/alipay/web": {
                Trade t = payable(u, p.get("tradeId"));
                String token = hex(16);
                webOrders.put(token, t.id);
                return ok().put("url", base + "/alipay/pay?token=" + token)
                        .put("returnUrl", base + "/alipay/return");
            }
            case "/api/trade/alipay/app": {
                Trade t = payable(u, p.get("tradeId"));
                // The order string has only partner, out_trade_no, subject and total_fee, without
                // the sign and sign_type fields that Alipay's app order strings carry. total_fee
                // is the fen price in yuan, e.g. 1999 gives "19.99".
                return ok().put("order", "partner=\"norlatix\"&out_trade_no=\"" + t.id
                        + "\"&subject=\"" + t.title + "\"&total_fee=\""
                        + String.format("%.2f", t.price / 100.0) + "\"");
            }
            case "/api/trade/pay":
                return pay(u, p);
            case "/api/trade/pay/query": {
                Trade t = trades.get(p.get("tradeId"));
                if (t == null || t.user != u) {
                    throw new Refusal(2030001, "No such trade");
                }
                JSONObject r = ok().put("tradeStatus", t.status)
                        .put("tradeStatusDesc", statusDesc(t.status));
                if (t.status.equals("TRADE_SUCCESS")) {
                    r.put("result", new JSONObject().put("tradeId", t.id)
                            .put("orderId", t.orderId).put("price", t.price)
                            .put("payType", t.payType).toString());
                }
                return r;
            }
            case "/api/bankcard/cardtype":
                return checkCardNumber(u, p);
            case "/api/bankcard/check":
                return checkCardInfo(u, p);
            case "/api/bankcard/bind":
                return bindCard(u, p);
            case "/api/bankcard/unbind": {
                Process pr = process(u, p, "UNBINDCARD");
                step(pr.passOk);
                Card c = u.bound(p.get("bindId"));
                if (c == null) {
                    throw new Refusal(2030003, "No such bound card");
                }
                c.bound = false;
                pr.finished = true;
                return ok();
            }
            case "/api/bankcard/list/fast": {
                JSONArray list = new JSONArray();
                for (Card c : u.cards) {
                    if (c.bound) {
                        list.put(cardJson(c));
                    }
                }
                list.put(new JSONObject().put("payType", "BINDCARD"));
                return ok().put("isPassSet", u.payPass != null).put("payTypeList", list);
            }
            case "/api/captcha/sms/send": {
                Process pr = process(u, p, PROCESS_TYPES.toArray(new String[0]));
                step(pr.smsPhone != null);
                sendSms(pr, pr.smsPhone);
                return ok();
            }
            case "/api/captcha/sms/validate": {
                Process pr = process(u, p, "FORGET_PAYPASS");
                checkSms(pr, p.get("smsCaptcha"));
                pr.identityOk = true;
                return ok();
            }
            case "/api/paypass/validate": {
                Process pr = process(u, p, "BINDCARD", "BINDCARD_PAY", "UNBINDCARD",
                        "CHANGE_PAYPASS");
                checkPayPass(u, p.get("payPass"));
                pr.passOk = true;
                return ok();
            }
            case "/api/paypass/set": {
                Process pr = process(u, p, "BINDCARD", "BINDCARD_PAY", "CHANGE_PAYPASS",
                        "FORGET_PAYPASS");
                boolean binding = pr.type.startsWith("BINDCARD");
                step(binding ? u.payPass == null
                        : pr.type.equals("CHANGE_PAYPASS") ? pr.passOk : pr.identityOk);
                String pass = p.get("payPass");
                if (pass == null || !pass.matches("\\d{6}")) {
                    throw new Refusal(2010006, "The pay password must be 6 digits");
                }
                u.payPass = pass;
                pr.passOk = true;
                pr.finished = !binding;
                return ok();
            }
            case "/api/trade/list/success": {
                int page = p.get("pageNo") == null ? 1 : Integer.parseInt(p.get("pageNo"));
                step(page >= 1);
                List<Trade> paid = new ArrayList<>();
                for (Trade t : trades.values()) {
                    if (t.user == u && t.status.equals("TRADE_SUCCESS")) {
                        paid.add(0, t);
                    }
                }
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(paid.size(), page * PAGE_SIZE);
                        i++) {
                    Trade t = paid.get(i);
                    list.put(new JSONObject().put("tradeId", t.id).put("tradeStatus", t.status)
                            .put("tradeStatusDesc", statusDesc(t.status)).put("title", t.title)
                            .put("price", t.price).put("createTime", t.createTime));
                }
                return ok().put("tradeList", list);
            }
            case "/api/paypass/forget/bind": {
                Process pr = process(u, p, "FORGET_PAYPASS");
                step(pr.forgetType.equals("BIND"));
                String phone = p.get("mobileNo");
                boolean phoneKnown = false;
                for (Card c : u.cards) {
                    phoneKnown |= c.bound && phone != null && phone.equals(c.phone);
                }
                if (!phoneKnown || !String.valueOf(u.realName).equals(p.get("realName"))
                        || !String.valueOf(u.idCard).equalsIgnoreCase(p.get("idCard"))) {
                    throw new Refusal(2010005,
                            "The name, ID card number or phone number does not match");
                }
                sendSms(pr, phone);
                return ok();
            }
            case "/api/paypass/forget/never": {
                Process pr = process(u, p, "FORGET_PAYPASS");
                step(pr.forgetType.equals("NEVER"));
                String authUrl = p.get("authUrl");
                String ticket = authUrl == null || !authUrl.startsWith(base + "/sts/auth?") ? null
                        : parse(URI.create(authUrl).getRawQuery(), "&").get("ticket");
                if (ticket == null || !u.id.equals(authTickets.get(ticket))) {
                    throw new Refusal(2010007, "The account sign-in could not be verified");
                }
                authTickets.remove(ticket);
                pr.identityOk = true;
                return ok();
            }
            default:
                throw new Refusal(2000003, "Unknown API " + path);
        }
    }

    private JSONObject startProcess(User u, String type) throws JSONException {
        if (!PROCESS_TYPES.contains(type)) {
            throw new Refusal(2000003, "Unknown process type");
        }
        if (!type.startsWith("BINDCARD") && u.payPass == null) {
            throw new Refusal(2000003, "No pay password is set");
        }
        boolean anyBound = false;
        for (Card c : u.cards) {
            anyBound |= c.bound;
        }
        String forgetType = u.cards.isEmpty() ? "NEVER" : anyBound ? "BIND" : "UNBIND";
        Process pr = new Process(nextId("P"), type, u, forgetType);
        processes.put(pr.id, pr);
        JSONObject r = ok().put("processType", type).put("processId", pr.id)
                .put("isPassSet", u.payPass != null);
        return type.equals("FORGET_PAYPASS") ? r.put("forgetType", forgetType) : r;
    }

    private JSONObject createTrade(User u, String order) throws JSONException {
        Map<String, String> fields = parse(order, "&");
        String title = fields.get("title");
        long price;
        try {
            price = Long.parseLong(String.valueOf(fields.get("price")));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (title == null || title.trim().isEmpty() || price <= 0) {
            throw new Refusal(2010001, "The order is invalid");
        }
        Trade t = new Trade(nextId("T"), nextId("O"), u, title, price);
        trades.put(t.id, t);
        JSONArray types = new JSONArray().put(new JSONObject().put("payType", "ALIPAY"));
        for (Card c : u.cards) {
            if (c.bound) {
                types.put(cardJson(c));
            }
        }
        types.put(new JSONObject().put("payType", "BINDCARD"));
        return ok().put("balance", 0).put("title", title).put("price", price)
                .put("tradeId", t.id).put("orderId", t.orderId).put("payTypeList", types);
    }

    private JSONObject pay(User u, Map<String, String> p) throws JSONException {
        Process pr = process(u, p, "PAY", "BINDCARD_PAY");
        Trade t = payable(u, p.get("tradeId"));
        Card c = u.bound(p.get("bindId"));
        if (c == null) {
            throw new Refusal(2030003, "No such bound card");
        }
        if (pr.type.equals("BINDCARD_PAY")) {
            step(c.bindId.equals(pr.bindId));
        } else if (p.get("smsCaptcha") != null) {
            step(t.id.equals(pr.tradeId) && c.bindId.equals(pr.payBindId));
            checkSms(pr, p.get("smsCaptcha"));
        } else {
            checkPayPass(u, p.get("payPass"));
            String cvv2 = p.get("cvv2");
            if (cardType(c.number) == 2 && (cvv2 == null || !cvv2.matches("\\d{3}")
                    || (c.cvv2 != null && !c.cvv2.equals(cvv2)))) {
                throw new Refusal(2010003, "The CVV2 is wrong");
            }
            pr.passOk = true;
            pr.tradeId = t.id;
            pr.payBindId = c.bindId;
            sendSms(pr, c.phone);
            String masked = c.phone.length() < 8 ? c.phone
                    : c.phone.substring(0, 3) + "****" + c.phone.substring(c.phone.length() - 4);
            Refusal sms = new Refusal(3000002, "Enter the SMS captcha sent to " + masked);
            sms.body.put("mobileNo", masked);
            throw sms;
        }
        // No bank is asked to charge the card: a matching captcha, or for BINDCARD_PAY the card
        // just bound in this process, is all it takes to mark the trade paid.
        t.status = "TRADE_SUCCESS";
        t.payType = "BANKCARD";
        pr.finished = true;
        return ok();
    }

    private JSONObject checkCardNumber(User u, Map<String, String> p) throws JSONException {
        Process pr = process(u, p, "BINDCARD", "BINDCARD_PAY", "FORGET_PAYPASS");
        boolean forget = pr.type.equals("FORGET_PAYPASS");
        step(forget ? pr.forgetType.equals("UNBIND") : pr.passOk);
        String number = p.get("cardNo");
        int type = cardType(number);
        Card known = u.card(number);
        if (forget && known == null) {
            throw new Refusal(2020004, "This card was never bound to the account");
        }
        if (!forget && known != null && known.bound) {
            throw new Refusal(2020003, "This card is already bound");
        }
        pr.cardNo = number;
        pr.smsPhone = null;
        pr.smsCaptcha = null;
        JSONObject r = ok().put("bankName", bank(number)).put("cardType", type);
        if (type == 2) {
            r.put("needCvv2", true).put("needValidPeriod", true);
        }
        if (u.realName != null) {
            r.put("realName", "*" + u.realName.substring(u.realName.length() - 1))
                    .put("idCard", u.idCard.charAt(0) + "****************"
                            + u.idCard.charAt(u.idCard.length() - 1));
        }
        return r.put("agreement", new JSONArray().put(new JSONObject()
                .put("title", bank(number) + " quick pay agreement")
                .put("url", base + "/res/doc/eula/quickpay.html")));
    }

    private JSONObject checkCardInfo(User u, Map<String, String> p) throws JSONException {
        Process pr = process(u, p, "BINDCARD", "BINDCARD_PAY", "FORGET_PAYPASS");
        step(pr.cardNo != null);
        String name = p.containsKey("realName") ? p.get("realName") : u.realName;
        String idCard = p.containsKey("idCard") ? p.get("idCard") : u.idCard;
        if (name == null || name.trim().isEmpty() || idCard == null || idCard.length() != 18) {
            throw new Refusal(2020002, "The holder's name and ID card number are needed");
        }
        if (u.realName != null
                && (!name.equals(u.realName) || !idCard.equalsIgnoreCase(u.idCard))) {
            throw new Refusal(2020002, "The name or ID card number does not match the account");
        }
        String cvv2 = null, expiry = null;
        if (cardType(pr.cardNo) == 2) {
            cvv2 = p.get("cvv2");
            expiry = expiry(p.get("validMonth"), p.get("validYear"));
            if (cvv2 == null || !cvv2.matches("\\d{3}") || expiry == null) {
                throw new Refusal(2020002, "A credit card needs its CVV2 and expiry");
            }
        }
        String phone = p.get("mobileNo");
        if (phone == null || !phone.matches("\\+?\\d{5,20}")) {
            throw new Refusal(2020002, "The phone number is not valid");
        }
        if (pr.type.equals("FORGET_PAYPASS")) {
            Card c = u.card(pr.cardNo);
            if (!phone.equals(c.phone) || (c.cvv2 != null && !c.cvv2.equals(cvv2))
                    || (c.expiry != null && !c.expiry.equals(expiry))) {
                throw new Refusal(2020002, "The card details do not match");
            }
        }
        pr.name = name;
        pr.idCard = idCard;
        pr.cvv2 = cvv2;
        pr.expiry = expiry;
        sendSms(pr, phone);
        return ok();
    }

    private JSONObject bindCard(User u, Map<String, String> p) throws JSONException {
        Process pr = process(u, p, "BINDCARD", "BINDCARD_PAY");
        step(pr.cardNo != null && pr.smsPhone != null);
        checkSms(pr, p.get("smsCaptcha"));
        Card c = u.card(pr.cardNo);
        if (c == null) {
            c = new Card(pr.cardNo);
            u.cards.add(c);
        }
        c.bindId = nextId("B");
        c.phone = pr.smsPhone;
        c.cvv2 = pr.cvv2;
        c.expiry = pr.expiry;
        c.bound = true;
        if (u.realName == null) {
            u.realName = pr.name;
            u.idCard = pr.idCard;
        }
        pr.bindId = c.bindId;
        pr.finished = pr.type.equals("BINDCARD");
        return ok().put("bindId", c.bindId).put("bankName", bank(c.number))
                .put("tailNo", tail(c.number)).put("cardType", cardType(c.number));
    }

    private Process process(User u, Map<String, String> p, String... types) {
        Process pr = processes.get(p.get("processId"));
        if (pr == null || pr.finished || pr.user != u) {
            throw new Refusal(2000004, "The process is unknown or has finished");
        }
        if (!Arrays.asList(types).contains(pr.type)) {
            throw new Refusal(2000003, "This step is not part of a " + pr.type + " process");
        }
        return pr;
    }

    private static void step(boolean allowed) {
        if (!allowed) {
            throw new Refusal(2000003, "This step is not allowed now");
        }
    }

    private Trade payable(User u, String tradeId) {
        Trade t = trades.get(tradeId);
        if (t == null || t.user != u || !t.status.equals("WAIT_PAY")) {
            throw new Refusal(2030001, "The trade is not waiting for payment");
        }
        return t;
    }

    private static void checkPayPass(User u, String payPass) {
        step(u.payPass != null);
        if (!u.payPass.equals(payPass)) {
            throw new Refusal(2010003, "The pay password is wrong");
        }
    }

    private void sendSms(Process pr, String phone) {
        pr.smsPhone = phone;
        pr.smsCaptcha = String.format("%06d", random.nextInt(1000000));
        phoneInbox.put(phone, pr.smsCaptcha);
    }

    private static void checkSms(Process pr, String captcha) {
        step(pr.smsCaptcha != null);
        if (!pr.smsCaptcha.equals(captcha)) {
            throw new Refusal(2010002, "The SMS captcha is wrong");
        }
        pr.smsCaptcha = null;
    }

    private static JSONObject cardJson(Card c) throws JSONException {
        JSONObject o = new JSONObject().put("payType", "BANKCARD").put("bankName", bank(c.number))
                .put("tailNo", tail(c.number)).put("cardType", cardType(c.number))
                .put("bindId", c.bindId);
        return cardType(c.number) == 2 ? o.put("needCvv2", true) : o;
    }

    /** 1 debit (first digit 6), 2 credit (4 or 5); other numbers answer 2020001. */
    static int cardType(String number) {
        // Only the first digit picks the type, although real card numbers starting with 6
        // (UnionPay's 62 range) include credit cards. No Luhn check digit is tested, so any 15 to
        // 20 digits with a fitting first digit pass.
        if (number != null && number.matches("\\d{15,20}")) {
            if (number.charAt(0) == '6') {
                return 1;
            }
            if (number.charAt(0) == '4' || number.charAt(0) == '5') {
                return 2;
            }
        }
        throw new Refusal(2020001, "This card is not supported");
    }

    static String bank(String number) {
        // The bank comes from the second digit alone, e.g. 6212... gives BANKS[2], Agricultural
        // Bank of China, whereas real card numbers name their issuer by the leading six-digit
        // issuer identification number.
        return BANKS[number.charAt(1) - '0'];
    }

    static String tail(String number) {
        return number.substring(number.length() - 4);
    }

    /** MM/YY, or null when the month or year is not valid. */
    private static String expiry(String month, String year) {
        if (month == null || year == null || !month.matches("\\d{1,2}") || !year.matches("\\d{2,4}")
                || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12) {
            return null;
        }
        return String.format("%02d/%02d", Integer.parseInt(month), Integer.parseInt(year) % 100);
    }

    private static String statusDesc(String status) {
        switch (status) {
            case "TRADE_SUCCESS":
                return "Paid";
            case "TRADE_CLOSED":
                return "Closed";
            case "TRADE_CANCEL":
                return "Cancelled";
            default:
                return "Waiting for payment";
        }
    }

    private User user(String userId) {
        return users.computeIfAbsent(userId, User::new);
    }

    private String nextId(String prefix) {
        return prefix + String.format("%08d", ++serial);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errcode", 200).put("errDesc", "");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            byte[] digest =
                    MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            for (byte x : digest) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The inverse of the client's CryptoUtils.encrypt; null when the value does not decrypt. */
    static String decrypt(String value, String security) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = MessageDigest.getInstance("MD5")
                    .digest(security.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static HttpServer listen(HttpHandler handler) {
        try {
            HttpServer s = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.createContext("/", handler);
            s.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The URL-decoded pairs of the query string and the form body. */
    static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = parse(ex.getRequestURI().getRawQuery(), "&");
        form.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                "&"));
        return form;
    }

    static Map<String, String> parse(String text, String separator) {
        Map<String, String> pairs = new HashMap<>();
        if (text != null) {
            for (String pair : text.split(separator)) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    pairs.put(
                            URLDecoder.decode(pair.substring(0, eq).trim(), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return pairs;
    }

    static void send(HttpExchange ex, Reply reply) throws IOException {
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        if (reply.location != null) {
            ex.getResponseHeaders().set("Location", reply.location);
        }
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private static Reply json(JSONObject o) {
        return new Reply(HTTP_OK, "application/json", o.toString());
    }

    static Reply html(int status, String title, String text) {
        return new Reply(status, "text/html", "<html><head><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }
}
