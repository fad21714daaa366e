/*
 * Binds chat messages to two row layouts. Messages whose sender id matches the applicant use one
 * layout and show the applicant's name, and all others use the second layout and show the
 * subadmin's name. Names and message text pass through Java unescaping before display, and each
 * row reports taps to the fragment's listener.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.rentalio.hrjob.model.Message;
import de.rentalio.hrjob.model.Person;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Message} and makes a call to the
 * specified {@link MessageListFragment.OnListFragmentInteractionListener}.
 */
public class MessageViewAdapter extends RecyclerView.Adapter<MessageViewAdapter.ViewHolder> {

    private final MessageListFragment.OnListFragmentInteractionListener mListener;
    private List<Message> mValues = new ArrayList<>();
    private Resources resources;
    private Context context;
    private Person mApplicant;
    private Person mSubadmin;

    /**
     * MY_FEEDBACK is never assigned, so it holds 0; it and FEEDBACK (2) are the two view type
     * values.
     */
    private static int MY_FEEDBACK;
    private static int FEEDBACK = 2;

    public MessageViewAdapter(MessageListFragment.OnListFragmentInteractionListener listener, Person applicant, Person subadmin) {
        mListener = listener;
        this.mApplicant = applicant;
        this.mSubadmin = subadmin;
    }

    /**
     * Keeps the given list itself instead of copying it, so callers that change the list must
     * notify the adapter.
     */
    public void setValues(List<Message> values) {
        this.mValues = values;
    }

    public List<Message> getValues() {
        return mValues;
    }

    @Override
    public int getItemViewType(final int position) {
        // Needs a non-null applicant and a non-null sender id on every message; equals compares
        // the sender id with the applicant id.
        if (mValues.get(position).getFromId().equals(mApplicant.getId())) {
            return MY_FEEDBACK;
        }

        return FEEDBACK;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Resources and context are captured here and reused in onBindViewHolder, so binding
        // relies on a view holder having been created first.
        this.resources = parent.getResources();
        this.context = parent.getContext();
        View view;
        if (viewType == MY_FEEDBACK) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_feedback_my_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_feedback_item, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Message feedback = mValues.get(position);
        holder.mFeedback = feedback;
        if (holder.getItemViewType() == MY_FEEDBACK) {
            // First and last name are joined with a space and upper-cased. unescapeJava then turns
            // escape sequences, such as a literal backslash followed by n, into real characters.
            holder.mIntentionProfile.setText(StringEscapeUtils.unescapeJava((mApplicant.getFirstName() + " " + mApplicant.getLastName()).toUpperCase()));
        } else {
            holder.mIntentionProfile.setText(StringEscapeUtils.unescapeJava((mSubadmin.getFirstName() + " " + mSubadmin.getLastName()).toUpperCase()));
        }
        holder.mIntentionFeedback.setText(StringEscapeUtils.unescapeJava(feedback.getContent()));
        // Shows the send_at text, the message date as given, and the suffix " Uhr". For example,
        // if send_at reads "Sent at" and the date is "12:30", the text is "Sent at: 12:30 Uhr".
        holder.mIntentionFeedbackTime.setText(context.getString(R.string.send_at) + ": " + feedback.getDate() + " Uhr");
        // The status strip always gets the feedback_none color, whatever the message.
        holder.mIntentionFeedbackStatus.setBackgroundColor(resources.getColor(R.color.feedback_none));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onIntentionListFragmentInteraction(feedback);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holds the looked-up views of one row; mFeedback is set to the bound message on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIntentionProfile;
        public TextView mIntentionFeedback;
        public TextView mIntentionFeedbackTime;
        public View mIntentionFeedbackStatus;
        public Message mFeedback;
        public ProgressBar pbView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIntentionFeedbackStatus = view.findViewById(R.id.intention_feedback);
            mIntentionFeedbackTime = view.findViewById(R.id.intention_time);
            mIntentionProfile = view.findViewById(R.id.profile_general_name);
            mIntentionFeedback = view.findViewById(R.id.profile_general_position);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mIntentionProfile.getText() + "'";
        }
    }
}
