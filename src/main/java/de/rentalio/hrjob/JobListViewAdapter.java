/*
 * Binds Job objects to rows built from R.layout.fragment_bookmark. Each row shows the title, an
 * unread counter and a like or dislike icon for the job's choice. The list is owned here, but
 * JobListFragment fills it through getValues and calls notifyDataSetChanged itself. Taps on a row,
 * and on its counter area when it has unread items, go to the listener passed in at construction,
 * unless that listener is null.
 */
package de.rentalio.hrjob;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.rentalio.hrjob.model.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Job} and makes a call to the
 * specified {@link JobListFragment.OnListFragmentInteractionListener}.
 */
public class JobListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Final and never replaced, so a reference taken from getValues stays valid. A change to it
     * shows only after a notify call.
     */
    private final List<Job> mValues = new ArrayList<>();
    private final JobListFragment.OnListFragmentInteractionListener mListener;

    public JobListViewAdapter(JobListFragment.OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    public List<Job> getValues() {
        return mValues;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_bookmark, parent, false);
        return new JobViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // jobData and vh.mItem refer to the same element at this position.
        final Job jobData = mValues.get(position);
        JobViewHolder vh = (JobViewHolder) holder;
        vh.mItem = mValues.get(position);
        vh.mContentView.setText(vh.mItem.getAnzTitel());

        vh.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(mValues.get(position));
                }
            }
        });
        // For example, 3 unread gives a visible "3", and 0 hides the counter.
        vh.mCounterView.setVisibility(jobData.getUnread() > 0 ? View.VISIBLE : View.GONE);
        // Appending an empty string turns the int into text. setText(int) would treat the number
        // as a string resource id.
        vh.mCounterView.setText(jobData.getUnread()+"");
        if (jobData.getUnread() > 0) {
            vh.mRightSideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onListFragmentCounterInteraction(mValues.get(position));
                    }
                }
            });
        } else {
            // A recycled row drops the handler of the job it showed before, so a tap there goes
            // to the row again.
            vh.mRightSideView.setOnClickListener(null);
            vh.mRightSideView.setClickable(false);
        }
        // Choice 1 shows like and 2 shows dislike. Any other value hides the icon, so a recycled
        // row never keeps the icon of the job it showed before.
        if (jobData.getChoice() == 1) {
            vh.mFeedbackView.setImageResource(R.drawable.ic_action_like);
            vh.mFeedbackView.setVisibility(View.VISIBLE);
        }  else if (jobData.getChoice() == 2) {
            vh.mFeedbackView.setImageResource(R.drawable.ic_action_dislike);
            vh.mFeedbackView.setVisibility(View.VISIBLE);
        } else {
            vh.mFeedbackView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the child views once for each inflated row, so binding does not search the view
     * tree again.
     */
    public class JobViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public final ImageView mFeedbackView;
        public final TextView mCounterView;
        public final LinearLayout mRightSideView;
        public Job mItem;

        public JobViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = view.findViewById(R.id.content);
            mCounterView = view.findViewById(R.id.counter);
            mRightSideView = view.findViewById(R.id.right_side);
            mFeedbackView = view.findViewById(R.id.feedback);
        }

        @Override
        public String toString() {
            // Adds the shown title, which helps identify a holder in logs.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
