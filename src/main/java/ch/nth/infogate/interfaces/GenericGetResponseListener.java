/*
 * Callback reporting a request's status code as success or error.
 */
package ch.nth.infogate.interfaces;

public interface GenericGetResponseListener {

    void onSuccess(final int statusCode);

    void onResponseError(final int statusCode);
}
