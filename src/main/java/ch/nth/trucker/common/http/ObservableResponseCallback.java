/*
 * A response callback with an extra hook that is called when a request starts.
 */
package ch.nth.trucker.common.http;

import ch.nth.eurogate.common.http.ResponseCallback;

public interface ObservableResponseCallback<T> extends ResponseCallback
{
    public void onRequestStart(); 
}
