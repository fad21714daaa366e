/*
 * Gson-mapped link entry whose link, title, order and group match the arguments of Bookmark's
 * four-argument constructor.
 */
package de.rentalio.hrjob.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookmarkScan implements Serializable {

    @SerializedName("link")
    public String link;

    @SerializedName("title")
    public String title;

    @SerializedName("order")
    public int order;

    @SerializedName("group")
    public String group;
}
