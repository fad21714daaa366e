/*
 * Edit form for one bookmark with title, URL, group and order fields. Saripaar annotations on the
 * fields drive CustValidator. When validation succeeds, onValidationSucceeded cleans and checks
 * each value, writes it into mBookmark and hands the bookmark to the host activity through
 * OnTodoFragmentInteractionListener. The group field suggests the groups already stored in the
 * database, read each time the view is created.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import de.rentalio.hrjob.model.Bookmark;
import de.rentalio.hrjob.model.Host;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookmarkFragment extends CustFragment {

    private static String[][] UMLAUT_REPLACEMENTS = new String[][] {{"Ä", "Ae"}, {"Ü", "Ue"}, {"Ö", "Oe"}, {"ä", "ae"}, {"ü", "ue"}, {"ö", "oe"}, {"ß", "ss"}};
    private OnTodoFragmentInteractionListener mTodoListener;

    /**
     * Set through newInstance; if it is still null when the view is built, an empty Bookmark takes
     * its place.
     */
    private Bookmark mBookmark = null;

    @NotEmpty(messageResId = R.string.not_empty_error)
    private CustEditText mTodoTitle;
    @NotEmpty(messageResId = R.string.not_empty_error)
    private CustEditText mUrl;
    /**
     * Not annotated, so an empty group passes validation.
     */
    private CustAutocmpleteEditText mBookmarkGroup;
    @NotEmpty(messageResId = R.string.not_empty_error)
    private CustEditText mBookmarkOrder;

    private CustValidator validator;

    public BookmarkFragment() {
    }

    public static BookmarkFragment newInstance(Bookmark bookmark, String title) {
        BookmarkFragment fragment = new BookmarkFragment();
        fragment.setTitle(title);
        fragment.setBookmark(bookmark);

        return fragment;
    }

    public void setBookmark(Bookmark bookmark) {
        mBookmark = bookmark;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_todo, container, false);

        validator = new CustValidator(this);
        validator.setValidationListener(this);

        // The fields must be looked up before refreshDisplayData writes into them.
        initFields(root);
        initActionButtons(root);
        refreshDisplayData();
        return root;
    }

    private void initFields(View root) {
        mTodoTitle = root.findViewById(R.id.todo_title);
        mUrl = root.findViewById(R.id.todo_description);
        mBookmarkOrder = root.findViewById(R.id.bookmark_order);
        mBookmarkGroup = root.findViewById(R.id.bookmark_group);
        mBookmarkGroup.setAdapter(getGroupAdapter());
    }

    private ArrayAdapter<String> getGroupAdapter() {
        BookmarkManager bookmarkManager = new BookmarkManager(new DatabaseHelper(getContext()));
        // A set keeps each group name once, and the suggestions come in the HashSet's order, not
        // sorted. If reading fails, the adapter is empty.
        Set<String> allGroups = new HashSet<>();
        try {
            List<Bookmark> allBookmarks = bookmarkManager.readBookmarks();
            for (Bookmark bookmark : allBookmarks) {
                allGroups.add(bookmark.getGroup());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, allGroups.toArray(new String[allGroups.size()]));
    }

    private void refreshDisplayData() {
        if (mBookmark == null) {
            mBookmark = new Bookmark();
        }
        else {
            mTodoTitle.setValue(mBookmark.getTitle());
            mUrl.setValue(mBookmark.getUrl());
            // The int order is shown as text, so 5 becomes "5".
            mBookmarkOrder.setValue("" + mBookmark.getOrder());
            mBookmarkGroup.setValue(mBookmark.getGroup());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTodoFragmentInteractionListener) {
            // The host activity must implement the listener, or attaching throws.
            mTodoListener = (OnTodoFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnIntentionFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mTodoListener = null;
        mBookmark = null;
    }

    private void initActionButtons(View root) {
        CustButton saveButton = root.findViewById(R.id.todo_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the annotated rules; on success, onValidationSucceeded below is called.
                validator.validate();
            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        String title = mTodoTitle.getValue().trim();
        mBookmark.setTitle(title);
        mTodoTitle.setValue(title);

        // URL Logik
        String url = mUrl.getValue().replace(" ", "");
        try {
            URI uri = new URI(url);
            if (uri.getScheme() == null) {
                // Standard -> HTTP
                url = "http://" + url;
            }

            url = replaceUmlaute(url);

            // Test die URL erneut auf Korrektheit
            uri = new URI(url);
            // The rewritten URL is parsed again and must have both a scheme and a host; otherwise
            // the URL field shows an error and nothing is saved.
            if (uri.getScheme() == null || uri.getHost() == null) {
                mUrl.setError(getString(R.string.url_invalid));
                return;
            }

            // Scheme and host are case-insensitive and stored lower-case; the path keeps its case.
            String host = (uri.getScheme() + "://" + uri.getHost()).toLowerCase();
            mBookmark.setHost(new Host(host));
            mBookmark.setPath(url.substring(host.length()));
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
            mUrl.setError(getString(R.string.url_invalid));
            return;
        }

        // Shows the URL as the bookmark reports it after the host and path split.
        mUrl.setValue(mBookmark.getUrl());

        String group = mBookmarkGroup.getValue().trim();
        mBookmark.setGroup(group);
        mBookmarkGroup.setValue(group);

        // Title, host, path and group are already set on mBookmark here, so a failing order check
        // leaves them changed on the object, though nothing is saved.
        int orderNumber = 0;
        try {
            orderNumber = Integer.valueOf(mBookmarkOrder.getValue());
            // Valid orders run from 0 to 100 inclusive; "101", "-1" or a non-number such as "x"
            // shows the order error.
            if (orderNumber < 0 || orderNumber > 100) {
                mBookmarkOrder.setError(getString(R.string.order_invalid));
                return;
            }
        }
        catch (NumberFormatException ex) {
            mBookmarkOrder.setError(getString(R.string.order_invalid));
            return;
        }

        mBookmark.setOrder(orderNumber);

        mBookmarkOrder.clearFocus();
        mBookmarkGroup.clearFocus();
        mTodoTitle.clearFocus();
        mUrl.clearFocus();

        mTodoListener.onCreateOrUpdateBookmark(mBookmark);
    }

    public interface OnTodoFragmentInteractionListener {
        public void onCreateOrUpdateBookmark(Bookmark bookmark);
    }

    /**
     * Replaces every occurrence of each pair in UMLAUT_REPLACEMENTS, in table order.
     */
    public String replaceUmlaute(String value) {
        for (int i = 0; i < UMLAUT_REPLACEMENTS.length ; i++) {
            value = value.replace(UMLAUT_REPLACEMENTS[i][0], UMLAUT_REPLACEMENTS[i][1]);
        }

        return value;
    }
}
