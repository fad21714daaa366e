/*
 * Holds one list entry that is either a group name or a Bookmark, with isGroup telling which one
 * is set. The two factory methods are the only way to fill it, and each sets just one of the two
 * values, so the other getter returns null.
 */
package de.rentalio.hrjob;

import de.rentalio.hrjob.model.Bookmark;

public class GroupOrBookmark {
    private String group;
    private Bookmark bookmark;
    private boolean isGroup;

    public static GroupOrBookmark createGroup(final String group) {
        GroupOrBookmark result = new GroupOrBookmark();
        result.group = group;
        result.isGroup = true;
        return result;
    }

    public static GroupOrBookmark createBookmark(final Bookmark bookmark) {
        GroupOrBookmark result = new GroupOrBookmark();
        result.bookmark = bookmark;
        result.isGroup = false;
        return result;
    }

    public String getGroup() {
        return group;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public boolean isGroup() {
        return isGroup;
    }
}
