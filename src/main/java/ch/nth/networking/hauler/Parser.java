package ch.nth.networking.hauler;

import java.io.InputStream;

/**
 * Turns the content of a request into data. The caller owns the stream and closes it after
 * parse returns.
 */
public interface Parser<T> {

    T parse(InputStream inputStream) throws Exception;

}
