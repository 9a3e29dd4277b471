/*
 * Holds an event ticket's id, title, amount and description as public strings and passes them
 * between Android components as a Parcelable. writeToParcel and the protected Parcel constructor
 * must keep the same four-field order. Construction happens only from a Parcel through CREATOR.
 */
package com.torrania.roobarooWalks.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewImage implements Parcelable {
  public String event_ticket_id;
  public String event_ticket_title;
  /**
   * The amount is kept as a string. No parsing or arithmetic happens in this class.
   */
  public String event_ticket_amount;
  public String event_ticket_description;

    public String getEvent_ticket_id() {
        return event_ticket_id;
    }

    public void setEvent_ticket_id(String event_ticket_id) {
        this.event_ticket_id = event_ticket_id;
    }

    public String getEvent_ticket_title() {
        return event_ticket_title;
    }

    public void setEvent_ticket_title(String event_ticket_title) {
        this.event_ticket_title = event_ticket_title;
    }

    public String getEvent_ticket_amount() {
        return event_ticket_amount;
    }

    public void setEvent_ticket_amount(String event_ticket_amount) {
        this.event_ticket_amount = event_ticket_amount;
    }

    public String getEvent_ticket_description() {
        return event_ticket_description;
    }

    public void setEvent_ticket_description(String event_ticket_description) {
        this.event_ticket_description = event_ticket_description;
    }

    public static Creator<ViewImage> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. A Parcel has no field names,
     * so both methods must change together.
     */
    protected ViewImage(Parcel in) {
        event_ticket_id = in.readString();
        event_ticket_title = in.readString();
        event_ticket_amount = in.readString();
        event_ticket_description = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to create typed arrays.
     */
    public static final Creator<ViewImage> CREATOR = new Creator<ViewImage>() {
        @Override
        public ViewImage createFromParcel(Parcel in) {
            return new ViewImage(in);
        }

        @Override
        public ViewImage[] newArray(int size) {
            return new ViewImage[size];
        }
    };

    /**
     * Writes id, title, amount and description in that order. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(event_ticket_id);
        dest.writeString(event_ticket_title);
        dest.writeString(event_ticket_amount);
        dest.writeString(event_ticket_description);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
