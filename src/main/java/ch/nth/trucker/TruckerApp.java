/*
 * Lets callers obtain the app's TruckerProvider instance.
 */
package ch.nth.trucker;

public interface TruckerApp {

    TruckerProvider getProvider();

}
