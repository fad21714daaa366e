/*
 * RecyclerView adapter for a flat list of group headers and bookmarks, in the order the owning
 * fragment gives. Each row's isGroup flag selects view type 1 with the group layout or type 0 with
 * the bookmark layout. Binding shows the group name or the bookmark title, and a tap on a bookmark
 * row goes to the list listener. The fragment fills the list through getValues and must notify the
 * adapter itself.
 */
package de.rentalio.hrjob;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.rentalio.hrjob.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter and changed in place by callers; the reference itself never changes.
     */
    private final List<GroupOrBookmark> mValues = new ArrayList<GroupOrBookmark>();
    private final BookmarkListFragment.OnListFragmentInteractionListener mListener;

    public BookmarkListViewAdapter(BookmarkListFragment.OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    public List<GroupOrBookmark> getValues() {
        return mValues;
    }


    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        // Returns 0 for a bookmark and 1 for a group; onCreateViewHolder relies on the same two
        // values.
        if (!mValues.get(position).isGroup()) {
            return 0;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_bookmark, parent, false);
            return new BookmarkViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_bookmark_group, parent, false);
            return new GroupViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        GroupOrBookmark gob = mValues.get(position);

        if (gob.isGroup()) {
            // The cast holds because getItemViewType chose this holder's layout from the same
            // isGroup flag at this position.
            GroupViewHolder gViewHolder = (GroupViewHolder) holder;
            gViewHolder.mContentView.setText(gob.getGroup());
        } else {
            BookmarkViewHolder bViewHolder = (BookmarkViewHolder) holder;
            bViewHolder.mItem = mValues.get(position).getBookmark();
            bViewHolder.mContentView.setText(bViewHolder.mItem.getTitle());

            bViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is ignored when no listener was given.
                    if (null != mListener) {
                        // The item is looked up again by the position captured at binding, so the
                        // listener gets whatever row sits at that position when the tap happens.
                        mListener.onListFragmentInteraction(mValues.get(position).getBookmark());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holder for bookmark rows; mItem keeps the bookmark bound to it.
     */
    public class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public Bookmark mItem;

        public BookmarkViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = view.findViewById(R.id.content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public Bookmark mItem;

        public GroupViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = view.findViewById(R.id.content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

}
