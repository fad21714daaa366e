/*
 * Shows the user's jobs fetched from the web service and fetches them again on every resume. The
 * new list replaces the adapter's contents wholesale. If a notification job id is pending, the
 * first job with a matching id is opened once, either through the host's listener or by starting a
 * chat. To start a chat, the fragment sends choice 3 for that job, parses the applicant and
 * subadmin from the reply and starts ChatViewActivity. onAttach must supply mListener before
 * onCreateView, because the adapter is built from it there.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.rentalio.hrjob.model.Job;
import de.rentalio.hrjob.model.Person;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class JobListFragment extends AbstractFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * A value of 1 or less gives a linear list, and a larger value gives a grid with that many
     * columns. A missing key reads as 0, which also gives a linear list.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private JobListViewAdapter mJobListViewAdapter;
    private Gson mGson;
    /**
     * An empty string means no job is pending. The value is cleared after the first match, so the
     * job opens only once.
     */
    private String mJobNotification = "";
    private AuthorizationFailedListener mAuthorizationFailedListener;
    /**
     * When true, the pending job opens the chat. When false, it goes to the host as an ordinary
     * item tap.
     */
    private boolean mOpenChat;

    public JobListFragment() {
        // Required empty public constructor
    }

    public JobListFragment(AuthorizationFailedListener authorizationFailedListener, String jobNotification) {
        mAuthorizationFailedListener = authorizationFailedListener;
        mJobNotification = jobNotification;
        mOpenChat = false;
    }

    public JobListFragment(AuthorizationFailedListener authorizationFailedListener, String jobNotification, boolean openChat) {
        mAuthorizationFailedListener = authorizationFailedListener;
        mJobNotification = jobNotification;
        mOpenChat = openChat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so counters and choices are refreshed each time the user comes
        // back.
        readValuesForAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // The adapter exists only when the layout root is a RecyclerView, and
            // readValuesForAdapter writes into it.
            mJobListViewAdapter = new JobListViewAdapter(mListener);
            recyclerView.setAdapter(mJobListViewAdapter);
        }
        return view;
    }

    /**
     * Built lazily and reused for both Person parses in openChat. It reads dates in the form
     * "2024-01-31 17:05:00".
     */
    protected Gson getGson() {
        if (mGson == null) {
            mGson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();

        }
        return mGson;
    }

    public void readJobs(AsyncCallback<List<Job>> callback, AbstractErrorlistener errorlistener) {
        // When this check returns false, nothing is queued and the callback never runs.
        if (!checkNetworkStatus(errorlistener)) return;
        // The hosting activity's queue carries the request.
        RequestQueue queue = ((AbstractActivity) getActivity()).getRequestQueue();
        String url = "https://service.jobportal.example/app/interface/index.php?action=jobs&token=" + getHash();
        // Parses the response into a List of Job and hands it to callback, or hands failures to
        // errorlistener.
        final GsonListRequest<Job> request = new GsonListRequest<Job>(url, Job.class, getStandardHeader(), callback, errorlistener, getActivity());
        queue.add(request);
    }

    private void readValuesForAdapter() {
        readJobs(new AsyncCallback<List<Job>>() {
            @Override
            protected void onSuccess(List<Job> result) {
                // Clearing and refilling the same list keeps the adapter's own list object, which
                // getValues exposes.
                mJobListViewAdapter.getValues().clear();
                mJobListViewAdapter.getValues().addAll(result);
                mJobListViewAdapter.notifyDataSetChanged();
                // While the fragment is detached, the pending id waits for the next resume.
                if (! mJobNotification.isEmpty() && mListener != null) {
                    // The comparison ignores case, and the loop stops at the first match. If no
                    // job matches, the id stays pending for the next fetch.
                    for (Job job:result) {
                        if (job.getId().equalsIgnoreCase(mJobNotification)) {
                            mJobNotification = "";
                            if (mOpenChat) {
                                openChat(job);
                            } else {
                                mListener.onListFragmentInteraction(job);
                            }
                            break;
                        }
                    }
                }
            }
        }, new AbstractErrorlistener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Only authorization failures are acted on. Other errors leave the old list on
                // screen.
                if (error.getCause() instanceof AuthFailureError) {
                    mAuthorizationFailedListener.onAuthorizationFailed();
                }
            }
        });

    }

    /**
     * Expects a JSON reply such as {"applicant":{...},"subadmin":{...}}. Each object is turned
     * into a Person and sent as an extra together with the job. If either key is missing or the
     * text is not JSON, the error is logged and no activity starts.
     */
    public void openChat(final Job job) {
        sendChoice(new AsyncCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                Intent intent = new Intent(getContext(), ChatViewActivity.class);
                intent.putExtra(ChatViewActivity.JOB_KEY, job);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    Person person = getGson().fromJson(jsonObject.getJSONObject("applicant").toString(), Person.class);
                    Person subadmin = getGson().fromJson(jsonObject.getJSONObject("subadmin").toString(), Person.class);
                    intent.putExtra(ChatViewActivity.APPLICANT_KEY, person);
                    intent.putExtra(ChatViewActivity.SUBADMIN_KEY, subadmin);
                    startActivity(intent);
                } catch (JSONException e) {
                    Log.d("Error", e.toString());
                }

            }
        }, new AbstractErrorlistener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Unlike readValuesForAdapter, an authorization failure here closes the hosting
                // activity.
                if (error.getCause() instanceof AuthFailureError) {
                    getActivity().finish();
                }
            }
        }, 3, job);

    }


    /**
     * Unlike readJobs, this skips the network check. The reply is parsed as a String, and openChat
     * then reads it as JSON.
     */
    protected void sendChoice(AsyncCallback<String> callback, AbstractErrorlistener errorlistener, int choice, Job job) {
        RequestQueue queue = ((AbstractActivity) getActivity()).getRequestQueue();
        String url = "https://service.jobportal.example/app/interface/index.php?action=choice&token=" + getHash() + "&job=" + job.getId() + "&choice=" + choice;
        final GsonRequest<String> request = new GsonRequest<String>(url, String.class, getStandardHeader(), callback, errorlistener, getActivity());
        queue.add(request);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An attach to a context that does not implement the interface throws at once.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
            // Made by the system through the empty constructor, the fragment reports to its host.
            if (mAuthorizationFailedListener == null && context instanceof AuthorizationFailedListener) {
                mAuthorizationFailedListener = (AuthorizationFailedListener) context;
            }
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A null mListener stops readValuesForAdapter from opening the pending job while detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Job job);

        /**
         * Called when the unread counter area of a row is tapped. It only fires when that job has
         * unread items.
         */
        void onListFragmentCounterInteraction(Job job);
    }
}
