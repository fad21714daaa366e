package de.rentalio.hrjob.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chat message. The date is "yyyy-MM-dd HH:mm:ss", so comparing the text orders by time.
 */
public class Message implements Serializable, Comparable<Message> {

    @SerializedName("from_id")
    private String mFromId;

    @SerializedName("content")
    private String mContent;

    @SerializedName("date")
    private String mDate;

    public String getFromId() {
        return mFromId;
    }

    public String getContent() {
        return mContent;
    }

    public String getDate() {
        return mDate;
    }

    /**
     * The newest message sorts first.
     */
    @Override
    public int compareTo(Message message) {
        return message.getDate().compareTo(mDate);
    }
}
