/*
 * Sends one form-encoded POST and parses the reply as JSON, mapping each failure to a
 * PaymentException subclass. requestJSON checks the network, encodes getRequestParams as UTF-8,
 * lets addHeaders add to the request, and reads the body only for HTTP 200. A subclass changes
 * what goes out by overriding getRequestParams and addHeaders, while callers fill the map from
 * getParams before calling requestJSON.
 */
package com.norlatix.common.data;

import com.norlatix.common.NorlatixApp;
import com.norlatix.common.exception.CertificateDateNotValidException;
import com.norlatix.common.exception.ConnectionException;
import com.norlatix.common.exception.NotConnectedException;
import com.norlatix.common.exception.ResultException;
import com.norlatix.common.exception.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One POST of form parameters to a URL, answered by a JSON object.
 */
public class Connection {
    /**
     * Used for both the connect and the read timeout, so each step may take up to 10 seconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private final String mUrl;
    private final RequestParams mParams;

    public Connection(String url) {
        mUrl = url;
        // Each connection owns its own empty parameter map.
        mParams = new RequestParams(this);
    }

    public RequestParams getParams() {
        return mParams;
    }

    /**
     * The parameters as they go out.
     */
    protected RequestParams getRequestParams() {
        // Here the map goes out as filled; a subclass may return another object, which requestJSON
        // then encodes instead.
        return mParams;
    }

    protected void addHeaders(HttpURLConnection conn) {
    }

    public JSONObject requestJSON() {
        // Fails with NotConnectedException before any connection is opened.
        if (!PayUtils.isNetworkConnected(NorlatixApp.getContext())) {
            throw new NotConnectedException();
        }

        HttpURLConnection conn = null;
        try {
            // The body is built first so its exact byte length is known for fixed-length
            // streaming.
            byte[] body = encodeParams(getRequestParams()).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            // Subclass headers go in after Content-Type and before the body is written, since
            // request properties cannot be set once the connection is made.
            addHeaders(conn);
            // Sends a Content-Length of the body size and streams the body without buffering it.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                // Closed even when write fails.
                out.close();
            }

            int status = conn.getResponseCode();
            // Any status but 200, other 2xx codes included, raises ServerException; being
            // unchecked, it passes the IOException catch below unchanged.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ServerException("HTTP status " + status);
            }
            String answer = readAll(conn.getInputStream());
            try {
                return new JSONObject(answer);
            } catch (JSONException e) {
                // A body that does not parse as a JSON object becomes ResultException.
                throw new ResultException(e);
            }
        } catch (IOException e) {
            // A certificate date error anywhere in the cause chain ends up as the cause of the
            // ConnectionException, so the screen can show its own message.
            if (isCertificateDateError(e)) {
                throw new ConnectionException(new CertificateDateNotValidException(e));
            }
            throw new ConnectionException(e);
        } finally {
            // conn is still null if encoding or openConnection failed; otherwise the connection is
            // released on every path, success or exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Joins with one slash at the seam, stripping at most one from each side: "api/" and "/pay"
     * give "api/pay", while "a//" and "b" give "a//b".
     */
    public static String joinUrl(String base, String path) {
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return base + "/" + path;
    }

    private static String encodeParams(RequestParams params) throws IOException {
        StringBuilder body = new StringBuilder();
        // The entries come from a TreeMap, so keys go out sorted: {b=2, a=1} encodes as "a=1&b=2";
        // String.valueOf turns values into text, e.g. true becomes "true".
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return body.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // The whole body is decoded only after all bytes are read, so a multibyte character
            // split across two reads stays whole.
            return bytes.toString("UTF-8");
        } finally {
            // Closes the stream whether reading succeeds or fails.
            in.close();
        }
    }

    private static boolean isCertificateDateError(IOException e) {
        // Walks the whole cause chain, since the certificate exception may sit beneath other
        // exceptions rather than be the IOException itself.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof CertificateExpiredException
                    || t instanceof CertificateNotYetValidException) {
                return true;
            }
        }
        return false;
    }
}
