package ch.nth.networking.hauler.toolbox;

import ch.nth.networking.hauler.BodyWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a fixed byte array as the body and flushes it. A null array gives an empty body.
 */
public class ByteArrayBodyWriter implements BodyWriter {

    private final byte[] mBody;

    public ByteArrayBodyWriter(byte[] body) {
        mBody = body != null ? body : new byte[0];
    }

    @Override
    public void writeBody(OutputStream outputStream) throws IOException {
        outputStream.write(mBody);
        outputStream.flush();
    }

}
