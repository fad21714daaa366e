/*
 * Shows a chat thread as a list of messages, with a text field and a send button. The host
 * activity must implement both OnListFragmentInteractionListener and SendMessageListener: taps on
 * a message go to the first, and sent text goes to the second. Applicant, subadmin and the initial
 * messages must be set before the view is created, because onCreateView hands them to a new
 * MessageViewAdapter. Later updates either add one message at the front through
 * addNewFeedbackToList or replace the contents through lockAndShowRefreshScreen. Both change the
 * adapter's list in place.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.rentalio.hrjob.model.Message;
import de.rentalio.hrjob.model.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class MessageListFragment extends CustFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from the ARG_COLUMN_COUNT argument in onCreate; a value of 1 or less gives a reversed
     * linear list, and larger values give a grid.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private static final String ARG_COLUMN_COUNT = "column-count";
    private MessageViewAdapter adapter;
    private List<Message> mInitializeFeedbacks;
    private Person mApplicant;
    private Person mSubadmin;
    private FloatingActionButton mSendMessageFab;
    private ChatEditText mMessageEditText;
    private SendMessageListener mSendMessageListener;

    /**
     * searchQuery and mAclMiddleFix are only stored and returned by this class.
     */
    private String searchQuery = "";
    private String mAclMiddleFix = "";

    public void setInitializeFeedbacks(List<Message> initializeFeedbacks) {
        mInitializeFeedbacks = initializeFeedbacks;
    }

    public void setApplicant(Person mApplicant) {
        this.mApplicant = mApplicant;
    }

    public void setSubadmin(Person subadmin) {
        this.mSubadmin = subadmin;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * Replaces the adapter's list with a new empty one, so a list obtained earlier from getValues
     * is no longer the one displayed. Requires onCreateView to have created the adapter.
     */
    public void clearAdapterValues() {
        adapter.setValues(new ArrayList<Message>());
    }


    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    private SwipeRefreshLayout swipeRefreshLayout = null;
    private LinearLayoutManager linearLayoutManager = null;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MessageListFragment() {
    }

    @SuppressWarnings("unused")
    public static MessageListFragment newInstance(int columnCount) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the adapter's own list, not a copy; changes to it appear only after the adapter is
     * notified.
     */
    public List<Message> getValues() {
        return adapter.getValues();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_list, container, false);

        // Setup happens only when the inflated root is a SwipeRefreshLayout; otherwise the adapter
        // stays null.
        if (view instanceof SwipeRefreshLayout) {

            swipeRefreshLayout = (SwipeRefreshLayout) view;
            swipeRefreshLayout.setOnRefreshListener(this);
            RecyclerView recyclerView = view.findViewById(R.id.list);
            Context context = recyclerView.getContext();
            if (mColumnCount <= 1) {
                linearLayoutManager = new LinearLayoutManager(context);
                // With a reversed layout, position 0 is drawn at the bottom, so the first element
                // of the list appears next to the input field.
                linearLayoutManager.setReverseLayout(true);
                recyclerView.setLayoutManager(linearLayoutManager);
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            initializeChatField(view);


            adapter = new MessageViewAdapter(mListener, mApplicant, mSubadmin);
            // The adapter receives the same list object that was set through
            // setInitializeFeedbacks, now sorted.
            adapter.setValues(getInitializeFeedbacks());

            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    private void initializeChatField(View view) {

        // A one-element array lets the click listener change the score; the score is sent with
        // each message and reset to 0 after every click.
        final int currentScore[] = {0};
        mSendMessageFab = view.findViewById(R.id.send_fab);
        mSendMessageFab.setBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));

        mSendMessageFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text sends nothing, but the keyboard is still hidden and the field
                // re-enabled.
                if (!mMessageEditText.getValue().equals("")) {
                    mSendMessageListener.onSendMessage(mMessageEditText.getValue(), currentScore[0]);
                    mMessageEditText.setText("");
                }
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                currentScore[0] = 0;
                mMessageEditText.setEnabled(true);
            }
        });

        // The field is looked up after the listener is set, which works because the listener reads
        // it only when a click happens.
        mMessageEditText = view.findViewById(R.id.chat_edit_text);

    }

    private void visibilityStatusLayout(int visibility) {

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sorts the stored list in place by Message's natural order and returns that list; without a
     * stored list it returns a new empty list on each call.
     */
    public List<Message> getInitializeFeedbacks() {

        if (mInitializeFeedbacks != null) {
            Collections.sort(mInitializeFeedbacks);

            return mInitializeFeedbacks;

        } else {
            return new ArrayList<>();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both interfaces are required; a context that lacks either one throws a RuntimeException
        // while attaching.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

        if (context instanceof SendMessageListener) {
            mSendMessageListener = (SendMessageListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SendMessageListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onValidationSucceeded() {

    }

    /**
     * Inserts at index 0, which is the bottom row in the reversed layout, and scrolls there so the
     * new message is visible.
     */
    public void addNewFeedbackToList(Message message) {
        adapter.getValues().add(0, message);
        adapter.notifyItemInserted(0);
        linearLayoutManager.scrollToPosition(0);

    }

    /**
     * Null newValues means loading, and the spinner is turned on through post, which runs the call
     * on the view's message queue. A non-null list is sorted and copied into the adapter's
     * existing list, and the spinner stops. Nothing happens until the view and adapter exist.
     */
    public void lockAndShowRefreshScreen(final List<Message> newValues) {


        if (swipeRefreshLayout != null && adapter != null) {

            if (newValues == null) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
            } else {
                Collections.sort(newValues);
                adapter.getValues().clear();
                adapter.getValues().addAll(newValues);
                swipeRefreshLayout.setRefreshing(false);
            }
            adapter.notifyDataSetChanged();
            linearLayoutManager.scrollToPosition(0);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        linearLayoutManager.scrollToPosition(0);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onIntentionListFragmentInteraction(Message item);
    }

    public interface SendMessageListener {
        void onSendMessage(String message, Integer score);
    }

    /**
     * Pulling to refresh only stops the spinner; it reloads no data.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setAclMiddleFix(String mAclMiddleFix) {
        this.mAclMiddleFix = mAclMiddleFix;
    }

    public String getAclMiddleFix() {
        return mAclMiddleFix;
    }
}
