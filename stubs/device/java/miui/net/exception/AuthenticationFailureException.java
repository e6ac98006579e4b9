// Stand-in for MIUI's miui.net.exception.AuthenticationFailureException: the server answered
// HTTP 401.
package miui.net.exception;

public class AuthenticationFailureException extends Exception {
    public AuthenticationFailureException(String message) {
        super(message);
    }
}
