/*
 * Holds one walk stop as String fields with getters and setters, and moves it between Android
 * components through a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR calls that constructor, so the two lists must change
 * together. Every value is kept as a String, including coordinates, vote counts and amounts.
 * getLatLng is the only method that parses anything, and it parses the coordinates on each call.
 */
package com.torrania.roobarooWalks.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class Attraction implements Parcelable {


    /**
     * The Android framework uses this to rebuild instances from a Parcel: createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * whose slots are null.
     */
    public static final Creator<Attraction> CREATOR = new Creator<Attraction>() {
        @Override
        public Attraction createFromParcel(Parcel in) {
            return new Attraction(in);
        }

        @Override
        public Attraction[] newArray(int size) {
            return new Attraction[size];
        }
    };
    /**
     * Each field starts as "" so getters on an instance from the no-arg constructor do not return
     * null, but setters and the Parcel constructor can still store null.
     */
    private String stop_id = "";
    private String title = "";
    private String description = "";
    private String atticates = "";
    private String city_id = "";
    private String city_name = "";
    private String stop_latitude = "";
    private String stop_longitude = "";
    private String stop_image_url = "";
    private String stop_audio_url = "";
    private String dis = "";
    private String stop_time = "";
    private String stories = "";
    private String total_upvote = "";
    private String total_downvote = "";
    private String total_report = "";
    private String total_comment = "";
    private String hashtag = "";
    private String activities = "";
    private String no_count = "";
    private String userBought = "";
    private String details = "";
    private String amount = "";
    private String interest = "";
    private String rating = "";
    private String isdownvoted = "";

    public void setIsupvoted(String isupvoted) {
        this.isupvoted = isupvoted;
    }

    private String isupvoted = "";

    public void setIsdownvoted(String isdownvoted) {
        this.isdownvoted = isdownvoted;
    }

    public void setUserBought(String userBought) {
        this.userBought = userBought;
    }

    public String getUserBought() {
        return userBought;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getIsdownvoted() {
        return isdownvoted;
    }



    public String getIsupvoted() {
        return isupvoted;
    }



    /**
     * Returns the same static CREATOR instance that the framework uses.
     */
    public static Creator<Attraction> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads all 27 strings in the order writeToParcel writes them. Because every field is a
     * String, a mismatch in order does not fail; it silently shifts each later value into the
     * wrong field.
     */
    public Attraction(Parcel in) {
        stop_id = in.readString();
        title = in.readString();
        description = in.readString();
        atticates = in.readString();
        city_id = in.readString();
        city_name = in.readString();
        stop_latitude = in.readString();
        stop_longitude = in.readString();
        stop_image_url = in.readString();
        stop_audio_url = in.readString();
        dis = in.readString();
        stop_time = in.readString();
        stories = in.readString();
        total_upvote = in.readString();
        total_downvote = in.readString();
        total_report = in.readString();
        total_comment = in.readString();
        hashtag = in.readString();
        activities = in.readString();
        no_count = in.readString();
        // isupvoted is read before isdownvoted here and in writeToParcel, although the fields are
        // declared in the other order; only the read and write order matters.
        isupvoted = in.readString();
        isdownvoted = in.readString();
        userBought = in.readString();
        details = in.readString();
        amount = in.readString();
        interest = in.readString();
        rating = in.readString();
    }

    /**
     * Leaves every field at its initial value; callers fill the fields through the setters.
     */
    public Attraction() {

    }

    public String getStop_id() {
        return stop_id;
    }

    public void setStop_id(String stop_id) {
        this.stop_id = stop_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAtticates() {
        return atticates;
    }

    public void setAtticates(String atticates) {
        this.atticates = atticates;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getStop_latitude() {
        return stop_latitude;
    }

    public void setStop_latitude(String stop_latitude) {
        this.stop_latitude = stop_latitude;
    }

    public String getStop_longitude() {
        return stop_longitude;
    }

    public void setStop_longitude(String stop_longitude) {
        this.stop_longitude = stop_longitude;
    }

    public String getStop_image_url() {
        return stop_image_url;
    }

    public void setStop_image_url(String stop_image_url) {
        this.stop_image_url = stop_image_url;
    }

    public String getStop_audio_url() {
        return stop_audio_url;
    }

    public void setStop_audio_url(String stop_audio_url) {
        this.stop_audio_url = stop_audio_url;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getStop_time() {
        return stop_time;
    }

    public void setStop_time(String stop_time) {
        this.stop_time = stop_time;
    }

    public String getStories() {
        return stories;
    }

    public void setStories(String stories) {
        this.stories = stories;
    }

    public String getTotal_upvote() {
        return total_upvote;
    }

    public void setTotal_upvote(String total_upvote) {
        this.total_upvote = total_upvote;
    }

    public String getTotal_downvote() {
        return total_downvote;
    }

    public void setTotal_downvote(String total_downvote) {
        this.total_downvote = total_downvote;
    }

    public String getTotal_report() {
        return total_report;
    }

    public void setTotal_report(String total_report) {
        this.total_report = total_report;
    }

    public String getTotal_comment() {
        return total_comment;
    }

    public void setTotal_comment(String total_comment) {
        this.total_comment = total_comment;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    public String getNo_count() {
        return no_count;
    }

    public void setNo_count(String no_count) {
        this.no_count = no_count;
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order without looking at flags, and writes nulls as well. Any
     * added field must go into this method and the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stop_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(atticates);
        dest.writeString(city_id);
        dest.writeString(city_name);
        dest.writeString(stop_latitude);
        dest.writeString(stop_longitude);
        dest.writeString(stop_image_url);
        dest.writeString(stop_audio_url);
        dest.writeString(dis);
        dest.writeString(stop_time);
        dest.writeString(stories);
        dest.writeString(total_upvote);
        dest.writeString(total_downvote);
        dest.writeString(total_report);
        dest.writeString(total_comment);
        dest.writeString(hashtag);
        dest.writeString(activities);
        dest.writeString(no_count);
        dest.writeString(isupvoted);
        dest.writeString(isdownvoted);
        dest.writeString(userBought);
        dest.writeString(details);
        dest.writeString(amount);
        dest.writeString(interest);
        dest.writeString(rating);
    }

    /**
     * Parses both coordinate strings on every call. If either is null or not a number, including
     * the initial "", Double.parseDouble throws and the exception reaches the caller. For example,
     * "52.52" and "13.40" give LatLng(52.52, 13.40).
     */
    public LatLng getLatLng() {
        return new LatLng(Double.parseDouble(getStop_latitude()), Double.parseDouble(getStop_longitude()));
    }


}
