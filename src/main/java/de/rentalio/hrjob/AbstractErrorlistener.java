/*
 * Adapts Volley's error callback to one that takes an Exception. It prints the stack trace and
 * takes the message from the server's response body, decoded as UTF-8, when there is one, or else
 * from the VolleyError itself. Subclasses then get an Exception with that text and the VolleyError
 * as its cause.
 */
package de.rentalio.hrjob;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

public abstract class AbstractErrorlistener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        String errorMessage = null;

        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            try {
                errorMessage = new String(volleyError.networkResponse.data,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                errorMessage = e.getMessage();
            }
        }
        else {
            errorMessage = volleyError.getMessage();
        }

        // Subclasses therefore always receive a non-null message, which is empty when none was
        // found.
        if (errorMessage == null) {
            errorMessage = "";
        }

        onErrorResponse(new Exception(errorMessage, volleyError));
    }

    public abstract void onErrorResponse(Exception exception);
}
