/*
 * Turns a JSON string into a T with Gson, using either a Class or a reflective Type fixed at
 * construction; the Type form covers generic targets such as lists that a Class cannot express.
 * Each constructor rejects null arguments, and the one-argument forms create a default Gson.
 */
package ch.nth.eurogate.common.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonResponseParser<T> {

    private static final String TAG = "GsonResponseParser";

    protected Class<T> mClazz;

    protected Type mType;

    protected final Gson mGson;

    public GsonResponseParser(Class<T> clazz, Gson gson) {
        if (clazz == null) {
            throw new IllegalArgumentException("clazz == null");
        }
        if (gson == null) {
            throw new IllegalArgumentException("gson == null");
        }
        this.mClazz = clazz;
        this.mGson = gson;
    }

    public GsonResponseParser(Class<T> clazz) {
        this(clazz, new Gson());
    }

    public GsonResponseParser(Type type, Gson gson) {
        if (type == null) {
            throw new IllegalArgumentException("type == null");
        }
        if (gson == null) {
            throw new IllegalArgumentException("gson == null");
        }
        this.mType = type;
        this.mGson = gson;
    }

    public GsonResponseParser(Type type) {
        this(type, new Gson());
    }

    /**
     * The constructors set only one of mClazz and mType, and the Class is checked first when both
     * are present. Gson parse errors are not caught here and reach the caller.
     */
    public T parseNetworkResponse(String json) throws JsonSyntaxException, NullPointerException {
        T result = null;
        // Attention ! instances inconnues
        if (null != mClazz) {
            result = mGson.fromJson(json, mClazz);
        } else if (null != mType) {
            result = mGson.fromJson(json, mType);
        }
        return result;
    }

}
