/*
 * Callback that maps a logout status code to an int result code.
 */
package ch.nth.infogate.interfaces;

public interface LogoutResponseListener {

    int getLogoutResultCode(final int statusCode);
}
