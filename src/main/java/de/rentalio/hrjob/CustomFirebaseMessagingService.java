/*
 * Receives Firebase Cloud Messaging callbacks. A new registration token is kept in private
 * preferences for the app's other code. A data message is relayed in-process as a local broadcast
 * that carries its job value.
 */
package de.rentalio.hrjob;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    static public String PUSH_NOTIFICATION = "pushNotification";

    @Override
    public void onNewToken(String token) {

        SharedPreferences preferences = getSharedPreferences(AbstractFragment.SECURE_DATA, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Stored under AbstractFragment.FIREBASE_KEY in the SECURE_DATA preferences; apply writes
        // asynchronously.
        editor.putString(AbstractFragment.FIREBASE_KEY, token);
        editor.apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("ContentValues", "Message data payload: " + remoteMessage.getData().get("job"));

            // Pushen des Broadcasts
            Intent pushNotification = new Intent();

            pushNotification.setAction(PUSH_NOTIFICATION);
            // The extra is null when the payload has no job entry. Receivers must register with
            // LocalBroadcastManager for the PUSH_NOTIFICATION action.
            pushNotification.putExtra("job", remoteMessage.getData().get("job"));


            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("ContentValues", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }
}
