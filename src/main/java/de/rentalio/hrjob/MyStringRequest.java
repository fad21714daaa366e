/*
 * A Volley string request that also keeps the headers of the network response it parsed.
 * getResponseHeaders returns null until parseNetworkResponse has run, which Volley does on a
 * worker thread before it delivers the response to the listener.
 */
package de.rentalio.hrjob;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class MyStringRequest extends StringRequest {

    public MyStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
        super(method, url, listener, errorListener);
    }

    public MyStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
        super(url, listener, errorListener);
    }

    private Map<String, String> responseHeaders ;

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        responseHeaders = response.headers;

        return super.parseNetworkResponse(response);
    }

    public Map<String, String> getResponseHeaders(){
        return responseHeaders;
    }
}
