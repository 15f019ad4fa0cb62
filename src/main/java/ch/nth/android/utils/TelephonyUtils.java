package ch.nth.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Utility class for telephony manager related access.
 */
@SuppressWarnings("unused")
public class TelephonyUtils {
    /** tag for logging */
    private static final String TAG = "TelephonyUtils";

    /** do not allow object instantiation */
    private TelephonyUtils() {
        // helper class
    }

    /**
     * No null check here. A null context throws, which the SIM and network getters catch and turn
     * into "".
     */
    static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * IMEI - International Mobile Station Equipment Identity
     *
     * @param context caller
     * @return the IMEI or null if it is not available
     */
    public static String getIMEI(Context context) {
        // Only a null context is handled here. Exceptions from TelephonyManager, such as a
        // SecurityException when the phone state permission is missing, reach the caller.
        if (context == null) {
            return null;
        }
        return getTelephonyManager(context).getDeviceId();
    }

    /**
     * Retrieve the IMSI - International mobile subscriber identity for the SIM card.
     * @param context caller
     * @return the IMSI for GSM phones, null otherwise
     */
    public static String getIMSI(Context context) {
        if (context == null) {
            return null;
        }
        return getTelephonyManager(context).getSubscriberId();
    }

    /**
     * Gets the device's phone number.
     * @return a msisdn address or null on failure
     */
    public static String getMSISDN(Context context) {
        if (context == null) {
            return null;
        }
        return getTelephonyManager(context).getLine1Number();
    }

    /**
     * Each SIM card has a unique ICC ID stored in the SIM. It's often printed on the SIM card itself.
     * @param context caller
     * @return the simSerialNumber for GSM phones, null otherwise
     */
    public static String getSimSerialNumber(Context context) {
        if (context == null) {
            return null;
        }
        return getTelephonyManager(context).getSimSerialNumber();
    }

    //----------------------------------------------------------------------------------------------
    // SIM data
    //----------------------------------------------------------------------------------------------

    public static String getMCC(Context context) {
        try {
            // The operator string is the MCC followed by the MNC, the MCC being the first three
            // digits: "12345" gives MCC "123" and MNC "45".
            String mccMncTuple = getTelephonyManager(context).getSimOperator();
            // A value shorter than three characters makes substring throw, which the catch below
            // turns into "".
            return TextUtils.isEmpty(mccMncTuple) ? "" : mccMncTuple.substring(0, 3);
        } catch (Exception exception) {
            return "";
        }
    }

    public static String getMNC(Context context) {
        try {
            String mccMncTuple = getTelephonyManager(context).getSimOperator();
            // Exactly three characters yield "" here; fewer throw and are caught.
            return TextUtils.isEmpty(mccMncTuple) ? "" : mccMncTuple.substring(3);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMCCMNCTuple(Context context) {
        try {
            // Passed through unchanged; only an exception is mapped to "".
            return getTelephonyManager(context).getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimCountryIso(Context context) {
        try {
            return getTelephonyManager(context).getSimCountryIso();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimOperatorName(Context context) {
        try {
            return getTelephonyManager(context).getSimOperatorName();
        } catch (Exception e) {
            return "";
        }
    }


    //----------------------------------------------------------------------------------------------
    // Network state data
    //----------------------------------------------------------------------------------------------

    public static String getNetworkMCC(Context context) {
        // Same split as getMCC, but for the network the device is registered on, which can differ
        // from the SIM operator when roaming.
        try {
            String mccMncTuple = getTelephonyManager(context).getNetworkOperator();
            return TextUtils.isEmpty(mccMncTuple) ? "" : mccMncTuple.substring(0, 3);
        } catch (Exception exception) {
            return "";
        }
    }

    public static String getNetworkMNC(Context context) {
        try {
            String mccMncTuple = getTelephonyManager(context).getNetworkOperator();
            return TextUtils.isEmpty(mccMncTuple) ? "" : mccMncTuple.substring(3);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkMCCMNCTuple(Context context) {
        try{
            return getTelephonyManager(context).getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkCountryIso(Context context) {
        try {
            return getTelephonyManager(context).getNetworkCountryIso();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkOperatorName(Context context) {
        try {
            return getTelephonyManager(context).getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }
}
