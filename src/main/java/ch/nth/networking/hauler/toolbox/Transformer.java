package ch.nth.networking.hauler.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class Transformer {
    /**
     * Static helpers only, so instances are never created.
     */
    private Transformer() {
    }

    /**
     * Reads the contents of InputStream into a UTF-8 decoded String.
     */
    public static String readFullyToString(InputStream inputStream)
            throws IOException {
        return new String(readFully(inputStream), "UTF-8");
    }

    /**
     * Reads the contents of InputStream into a byte[].
     */
    public static byte[] readFully(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only sets the chunk size per read; the result still holds the whole stream in memory.
        final byte[] buffer = new byte[1024];

        int count;
        // Loops until read reports end of stream with -1; the stream is left open for the caller
        // to close.
        while ((count = stream.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }

        return bytes.toByteArray();
    }

    /**
     * Encodes the string as UTF-8; a null string gives an empty array.
     */
    public static byte[] bytesFromString(String in) {
        return bytesFromString(in, "UTF-8");
    }

    /**
     * Encodes the string with the given charset; a null string or an
     * unsupported charset gives an empty array.
     */
    public static byte[] bytesFromString(String in, String charsetName) {
        if (in == null) {
            return new byte[0];
        } else {
            try {
                return in.getBytes(charsetName);
            } catch (UnsupportedEncodingException ex) {
                return new byte[0];
            }
        }
    }
}
