/*
 * Base fragment with the same preference-backed helpers as AbstractActivity: the profile id, token
 * and Firebase id from "secure_data", the two standard request headers, and the connectivity
 * checks. Every helper goes through getActivity(), so they may only be called while the fragment
 * is attached. handleSslError gives WebView clients in subclasses one way to refuse a certificate
 * error and tell the user why.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.util.Base64;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFragment extends Fragment {

    public interface AuthorizationFailedListener {
        public void onAuthorizationFailed();
    }

    public static String SECURE_DATA = "secure_data";

    // Preference Keys
    public static String PROFILE_KEY = "profile_key";
    public static String TOKEN_KEY = "token_key";
    public static String FIREBASE_KEY = "firebase_key";

    protected int getProfileId() {
        // Returns 0 when no profile id has been stored.
        return getActivity().getSharedPreferences(SECURE_DATA, Context.MODE_PRIVATE).getInt(PROFILE_KEY, 0);
    }

    protected String getHash() {
        SharedPreferences preferences = getActivity().getSharedPreferences(SECURE_DATA, Context.MODE_PRIVATE);

        return preferences.getString(TOKEN_KEY, "NOT SET");
    }

    private String getBase64Hash() {
        String data = null;
        try {
            data = Base64.encodeToString(getHash().getBytes("UTF-8"), Base64.DEFAULT);
            // Strips the line breaks Base64.DEFAULT inserts, so a long token still yields a
            // single-line header value.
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

    protected void handleSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        // Cancelling first stops the WebView from loading the page over the failed connection; the
        // dialog below only informs the user.
        handler.cancel();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        String message = "SSL Certificate error.";
        // Only the primary error picks the text, and any other code keeps the generic message;
        // every case ends with the sentence about the page not loading, so SSL_EXPIRED shows "The
        // certificate has expired. The page could not be loaded."
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
        }
        message += " The page could not be loaded.";

        dialog.setTitle("SSL Certificate Error");
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    protected String getFirebaseId() {
        SharedPreferences preferences = getActivity().getSharedPreferences(SECURE_DATA, Context.MODE_PRIVATE);

        return preferences.getString(FIREBASE_KEY, "NOT SET");
    }

    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Same contract as in AbstractActivity: it returns false, plus an immediate "networkError"
     * callback, when offline.
     */
    protected boolean checkNetworkStatus(AbstractErrorlistener errorlistener) {
        if (!isOnline()) {
            errorlistener.onErrorResponse(new VolleyError("networkError"));
            return false;
        }

        return true;
    }

}
