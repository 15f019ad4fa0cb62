/*
 * Callback that maps a connection status code to an int result.
 */
package ch.nth.infogate.interfaces;

public interface HttpStatusCodeListener {

    int getConnectionStatusCode(final int statusCode);
}
