package ch.nth.networking.hauler;

import android.content.Context;

/**
 * Holds references to caching related instances.
 */
public class HurlCache {

    /**
     * Null until setup runs. Each setup call replaces the instance.
     */
    private static DiskCache sDiskCache;

    public static void setup(Context context) {
        // context may be null; the disk cache is then unusable
        sDiskCache = new DiskCache(context);
    }

    /**
     * Returns null before setup.
     */
    static DiskCache get() {
        return sDiskCache;
    }

}
