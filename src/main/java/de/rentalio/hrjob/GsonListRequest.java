/*
 * Builds the runtime type List<T> from the element class so Gson can decode a JSON array, and
 * hands it to the protected Type constructor of GsonRequest.
 */
package de.rentalio.hrjob;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * GsonRequest for a JSON array, parsed into a List of T.
 */
public class GsonListRequest<T> extends GsonRequest<List<T>> {

    public GsonListRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<List<T>> listener, Response.ErrorListener errorListener, Context context) {
        super(url, TypeToken.getParameterized(List.class, clazz).getType(), headers, listener, errorListener);
    }
}
