package ch.nth.networking.hauler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the body of a request. The stream is not flushed by the caller, so an implementation
 * must leave the body flushed; it must not close the stream.
 */
public interface BodyWriter {

    void writeBody(OutputStream outputStream) throws IOException;

}
