/*
 * Shows the message thread for one job between the applicant and a subadmin, and sends new
 * messages to the server. onCreate reads the job and both persons from the intent extras, sets up
 * the message list fragment and the action bar, and builds a push receiver. While the screen is
 * resumed, a local push broadcast for the same job reloads the thread. Each reload requests all
 * messages for the job and hands them to the fragment. Sending goes through onSendMessage, which
 * reloads the thread once the server accepts the message.
 */
package de.rentalio.hrjob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;

import de.rentalio.hrjob.model.Job;
import de.rentalio.hrjob.model.Message;
import de.rentalio.hrjob.model.Person;

import java.util.ArrayList;
import java.util.List;

public class ChatViewActivity
        extends AbstractActivity
        implements
        MessageListFragment.OnListFragmentInteractionListener,
        MessageListFragment.SendMessageListener {

    /**
     * Extra keys under which the caller puts the Job and the two Person objects; onCreate reads
     * the extras under these names.
     */
    public static final String JOB_KEY = "job_key";
    public static final String APPLICANT_KEY = "applicant_key";
    public static final String SUBADMIN_KEY = "subadmin_key";
    private MessageListFragment mMessageListFragment;
    private Job mJob;
    private Person mApplicant;
    private Person mSubadmin;

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatview);

        Bundle extras = getIntent().getExtras();

        // Without extras the three fields stay null, but the title and subtitle steps below read
        // mSubadmin and mJob, so callers must pass at least those two.
        if (extras != null) {
            this.mJob = (Job) extras.get(JOB_KEY);
            this.mApplicant = (Person) extras.get(APPLICANT_KEY);
            this.mSubadmin = (Person) extras.get(SUBADMIN_KEY);
        }

        this.mMessageListFragment = new MessageListFragment();
        this.mMessageListFragment.setInitializeFeedbacks(new ArrayList<Message>());
        this.mMessageListFragment.setApplicant(mApplicant);
        this.mMessageListFragment.setSubadmin(mSubadmin);
        // The title is the chat string followed by "mit" and the subadmin's first and last names.
        setFragment(this.mMessageListFragment, R.id.layout_fragment, getString(R.string.chat) + " mit " + this.mSubadmin.getFirstName() + " " + this.mSubadmin.getLastName());
        getSupportActionBar().setSubtitle(this.mJob.getAnzTitel());
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals(CustomFirebaseMessagingService.PUSH_NOTIFICATION)) {
                    // Pushes for other jobs are ignored; the job id is compared case-insensitively
                    // with the push's "job" extra.
                    if (mJob.getId().equalsIgnoreCase(intent.getStringExtra("job"))) {
                        refreshChatView();
                    }
                }
            }
        };
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is added here and removed in onPause, so pushes are handled only while the
        // screen is resumed. Each resume also reloads the thread, which picks up messages missed
        // in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(CustomFirebaseMessagingService.PUSH_NOTIFICATION));
        this.refreshChatView();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once, as the up button does; other keys keep the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshChatView() {
        final AbstractErrorlistener errorListener = new AbstractErrorlistener() {
            @Override
            public void onErrorResponse(Exception error) {

                if (error.getCause() instanceof AuthFailureError) {
                }
            }
        };

        // When checkNetworkStatus reports no network, nothing is requested.
        if (!this.checkNetworkStatus(errorListener)) {
            return;
        }
        RequestQueue queue = getRequestQueue();

        // The request sends the session hash as token, the job id and time=1 as query parameters,
        // and parses the reply as a list of Message.
        GsonListRequest<Message> messagesGsonGetRequest = new GsonListRequest<Message>(
                BuildConfig.HOST + "?action=messages&token=" + this.getHash() + "&job=" + this.mJob.getId() + "&time=1",
                Message.class,
                getStandardHeader(),
                new AsyncCallback<List<Message>>() {
                    @Override
                    protected void onSuccess(List<Message> response) {
                        // Each reload passes the complete list from the server to the fragment.
                        mMessageListFragment.lockAndShowRefreshScreen(response);
                    }
                }, errorListener, this);

        queue.add(messagesGsonGetRequest);
    }

    @Override
    public void onIntentionListFragmentInteraction(Message item) {
    }


    /**
     * Sends one message as a query parameter. On success the thread is reloaded, so the sent
     * message is shown as the server returns it; on failure a toast says it was not sent.
     */
    @Override
    public void onSendMessage(String message, Integer dialogtype) {
        final AbstractErrorlistener errorListener = new AbstractErrorlistener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (error.getCause() instanceof AuthFailureError) {
                }
                // Any error, an auth failure included, ends in this toast.
                Toast.makeText(ChatViewActivity.this, R.string.message_not_sent, Toast.LENGTH_LONG).show();
            }

        };

        if (!this.checkNetworkStatus(errorListener)) {
            return;
        }
        RequestQueue queue = getRequestQueue();


        // The text is percent-encoded with Uri.encode, so "Hallo Welt?" is sent as
        // "Hallo%20Welt%3F". The reply is parsed as a plain String, and only its arrival matters.
        GsonRequest<String> responseGsonGetRequest = new GsonRequest<String>(
                BuildConfig.HOST + "?action=message&token=" + this.getHash() + "&job=" + this.mJob.getId() + "&message=" + Uri.encode(message),
                String.class,
                getStandardHeader(),
                new AsyncCallback<String>() {

                            @Override
                    protected void onSuccess(String response) {
                        refreshChatView();
                    }
                },
                errorListener, this);

        queue.add(responseGsonGetRequest);
    }
}
