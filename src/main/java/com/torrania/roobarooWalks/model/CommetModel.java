/*
 * Holds one comment as String fields: its text, image, date, city, author, the vote, report and
 * comment counts, a count, and the is_upvoted and is_downvoted values. It passes between
 * components through a Parcel. CREATOR delegates to the Parcel constructor, which reads the fields
 * in exactly the order writeToParcel writes them. An instance from the no-arg constructor starts
 * with every field null and is filled through the set methods.
 */
package com.torrania.roobarooWalks.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommetModel implements Parcelable {

    /**
     * The framework rebuilds instances through createFromParcel, which calls the Parcel
     * constructor; newArray returns an array of nulls of the given size.
     */
    public static final Creator<CommetModel> CREATOR = new Creator<CommetModel>() {
        @Override
        public CommetModel createFromParcel(Parcel in) {
            return new CommetModel(in);
        }

        @Override
        public CommetModel[] newArray(int size) {
            return new CommetModel[size];
        }
    };
    public String getIs_upvoted() {
        return is_upvoted;
    }

    public String getIs_downvoted() {
        return is_downvoted;
    }
/**
 * None of the fields has an initializer, so getters return null until a value is set or read from
 * a Parcel. The counts are stored as text and are never parsed here.
 */
private String comment_id;
    private String
            comment;
    private String
            comment_image;
    private String
            post_date;
    private String
            city_id;
    private String
            user_id;
    private String
            user_name;
    private String
            no_upvotes;
    private String
            no_downvotes;
    private String
            no_reports;
    private String
            no_comments;
    private String
            user_image;
    private String count;
    private String
            is_upvoted;


    private String
            is_downvoted;

    public String getUser_image() {
        return user_image;
    }

    public String getCount() {
        return count;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComment() {
        return comment;
    }

    public String getComment_image() {
        return comment_image;
    }

    public String getPost_date() {
        return post_date;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNo_upvotes() {
        return no_upvotes;
    }

    public String getNo_downvotes() {
        return no_downvotes;
    }

    public String getNo_reports() {
        return no_reports;
    }

    public String getNo_comments() {
        return no_comments;
    }

    public static Creator<CommetModel> getCREATOR() {
        return CREATOR;
    }

    public CommetModel() {
    }

    /**
     * Reads the 15 strings in write order. user_name sits between user_id and no_upvotes both here
     * and in writeToParcel, even though its accessors are declared further down.
     */
    public CommetModel(Parcel in) {
        comment_id = in.readString();
        comment = in.readString();
        comment_image = in.readString();
        post_date = in.readString();
        city_id = in.readString();
        user_id = in.readString();
        user_name = in.readString();
        no_upvotes = in.readString();
        no_downvotes = in.readString();
        no_reports = in.readString();
        no_comments = in.readString();
        user_image = in.readString();
        count = in.readString();
        is_upvoted = in.readString();
        is_downvoted = in.readString();
    }

    /**
     * Most setters use set followed by the field name as written, as in setcomment_id. setCity_id
     * and setCount are the exceptions. Each setter only assigns its value.
     */
    public void setcomment_id(String $value) {
        this.comment_id = $value;
    }

    public void setcomment(String $value) {
        this.comment = $value;
    }

    public void setcomment_image(String $value) {
        this.comment_image = $value;
    }

    public void setpost_date(String $value) {
        this.post_date = $value;
    }

    public void setCity_id(String $value) {
        this.city_id = $value;
    }

    public void setuser_id(String $value) {
        this.user_id = $value;
    }

    public void setno_upvotes(String $value) {
        this.no_upvotes = $value;
    }

    public void setno_downvotes(String $value) {
        this.no_downvotes = $value;
    }

    public void setno_reports(String $value) {
        this.no_reports = $value;
    }

    public void setno_comments(String $value) {
        this.no_comments = $value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 15 fields in the constructor's read order. Null values pass through, since
     * writeString records null and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(comment_id);
        dest.writeString(comment);
        dest.writeString(comment_image);
        dest.writeString(post_date);
        dest.writeString(city_id);
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeString(no_upvotes);
        dest.writeString(no_downvotes);
        dest.writeString(no_reports);
        dest.writeString(no_comments);
        dest.writeString(user_image);
        dest.writeString(count);
        dest.writeString(is_upvoted);
        dest.writeString(is_downvoted);
    }

    public void setuser_name(String $value) {
        this.user_name = $value;
    }

    public String getUser_name() {
        return user_name;
    }


    public void setuser_image(String $value) {
        this.user_image = $value;
    }
    public void setCount(String $value) {
        this.count = $value;
    }

    public void setis_upvoted(String $value) {
        this.is_upvoted = $value;
    }

    public void setis_downvoted(String $value) {
        this.is_downvoted = $value;
    }


}
