/*
 * Adapts Gson to the Parser interface, decoding a JSON stream into either a generic Type or a
 * plain Class. Each instance holds exactly one of the two, chosen by the factory method used, plus
 * the Gson instance to decode with, and both are checked for null at construction.
 */
package ch.nth.networking.hauler.gson;

import ch.nth.networking.hauler.Parser;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class GsonParser<T> implements Parser<T> {

    private final Type mType;
    private final Class<T> mClazz;
    private final Gson mGson;

    public static <T> GsonParser<T> create(Type type) {
        return new GsonParser<>(type, new Gson());
    }

    public static <T> GsonParser<T> create(Type type, Gson gson) {
        return new GsonParser<>(type, gson);
    }

    public static <T> GsonParser<T> create(Class<T> clazz) {
        return new GsonParser<>(clazz, new Gson());
    }

    public static <T> GsonParser<T> create(Class<T> clazz, Gson gson) {
        return new GsonParser<>(clazz, gson);
    }

    private GsonParser(Type type, Gson gson) {
        if (type == null) {
            throw new IllegalArgumentException("type == null");
        }
        if (gson == null) {
            throw new IllegalArgumentException("gson == null");
        }
        mType = type;
        mClazz = null;
        mGson = gson;
    }

    private GsonParser(Class<T> clazz, Gson gson) {
        if (clazz == null) {
            throw new IllegalArgumentException("clazz == null");
        }
        if (gson == null) {
            throw new IllegalArgumentException("gson == null");
        }
        mType = null;
        mClazz = clazz;
        mGson = gson;
    }

    @Override
    public T parse(InputStream inputStream) throws Exception {
        // The Type field takes precedence; the reader uses the platform default charset and the
        // stream is left open for the caller to close, as HurlRequest and RawRequest do. Gson
        // returns null for empty input, which HurlRequest treats as a failed parse.
        return mType != null ?
                mGson.fromJson(new InputStreamReader(inputStream), mType) :
                mGson.fromJson(new InputStreamReader(inputStream), mClazz);
    }

}
