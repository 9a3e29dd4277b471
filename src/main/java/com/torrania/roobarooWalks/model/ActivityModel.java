/*
 * Carries one activity's twenty string fields and can travel inside an Intent or Bundle as a
 * Parcelable. writeToParcel writes the fields in one fixed order. The protected Parcel constructor
 * reads them back in that same order, and CREATOR calls it when the system rebuilds the object.
 * The public no-argument constructor plus setters is the other way to fill it. audiourl,
 * city_name, city_id, type, hashtag and _is_user_bought have setters but no getters, so their
 * values are only read when written to a parcel.
 */
package com.torrania.roobarooWalks.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Things-to-do activity; passed to Activities_Fragments as the Parcelable "Data" extra.
 */
public class ActivityModel implements Parcelable {
    private String activity_id;
    private String title;
    private String description;
    private String image_url;
    private String audiourl;
    private String city_name;
    private String city_id;
    private String latitude;
    private String longitude;
    private String best_time;
    private String duration;
    private String type;
    private String hashtag;
    private String _is_user_bought;
    private String total_upvote;
    private String total_downvote;
    private String total_comment;
    private String total_reports;
    private String is_upvoted;
    private String is_downvoted;

    /**
     * Parcelable needs a public static field named CREATOR; the framework looks it up by that name
     * to rebuild instances, and newArray gives a typed array of the requested size for parcelled
     * arrays.
     */
    public static final Creator<ActivityModel> CREATOR = new Creator<ActivityModel>() {
        @Override
        public ActivityModel createFromParcel(Parcel in) {
            return new ActivityModel(in);
        }

        @Override
        public ActivityModel[] newArray(int size) {
            return new ActivityModel[size];
        }
    };

    /**
     * Needed because declaring the Parcel constructor removes the implicit default one;
     * setter-based filling starts here with every field null.
     */
    public ActivityModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ActivityModel(Parcel in) {
        // Parcel.readString gives back null where writeString wrote null, so unset fields stay
        // null after the round trip.
        activity_id = in.readString();
        title = in.readString();
        description = in.readString();
        image_url = in.readString();
        audiourl = in.readString();
        city_name = in.readString();
        city_id = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        best_time = in.readString();
        duration = in.readString();
        type = in.readString();
        hashtag = in.readString();
        _is_user_bought = in.readString();
        total_upvote = in.readString();
        total_downvote = in.readString();
        total_comment = in.readString();
        total_reports = in.readString();
        is_upvoted = in.readString();
        is_downvoted = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor's read order field for field. If, say, the
        // audiourl write were dropped, the reader would put the city name into audiourl and the
        // city id into city_name, and every later field would shift one place the same way.
        dest.writeString(activity_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image_url);
        dest.writeString(audiourl);
        dest.writeString(city_name);
        dest.writeString(city_id);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(best_time);
        dest.writeString(duration);
        dest.writeString(type);
        dest.writeString(hashtag);
        dest.writeString(_is_user_bought);
        dest.writeString(total_upvote);
        dest.writeString(total_downvote);
        dest.writeString(total_comment);
        dest.writeString(total_reports);
        dest.writeString(is_upvoted);
        dest.writeString(is_downvoted);
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getBest_time() {
        return best_time;
    }

    public void setBest_time(String best_time) {
        this.best_time = best_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    /**
     * _is_user_bought is read back only by writeToParcel.
     */
    public void set_is_user_bought(String _is_user_bought) {
        this._is_user_bought = _is_user_bought;
    }

    public String getTotal_upvote() {
        return total_upvote;
    }

    /**
     * Totals are kept as text, e.g. a count of 12 is stored as "12"; parse before comparing or
     * adding.
     */
    public void setTotal_upvote(String total_upvote) {
        this.total_upvote = total_upvote;
    }

    public String getTotal_downvote() {
        return total_downvote;
    }

    public void setTotal_downvote(String total_downvote) {
        this.total_downvote = total_downvote;
    }

    public String getTotal_comment() {
        return total_comment;
    }

    public void setTotal_comment(String total_comment) {
        this.total_comment = total_comment;
    }

    public String getTotal_reports() {
        return total_reports;
    }

    public void setTotal_reports(String total_reports) {
        this.total_reports = total_reports;
    }

    public String getIs_upvoted() {
        return is_upvoted;
    }

    /**
     * The voted flags are strings too; this class gives them no meaning beyond storing them.
     */
    public void setIs_upvoted(String is_upvoted) {
        this.is_upvoted = is_upvoted;
    }

    public String getIs_downvoted() {
        return is_downvoted;
    }

    public void setIs_downvoted(String is_downvoted) {
        this.is_downvoted = is_downvoted;
    }
}
