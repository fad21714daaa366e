/*
 * Base activity that gives subclasses shared helpers: swapping fragments into a container, a Gson
 * and a Volley request queue built on first use, connectivity checks, and authorization headers
 * built from values in the private "secure_data" preferences. Network calls such as sendChoice
 * combine these. They read the stored token, attach the standard headers and add a GsonRequest to
 * the activity's one queue, which onDestroy stops. getGson and getRequestQueue each create their
 * object on the first call and reuse it afterwards.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.rentalio.hrjob.model.Job;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AbstractActivity extends AppCompatActivity {

    /**
     * Preference file name; AbstractFragment uses the same name and keys, so activities and
     * fragments read the same stored token and ids.
     */
    public static String SECURE_DATA = "secure_data";

    // Preference Keys
    public static String PROFILE_KEY = "profile_key";
    public static String TOKEN_KEY = "token_key";
    public static String FIREBASE_KEY = "firebase_key";

    private Gson mGson;
    private RequestQueue mRequestQueue;

    /**
     * Replaces whatever is in containerId and shows the title upper-cased, and does nothing once
     * the activity is finishing. If commit throws IllegalStateException, as it does after the
     * state has been saved, the exception is caught and the title is left unchanged.
     */
    protected void setFragment(Fragment fragment, int containerId, String title) {
        if (!isFinishing()) {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(containerId, fragment);
                ft.commit();

                setTitle(title.toUpperCase());
            } catch (IllegalStateException ex) {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only stops a queue that getRequestQueue actually created.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }

        Runtime.getRuntime().gc();
    }

    protected Gson getGson() {
        if (mGson == null) {
            // Dates are read and written as strings with the pattern year-month-day
            // hour:minute:second.
            mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        }

        return mGson;
    }

    /**
     * The activity's one request queue, made on first use and stopped in onDestroy.
     */
    protected RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Returns false when offline and at once reports it to errorlistener with a VolleyError whose
     * message is "networkError". That error has no network response, so AbstractErrorlistener
     * passes this message on in its Exception.
     */
    protected boolean checkNetworkStatus(AbstractErrorlistener errorlistener) {
        if (!isOnline()) {
            errorlistener.onErrorResponse(new VolleyError("networkError"));
            return false;
        }

        return true;
    }

    protected String getHash() {
        SharedPreferences preferences = this.getSharedPreferences(SECURE_DATA, Context.MODE_PRIVATE);

        // Falls back to the literal "NOT SET" when no token has been stored.
        return preferences.getString(TOKEN_KEY, "NOT SET");
    }

    private String getBase64Hash() {
        String data = null;
        try {
            // Base64.DEFAULT adds line breaks, so they are stripped to keep the header on one
            // line; a token "abc" becomes "YWJj".
            data = Base64.encodeToString(getHash().getBytes("UTF-8"), Base64.DEFAULT);
            data = data.replaceAll("(\\r|\\n)", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            data = "";
        }

        return data;
    }

    protected Map<String, String> getStandardHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Authorization", "Basic " + getBase64Hash());
        headers.put("X-Firebaseid", getFirebaseId());

        return headers;
    }

    protected String getFirebaseId() {
        SharedPreferences preferences = this.getSharedPreferences(SECURE_DATA, Context.MODE_PRIVATE);

        return preferences.getString(FIREBASE_KEY, "NOT SET");
    }

    protected void sendChoice(AsyncCallback<String> asyncCallback, AbstractErrorlistener errorlistener, int choiceId, Job job) {
        // Token, job id and choice id are appended to the query as they are, and the same token
        // also goes base64-encoded in X-Authorization.
        String url = "https://service.example/app/interface/index.php?action=choice"
                + "&token=" + getHash() + "&job=" + job.getId() + "&choice=" + choiceId;
        GsonRequest<String> request = new GsonRequest<>(url, String.class, getStandardHeader(), asyncCallback, errorlistener, this);

        getRequestQueue().add(request);
    }

}
