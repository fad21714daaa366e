/*
 * Hosts the bookmark editor. The bookmark to edit comes from the intent, or from the saved state
 * after recreation, either as a Bookmark or as a BookmarkScan turned into one. Each resume shows a
 * fresh BookmarkFragment for it. When that fragment reports a validated bookmark, the activity
 * stores the bookmark's host if it is not yet known, then the bookmark, through BookmarkManager.
 */
package de.rentalio.hrjob;

import android.os.Bundle;
import android.widget.Toast;

import de.rentalio.hrjob.model.Bookmark;
import de.rentalio.hrjob.model.BookmarkScan;
import de.rentalio.hrjob.model.Host;

import java.sql.SQLException;

public class BookmarkDetailActivity extends AbstractActivity implements BookmarkFragment.OnTodoFragmentInteractionListener {
    public static final String BOOKMARK_KEY = "bookmark_key";
    public static final String BOOKMARK_SCAN_KEY = "bookmark_scan_key";

    private Bookmark mBookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        Bundle extras = getIntent().getExtras();
        // A saved instance state replaces the intent extras completely, and the keys are looked up
        // there instead; onSaveInstanceState keeps the bookmark there under BOOKMARK_KEY.
        if (savedInstanceState != null) {
            extras = savedInstanceState;
        }

        // With no bundle at all, or a bundle with neither key, mBookmark stays null, and
        // BookmarkFragment then creates an empty one.
        if (extras != null) {
            if (extras.containsKey(BOOKMARK_KEY)) {
                mBookmark = (Bookmark) extras.get(BOOKMARK_KEY);
            }
            else if (extras.containsKey(BOOKMARK_SCAN_KEY)) {
                BookmarkScan bookmarkScan = (BookmarkScan) extras.get(BOOKMARK_SCAN_KEY);
                // A scanned entry is copied field by field into a new Bookmark, which is then
                // edited like any other.
                mBookmark = new Bookmark(bookmarkScan.title, bookmarkScan.order, bookmarkScan.link, bookmarkScan.group);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, where a saved state replaces the intent extras.
        outState.putSerializable(BOOKMARK_KEY, mBookmark);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new fragment is built on every resume, so its fields are refilled from mBookmark, and
        // the title depends on whether the bookmark has a title yet.
        setFragment(BookmarkFragment.newInstance(mBookmark, getViewTitle()), R.id.fragment_content, getViewTitle());
    }

    @Override
    public void onCreateOrUpdateBookmark(Bookmark bookmark) {
        mBookmark = bookmark;

        BookmarkManager bookmarkManager = new BookmarkManager(new DatabaseHelper(this));
        try {
            // The host row is written before the bookmark, and only when no row matches the
            // bookmark's host string.
            Host host = bookmarkManager.readHostById(bookmark.getHost().getHost());
            if (host == null) {
                // Create Host
                bookmarkManager.createOrUpdatHost(bookmark.getHost());
            }
        } catch (SQLException e) {
            // A failed host lookup is only logged; the bookmark is still saved.
            e.printStackTrace();
        }

        bookmarkManager.createOrUpdateBookmark(bookmark);

        Toast.makeText(this, getString(R.string.link_saved), Toast.LENGTH_SHORT).show();
    }


    protected String getViewTitle() {
        // A null bookmark or a null or empty title means a new entry; any other title means an
        // update.
        if (mBookmark == null || mBookmark.getTitle() == null || mBookmark.getTitle().equals("")) {
            return getString(R.string.add_bookmark);
        }

        return getString(R.string.update_bookmark);
    }
}
