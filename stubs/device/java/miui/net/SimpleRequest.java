// Stand-in for MIUI's miui.net.SimpleRequest: a form-encoded HTTP POST that does not follow
// redirects, so the caller can read the Location header.
package miui.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import miui.net.exception.AccessDeniedException;
import miui.net.exception.AuthenticationFailureException;

public class SimpleRequest {
    private static final int TIMEOUT_MS = 10000;

    public static class StringContent {
        private final Map<String, String> headers =
                new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        private final String body;

        StringContent(String body) {
            this.body = body;
        }

        public String getHeader(String name) {
            return headers.get(name);
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * Posts params as the form body and cookies as the Cookie header (either may be null). The
     * body of the answer is read only when readBody is set.
     */
    public static StringContent postAsString(String url, Map<String, String> params,
            Map<String, String> cookies, boolean readBody)
            throws IOException, AccessDeniedException, AuthenticationFailureException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            if (cookies != null && !cookies.isEmpty()) {
                conn.setRequestProperty("Cookie", join(cookies, "; ", false));
            }
            byte[] form = (params == null ? "" : join(params, "&", true)).getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form);
            out.close();

            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new AuthenticationFailureException("HTTP 401 from " + url);
            }
            if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AccessDeniedException("HTTP 403 from " + url);
            }
            if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            StringContent content =
                    new StringContent(readBody ? read(conn.getInputStream()) : null);
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    content.headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            return content;
        } finally {
            conn.disconnect();
        }
    }

    private static String join(Map<String, String> pairs, String separator, boolean encode)
            throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            String value = pair.getValue() == null ? "" : pair.getValue();
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(encode ? URLEncoder.encode(pair.getKey(), "UTF-8") : pair.getKey())
                    .append('=')
                    .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
