/*
 * Stores and loads bookmarks and hosts through the DAOs of the given DatabaseHelper. Bookmarks
 * come back from the database with only a host reference, so both bookmark readers look up the
 * full Host by its host string and set it on each bookmark before returning. Writes and deletes go
 * straight to the DAO, and clearAllTables hands off to the helper.
 */
package de.rentalio.hrjob;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.rentalio.hrjob.model.Bookmark;
import de.rentalio.hrjob.model.Host;

import java.sql.SQLException;
import java.util.List;

public class BookmarkManager {
    private DatabaseHelper mDatabaseHelper;
    private Bookmark mBookmark;

    public BookmarkManager(DatabaseHelper databaseHelper) {
        this.mDatabaseHelper = databaseHelper;
    }

    public void createOrUpdateBookmark(Bookmark jbb) {
        mDatabaseHelper.getBookmarkDao().createOrUpdate(jbb);
    }

    public void deleteBookmark(Bookmark jbb) {
        mDatabaseHelper.getBookmarkDao().delete(jbb);
    }

    public List<Bookmark> readBookmarks() throws SQLException {
        List<Bookmark> jobBookmarkList = mDatabaseHelper.getBookmarkDao().queryBuilder().query();

        for (Bookmark jobBookmark : jobBookmarkList) {
            // Replaces the loaded host with the stored Host whose colHost equals this host string;
            // when none matches, the bookmark's host becomes null.
            jobBookmark.setHost(readHostById(jobBookmark.getHost().getHost()));
        }
        return jobBookmarkList;
    }

    public Bookmark readBookmarkById(Integer jbbId) throws SQLException {
        QueryBuilder<Bookmark, Integer> qb = mDatabaseHelper.getBookmarkDao().queryBuilder();
        Where<Bookmark, Integer> where = qb.where();
        where.eq(Bookmark.COL_ID, jbbId);
        List<Bookmark> jobBookmarkList = qb.query();

        // No row with this id gives null; otherwise the first row is used.
        if (jobBookmarkList.size() == 0) {
            return null;
        }
        Bookmark bookmark =  jobBookmarkList.get(0);
        bookmark.setHost(readHostById(bookmark.getHost().getHost()));
        return bookmark;
    }

    public void createOrUpdatHost(Host host) {
        mDatabaseHelper.getHostDao().createOrUpdate(host);
    }

    public void deleteHost(Host host) {
        mDatabaseHelper.getHostDao().delete(host);
    }

    public List<Host> readHosts() throws SQLException {
        return mDatabaseHelper.getHostDao().queryBuilder().query();
    }

    public Host readHostById(String requestUrl) throws SQLException {
        QueryBuilder<Host, Integer> qb = mDatabaseHelper.getHostDao().queryBuilder();
        Where<Host, Integer> where = qb.where();
        where.eq("colHost", requestUrl);
        List<Host> hostList = qb.query();

        if (hostList.size() == 0) {
            return null;
        }
        return hostList.get(0);
    }

    public void clearAllTables() {
        mDatabaseHelper.clearTables();
    }
}
