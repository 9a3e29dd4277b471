/*
 * Holds one interest option, an id and a name, and passes it between components through a Parcel.
 * CREATOR delegates to the Parcel constructor, which reads intrestID then intrestName, the order
 * writeToParcel writes them. Both fields stay null until they are set or read.
 */
package com.torrania.roobarooWalks.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterModel implements Parcelable {
    public static final Creator<FilterModel> CREATOR = new Creator<FilterModel>() {
        @Override
        public FilterModel createFromParcel(Parcel in) {
            return new FilterModel(in);
        }

        @Override
        public FilterModel[] newArray(int size) {
            return new FilterModel[size];
        }
    };
    private String intrestID;
    private String intrestName;

    public String getIntrestID() {
        return intrestID;
    }

    public String getIntrestName() {
        return intrestName;
    }

    public FilterModel(Parcel in) {
        intrestID = in.readString();
        intrestName = in.readString();
    }
    public FilterModel() {
    }

    public static Creator<FilterModel> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both fields are Strings, so swapping the writes without swapping the reads would silently
     * exchange the id and the name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(intrestID);
        dest.writeString(intrestName);
    }

    public void setIntrestID(String $value) {
        this.intrestID = $value;
    }

    public void setIntrestName(String $value) {
        this.intrestName = $value;
    }



}
