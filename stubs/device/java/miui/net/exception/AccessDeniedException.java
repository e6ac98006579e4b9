// Stand-in for MIUI's miui.net.exception.AccessDeniedException: the server answered HTTP 403.
package miui.net.exception;

public class AccessDeniedException extends Exception {
    public AccessDeniedException(String message) {
        super(message);
    }
}
