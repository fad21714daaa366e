package de.rentalio.hrjob.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

@DatabaseTable(tableName = "bookmark_tbl")
public class Bookmark implements Serializable, Comparable<Bookmark> {
    public final static String COL_ID = "colId";
    private final static String COL_TITLE = "colTitle";

    /**
     * Applied in sequence by replaceUmlaute, with every occurrence of the first string replaced by
     * the second, so links are ASCII-transliterated before they are split.
     */
    private final static String[][] UMLAUT_REPLACEMENTS = {
            {"Ä", "Ae"},
            {"Ü", "Ue"},
            {"Ö", "Oe"},
            {"ä", "ae"},
            {"ü", "ue"},
            {"ö", "oe"},
            {"ß", "ss"}
    };

    @DatabaseField(columnName = COL_ID, generatedId = true, allowGeneratedIdInsert = true, dataType = DataType.INTEGER, canBeNull = false)
    private int mId;

    @DatabaseField(columnName = COL_TITLE, dataType = DataType.STRING, canBeNull = false)
    private String mTitle;

    @DatabaseField(columnName = "colOrder", dataType = DataType.INTEGER, canBeNull = false)
    private int mOrder;

    @DatabaseField(columnName = "colGroup", dataType = DataType.STRING, canBeNull = false)
    private String mGroup;

    /**
     * Mandatory foreign reference; with ORMLite's default foreign handling only the Host's id is
     * stored in this row.
     */
    @DatabaseField(foreign = true, canBeNull = false)
    private Host mHost;

    @DatabaseField(columnName = "colPath", dataType = DataType.STRING, canBeNull = false)
    private String mPath;

    public Bookmark() {
    }

    public Bookmark(String _path, String _title, int _order, Host _host, String _group) {
        mPath = _path;
        mTitle = _title;
        mHost = _host;
        mOrder = _order;
        mGroup = _group;
    }

    public Bookmark(String _title, int _order, String _link, String _group) {
        mTitle = _title;
        mOrder = _order;
        mGroup = _group;
        _link = _link.replace(" ", "");
        try {
            URI tmpUri = new URI(_link);
            if (tmpUri.getScheme() == null) {
                _link = "http://" + _link;
            }
            _link = replaceUmlaute(_link);
            tmpUri = new URI(_link);
            // A link with a scheme but no host, such as "mailto:x", ends with an empty Host and an
            // empty path, the same as a syntax error caught below.
            if (tmpUri.getScheme() != null && tmpUri.getHost() != null) {
                String tmpHostname = tmpUri.getScheme() + "://" + tmpUri.getHost();
                mHost = new Host(tmpHostname);
                mPath = _link.substring(tmpHostname.length());
            } else {
                mHost = new Host();
                mPath = "";
            }
        } catch (URISyntaxException e) {
            mHost = new Host();
            mPath = "";
        }
    }

    public String replaceUmlaute(String _url) {
        for (int idx = 0; idx < UMLAUT_REPLACEMENTS.length; idx++)
            _url = _url.replace(UMLAUT_REPLACEMENTS[idx][0], UMLAUT_REPLACEMENTS[idx][1]);

        return _url;
    }

    public int getId() {
        return mId;
    }

    /**
     * mPath is only null after the no-argument constructor or setPath(null); the constructors
     * shown otherwise set it to at least "".
     */
    public String getUrl() {
        if (mPath == null)
            return mHost.getHost();

        return mHost.getHost() + mPath;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String _path) {
        mPath = _path;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String _title) {
        mTitle = _title;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int _order) {
        mOrder = _order;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String _group) {
        mGroup = _group;
    }

    public Host getHost() {
        return mHost;
    }

    public void setHost(Host _host) {
        mHost = _host;
    }

    /**
     * Compares only mOrder, so equal orders give 0 and a sorted set would keep just one of those
     * bookmarks.
     */
    @Override
    public int compareTo(Bookmark bookmark) {
        if (mOrder == bookmark.getOrder())
            return 0;

        if (mOrder > bookmark.getOrder())
            return 1;

        return -1;
    }
}
