package ch.nth.networking.hauler;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Disk cache for writing and reading
 */
class DiskCache {

    private static final String DEFAULT_CACHE_DIR = "hurl_cache";

    /**
     * Null when no context was given. Every operation then does nothing.
     */
    private final File mRootDirectory; // root directory where cached files are stored

    DiskCache(Context context) {
        this(context, DEFAULT_CACHE_DIR);
    }

    DiskCache(Context context, String folderName) {
        if (context != null) {
            File directory = new File(context.getCacheDir(), folderName);
            // Set even if creation fails below. isUsable checks existence on every call, so the
            // cache just stays inert until the folder exists.
            mRootDirectory = directory;

            // create folder if one doesn't already exist
            if (!directory.exists()) {
                if (directory.mkdirs()) {
                    HaulerLog.v("disk cache directory '%s' successfully created", folderName);
                } else {
                    HaulerLog.v("failed to create disk cache directory '%s'", folderName);
                }
            }
        } else {
            mRootDirectory = null;
        }
    }

    /**
     * Verifies the root cache directory is available
     *
     * @return true if root directory exists
     */
    boolean isUsable() {
        return mRootDirectory != null && mRootDirectory.exists();
    }

    /**
     * Writes the passed byte array to disk with the specific cache key
     *
     * @param key unique cache key
     * @param data byte array to write to disk
     * @throws IOException if there is a problem in writing data to disk
     */
    synchronized void put(String key, byte[] data) throws IOException {
        // Does nothing, and throws nothing, when the cache is unusable.
        if (isUsable()) {
            writeFile(getFileForKey(key), data);
        }
    }

    /**
     * Reads data with the passed cache key
     *
     * @param key unique cache key
     * @return object representing cached data
     */
    synchronized <T> T get(String key, Parser<T> parser) throws Exception {
        if (isUsable()) {
            return readFile(getFileForKey(key), parser);
        }

        // Null only when the cache is unusable. A missing entry throws from readFile instead.
        return null;
    }

    /**
     * Delete cache data for given key
     *
     * @param key unique cache key
     * @return true if data existed and was removed false otherwise
     */
    synchronized boolean delete(String key) {
        // False when the cache is unusable, the file is absent or deletion fails.
        return isUsable() && deleteFile(getFileForKey(key));
    }

    private String getFilenameForKey(String key) {
        // builds the file name from the hash codes of the two halves of the key

        int firstHalfLength = key.length() / 2;
        // The name joins the hash codes of both halves, e.g. "abcdef" gives "abc" 96354 and "def"
        // 99333, so "9635499333". Negative hashes add a minus sign, an empty key gives "00", and
        // two keys with equal half hashes share a file.
        String filename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        filename += String.valueOf(key.substring(firstHalfLength).hashCode());

        HaulerLog.v("filename [%s] for key [%s]", filename, key);
        return filename;
    }

    private File getFileForKey(String key) {
        return new File(mRootDirectory, getFilenameForKey(key));
    }

    private boolean writeFile(File file, byte[] data) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("file == null");
        }

        if (data == null) {
            throw new IllegalArgumentException("data == null");
        }

        FileOutputStream out = null;
        try {
            // Opening truncates any existing file, so a put replaces the earlier entry.
            out = new FileOutputStream(file);
            out.write(data);
        } finally {
            if (out != null) {
                try {
                    // A close failure is not reported, and the method still returns true.
                    out.close();
                } catch (IOException ignored) { }
            }
        }

        HaulerLog.v("cache file written: %s", file.getName());
        return true;
    }

    private <T> T readFile(File file, Parser<T> parser) throws Exception {
        if (parser == null) {
            throw new IllegalArgumentException("parser == null");
        }

        // A missing entry is an IOException, not a null result.
        if (file == null || !file.exists()) {
            throw new IOException("file not found");
        }

        HaulerLog.v("reading cache file: %s", file.getName());
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return parser.parse(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) { }
            }
        }
    }

    private boolean deleteFile(File file) {
        // The existence check keeps a missing file from counting as removed.
        return file != null && file.exists() && file.delete();
    }
}
