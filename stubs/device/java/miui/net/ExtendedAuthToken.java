// Stand-in for MIUI's miui.net.ExtendedAuthToken: an account auth token of the form
// "<serviceToken>,<security>".
package miui.net;

public class ExtendedAuthToken {
    public final String authToken;
    public final String security;

    private ExtendedAuthToken(String authToken, String security) {
        this.authToken = authToken;
        this.security = security;
    }

    /** Splits at the first ','; null when there is none or either part is empty. */
    public static ExtendedAuthToken parse(String token) {
        int comma = token == null ? -1 : token.indexOf(',');
        if (comma <= 0 || comma == token.length() - 1) {
            return null;
        }
        return new ExtendedAuthToken(token.substring(0, comma), token.substring(comma + 1));
    }
}
