/*
 * Callback that maps a login status code to an int result code.
 */
package ch.nth.infogate.interfaces;

public interface LoginResponseListener {

    int getLoginResultCode(final int loginStatusCode);

}
