package ch.nth.networking.hauler;

/**
 * Records which source a result came from and the exception it failed with, null on success.
 */
class SimpleRequestInfo {

    private final String mTag;
    private final Exception mError;

    SimpleRequestInfo(String tag, Exception error) {
        mTag = tag;
        mError = error;
    }

}
