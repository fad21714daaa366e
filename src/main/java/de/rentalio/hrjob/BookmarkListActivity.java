/*
 * Sets the layout first, then places the list fragment in its container under the bookmarks title.
 * The fragment reports each tap back through this activity.
 */
package de.rentalio.hrjob;

import android.content.Intent;
import android.os.Bundle;

import de.rentalio.hrjob.model.Bookmark;

/**
 * Hosts the bookmark list and opens the tapped bookmark in BookmarkDetailActivity.
 */
public class BookmarkListActivity extends AbstractActivity implements BookmarkListFragment.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        setFragment(new BookmarkListFragment(), R.id.fragment_content, getString(R.string.my_bookmarks));
    }

    @Override
    public void onListFragmentInteraction(Bookmark item) {
        Intent intent = new Intent(this, BookmarkDetailActivity.class);
        // The bookmark travels as an extra, so it has to be Serializable or Parcelable for this
        // putExtra overload to compile.
        intent.putExtra(BookmarkDetailActivity.BOOKMARK_KEY, item);
        startActivity(intent);
    }
}
