/*
 * Volley success listener that forwards each parsed response unchanged to the subclass's
 * onSuccess.
 */
package de.rentalio.hrjob;

import com.android.volley.Response;

public abstract class AsyncCallback<T> implements Response.Listener<T> {

    @Override
    public void onResponse(T stringResponse) {
        onSuccess(stringResponse);

    }

    protected abstract void onSuccess(T postResponse);
}
