/*
 * Wraps a Volley GET whose result type is held as a reflection Type, so both plain classes and
 * parameterized lists can be decoded. Volley calls getHeaders when sending, and
 * parseNetworkResponse on a worker thread to turn the raw bytes into T. It then calls
 * deliverResponse with that T, which passes it to the listener.
 */
package de.rentalio.hrjob;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * GET request that sends the given headers and parses the body with Gson. For String.class the
 * body is passed on as it came.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Dates in the JSON are read with this pattern.
     */
    private final Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private final Type mType;
    private final Map<String, String> mHeaders;
    private final Response.Listener<T> mListener;

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener, Context context) {
        this(url, clazz, headers, listener, errorListener);
    }

    protected GsonRequest(String url, Type type, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mType = type;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The body is always read as UTF-8, whatever charset the response header names.
        String body = new String(response.data, StandardCharsets.UTF_8);
        try {
            T result = mType == String.class ? (T) body : (T) mGson.fromJson(body, mType);
            // The cache entry is built from the response's HTTP headers, so Volley's caching
            // follows what the server sends.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught here. It becomes a ParseError, which Volley
            // passes to the error listener instead of the listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
