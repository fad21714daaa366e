/*
 * Read-only job listing filled by Gson from JSON keys that differ from the field names, as given
 * in each SerializedName. No constructor or setter here writes the fields, so they hold only what
 * deserialization supplies; missing keys leave strings null and ints zero. The getters simply
 * expose these values, and compareTo orders listings by their title.
 */
package de.rentalio.hrjob.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Job implements Serializable, Comparable<Job> {

    @SerializedName("id")
    private String mId;

    @SerializedName("firma")
    private String mFirma;

    @SerializedName("arbeitsort")
    private String mArbeitsort;

    @SerializedName("plz_arbeitsort")
    private String mPlzArbeitsort;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("internet")
    private String mInternet;

    @SerializedName("anz_einleitung")
    private String mAnzEinleitung;

    @SerializedName("anz_titel")
    private String mAnzTitel;

    @SerializedName("von_datum")
    private String mVonDatum;

    @SerializedName("bis_datum")
    private String mBisDatum;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("mail_date")
    private String mMailDate;

    /**
     * Plain int fields such as this one default to 0 when the JSON omits their key.
     */
    @SerializedName("choice")
    private int mChoice;

    @SerializedName("unread")
    private int mUnread;


    public String getId() {
        return mId;
    }

    public String getFirma() {
        return mFirma;
    }

    public String getArbeitsort () {
        return mArbeitsort;
    }

    public String getPlzArbeitsort () {
        return mPlzArbeitsort;
    }

    public String getEmail () {
        return mEmail;
    }

    public String getInternet () {
        return mInternet;
    }

    public String getAnzEinleitung () {
        return mAnzEinleitung;
    }

    public String getAnzTitel () {
        return mAnzTitel;
    }

    public String getVonDatum () {
        return mVonDatum;
    }

    public String getBisDatum () {
        return mBisDatum;
    }

    public String getStatus () {
        return mStatus;
    }

    public String getMailDate () {
        return mMailDate;
    }

    public int getChoice () {
        return mChoice;
    }

    public int getUnread () {
        return mUnread;
    }

    /**
     * Uses String.compareTo on the titles, which is case-sensitive and by UTF-16 code unit, so
     * "Zoo" sorts before "apple". It throws NullPointerException if this listing's title is null.
     */
    @Override
    public int compareTo(Job job) {
        return mAnzTitel.compareTo(job.getAnzTitel());
    }
}
