package ch.nth.networking.hauler;

/**
 * Request info of a network call, adding the response code (0 when no response arrived) and the
 * error body (null unless dumped).
 */
class HurlRequestInfo extends SimpleRequestInfo {

    private static final String TAG = "HurlRequest";

    private final int mResponseCode;
    private final String mErrorResponse;

    HurlRequestInfo(Exception error, int responseCode, String errorResponse) {
        super(TAG, error);
        mResponseCode = responseCode;
        mErrorResponse = errorResponse;
    }

}
