/*
 * Parses a response stream into a String by reading it fully, then decoding with the chosen
 * encoding, which defaults to UTF-8.
 */
package ch.nth.networking.hauler.toolbox;

import ch.nth.networking.hauler.Parser;

import java.io.InputStream;

public class StringParser implements Parser<String> {

    private final String mEncoding;

    public StringParser() {
        this("UTF-8");
    }

    public StringParser(String encoding) {
        mEncoding = encoding;
    }

    @Override
    public String parse(InputStream content) throws Exception {
        // An unknown encoding name fails only here, when the String constructor throws, not when
        // the parser is built.
        return new String(Transformer.readFully(content), mEncoding);
    }
}
