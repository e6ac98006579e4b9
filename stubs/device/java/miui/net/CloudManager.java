// Stand-in for MIUI's miui.net.CloudManager (the platform's account service); only the member
// the code reads. The base is a placeholder: the start and the tests set PayUtils.LOGIN_AUTH_URL.
package miui.net;

public class CloudManager {
    public static final String URL_ACCOUNT_BASE = "https://account.invalid/pass";
}
