/*
 * Receives an HttpTask outcome: parsed success data or a failure status code.
 */
package ch.nth.eurogate.common.http;

public interface ResponseCallback<T> {

    void onResponse(T response);

    void onFailure(int errorcode, String responsestring);

}
