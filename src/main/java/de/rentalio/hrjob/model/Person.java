package de.rentalio.hrjob.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The applicant or the subadmin of a job's chat, as the choice response names them.
 */
public class Person implements Serializable {

    @SerializedName("id")
    private String mId;

    @SerializedName("first_name")
    private String mFirstName;

    @SerializedName("last_name")
    private String mLastName;

    public String getId() {
        return mId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }
}
