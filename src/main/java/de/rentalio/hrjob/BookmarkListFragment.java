/*
 * Shows all stored bookmarks in a RecyclerView, grouped by group name. onCreateView picks a linear
 * or grid layout from the column count and attaches a BookmarkListViewAdapter. Each onResume then
 * reloads the bookmarks through BookmarkManager, sorts and groups them, and replaces the adapter's
 * rows with a flat list in which each group header is followed by its bookmarks. Taps on a
 * bookmark reach the host activity through OnListFragmentInteractionListener.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.rentalio.hrjob.model.Bookmark;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class BookmarkListFragment extends Fragment {

    /**
     * Read in onCreate when arguments exist; getInt gives 0 for a missing key, which, like 1,
     * selects the linear layout.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private BookmarkListViewAdapter mBookmarkListViewAdapter;

    private BookmarkManager mBookmarkManager;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BookmarkListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

        // One manager is kept for the fragment's life and used on every reload.
        mBookmarkManager = new BookmarkManager(new DatabaseHelper(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Liste neu laden
        mBookmarkListViewAdapter.getValues().clear();
        mBookmarkListViewAdapter.getValues().addAll(getValuesForAdapter());
        mBookmarkListViewAdapter.notifyDataSetChanged();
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

            // onAttach has already run by now, so the host listener passed here is set.
            mBookmarkListViewAdapter = new BookmarkListViewAdapter(mListener);
            recyclerView.setAdapter(mBookmarkListViewAdapter);
        }
        return view;
    }

    /**
     * Builds the rows: bookmarks are sorted by their natural order and collected per group in that
     * order. The group names are then sorted as strings, and each name is followed by its
     * bookmarks. Bookmarks A and C in "work" and B in "home" give home, B, work, A, C when A sorts
     * before C. If reading fails, the list is empty.
     */
    private List<GroupOrBookmark> getValuesForAdapter() {
        Map<String, List<Bookmark>> groups = new HashMap<>();
        List<GroupOrBookmark> newValues = new ArrayList<>();

        try {
            List<Bookmark> allBookmarks = mBookmarkManager.readBookmarks();

            Collections.sort(allBookmarks);

            // Gruppen bilden
            for (Bookmark bookmark : allBookmarks) {
                List<Bookmark> existingTodos = groups.get(bookmark.getGroup());
                if (existingTodos == null) {
                    existingTodos = new ArrayList<>();
                }

                existingTodos.add(bookmark);
                groups.put(bookmark.getGroup(), existingTodos);
            }

            List<String> grupNames = new ArrayList<>(groups.keySet());
            Collections.sort(grupNames);

            // Bookmarks einsortieren
            for (String groupName : grupNames) {
                List<Bookmark> bookmarks = groups.get(groupName);

                newValues.add(GroupOrBookmark.createGroup(groupName));

                for (Bookmark bookmark : bookmarks) {
                    newValues.add(GroupOrBookmark.createBookmark(bookmark));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return newValues;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Bookmark item);
    }
}
