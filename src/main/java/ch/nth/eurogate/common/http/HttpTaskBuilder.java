/*
 * Collects request settings and copies them onto a new HttpTask in createHttpTask, which the
 * caller then executes. Gson, parser and filename are copied only when non-null, so the task
 * otherwise keeps its own Gson; url, method, context, body, headers and callback are copied as
 * they are, nulls included. Every setter returns this for chaining, but some declare the raw type
 * and others a wildcard, so the static type of a chain can change part-way.
 */
package ch.nth.eurogate.common.http;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class HttpTaskBuilder<T> {

    private Gson gson;

    private String url;

    /**
     * GET unless setMethod is called.
     */
    private HttpTask.Method method = HttpTask.Method.GET;

    private Serializable body;

    private GsonResponseParser<T> parser;

    private Context context;

    private String filename;

    private ResponseCallback<T> callback;

    private Map<String, String> headers;

    public HttpTaskBuilder setMethod(HttpTask.Method _method) {
        this.method = _method;
        return this;
    }

    public HttpTaskBuilder<? extends T> setUrl(String _url) {
        this.url = _url;
        return this;
    }

    public HttpTaskBuilder<? extends T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }


    public HttpTaskBuilder<? extends T> setBody(Serializable body) {
        this.body = body;
        return this;
    }

    public HttpTaskBuilder<? extends T> setFileName(String _filename) {
        this.filename = _filename;
        return this;
    }

    public HttpTaskBuilder setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public HttpTaskBuilder setContext(Context context) {
        this.context = context;
        return this;
    }


    public HttpTaskBuilder setGson(Gson gson) {
        this.gson = gson;
        return this;
    }

    public HttpTaskBuilder setResponseParser(GsonResponseParser<T> _parser) {
        this.parser = _parser;
        return this;
    }

    /**
     * Each call creates a fresh task, since an AsyncTask can execute only once, so the builder can
     * produce several tasks. No parser is derived from a class, so one must be set for successful
     * non-empty responses to reach onResponse.
     */
    public HttpTask<? extends T> createHttpTask() {
        HttpTask httpTask =  new HttpTask<T>();
        httpTask.setUrl(this.url);
        httpTask.setMethod(this.method);
        httpTask.setContext(this.context);
        if (this.gson != null) {
            httpTask.setGson(this.gson);
        }

        if (this.parser != null) {
            httpTask.setResponseParser(this.parser);
        }

        if (this.filename != null) {
            httpTask.setFileName(this.filename);
        }

        httpTask.setBody(this.body);
        httpTask.setHeaders(this.headers);
        httpTask.setCallback(this.callback);
        return httpTask;
    }

}
