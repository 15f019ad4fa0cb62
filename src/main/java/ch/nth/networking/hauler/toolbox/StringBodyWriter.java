/*
 * Supplies a string as body bytes, encoded once up front and passed to the byte-array writer.
 */
package ch.nth.networking.hauler.toolbox;

public class StringBodyWriter extends ByteArrayBodyWriter {

    public StringBodyWriter(String body) {
        super(Transformer.bytesFromString(body));
    }

    public StringBodyWriter(String body, String charset) {
        // An unsupported charset name gives an empty body rather than an exception.
        super(Transformer.bytesFromString(body, charset));
    }
}
