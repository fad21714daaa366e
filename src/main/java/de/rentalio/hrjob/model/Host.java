package de.rentalio.hrjob.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Scheme and host of a bookmark's link, e.g. "https://example.com". The host text is the id.
 */
@DatabaseTable(tableName = "host_tbl")
public class Host implements Serializable {

    @DatabaseField(columnName = "colHost", id = true, dataType = DataType.STRING, canBeNull = false)
    private String mHost;

    public Host() {
    }

    public Host(String _host) {
        mHost = _host;
    }

    public String getHost() {
        return mHost;
    }
}
