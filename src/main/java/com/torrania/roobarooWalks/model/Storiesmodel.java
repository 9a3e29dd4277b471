/*
 * Carries one story's fields between Android components by packing them into a Parcel.
 * writeToParcel writes thirteen strings and the Parcel constructor reads them back in exactly the
 * same order, so the two lists must stay in step. The no-argument constructor leaves every field
 * null except isUserBought, which starts as an empty string, and the setters fill the rest.
 */
package com.torrania.roobarooWalks.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Storiesmodel implements Parcelable {


    private String story_id;

    private String story_title;

    private  String story_description;
    private  String  story_audio_url;
    private  String representative_images;
    private  String  images;

    private String upvote;

    private String downvote;

    private String reports;

    private String comment;

    private String isupvoted;
    private String isdownvoted;
    /**
     * This is the only field with a default. A story built with the no-argument constructor
     * returns "" here and null from the other getters until their setters run.
     */
    private  String isUserBought ="";


    public String getIsUserBought() {
        return isUserBought;
    }

    public void setIsUserBought(String isUserBought) {
        this.isUserBought = isUserBought;
    }

    public static Creator<Storiesmodel> getCREATOR() {
        return CREATOR;
    }

    public String getIsupvoted() {
        return isupvoted;
    }

    public String getStory_id() {
        return story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public String getStory_title() {
        return story_title;
    }

    public void setStory_title(String story_title) {
        this.story_title = story_title;
    }

    public String getStory_description() {
        return story_description;
    }

    public void setStory_description(String story_description) {
        this.story_description = story_description;
    }

    public String getStory_audio_url() {
        return story_audio_url;
    }

    public void setStory_audio_url(String story_audio_url) {
        this.story_audio_url = story_audio_url;
    }

    public String getRepresentative_images() {
        return representative_images;
    }

    public void setRepresentative_images(String representative_images) {
        this.representative_images = representative_images;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUpvote() {
        return upvote;
    }

    public void setUpvote(String upvote) {
        this.upvote = upvote;
    }

    public String getDownvote() {
        return downvote;
    }

    public void setDownvote(String downvote) {
        this.downvote = downvote;
    }

    public String getReports() {
        return reports;
    }

    public void setReports(String reports) {
        this.reports = reports;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Parcel strings carry no names, so
     * reordering or inserting a field on one side alone shifts every later value into the wrong
     * field. A null that was written comes back as null.
     */
    public Storiesmodel(Parcel in) {
        story_id=in.readString();
        story_title = in.readString();
        story_description =in.readString();
        story_audio_url = in.readString();
        representative_images = in.readString();
        images=in.readString();
        upvote = in.readString();
        downvote = in.readString();
        reports = in.readString();
        comment = in.readString();
        isupvoted=in.readString();
        isdownvoted=in.readString();

        isUserBought = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel and allocate typed arrays. A Parcelable class
     * needs this public static field named CREATOR.
     */
    public static final Parcelable.Creator<Storiesmodel> CREATOR = new Parcelable.Creator<Storiesmodel>() {
        @Override
        public Storiesmodel createFromParcel(Parcel in) {
            return new Storiesmodel(in);
        }

        @Override
        public Storiesmodel[] newArray(int size) {
            return new Storiesmodel[size];
        }
    };

    public Storiesmodel() {

    }

    /**
     * Writes the fields as plain strings in the order the Parcel constructor reads them. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(story_id);
        dest.writeString(story_title);
        dest.writeString(story_description);
        dest.writeString(story_audio_url);
        dest.writeString(representative_images);
        dest.writeString(images);
        dest.writeString(upvote);
        dest.writeString(downvote);
        dest.writeString(reports);
        dest.writeString(comment);
        dest.writeString(isupvoted);
        dest.writeString(isdownvoted);
        dest.writeString(isUserBought);
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * These setter names use a lowercase "is" after "set", unlike the getters. The pairs are
     * therefore getIsupvoted/setisupvoted and getIsdownvoted/setisdownvoted.
     */
    public void setisupvoted(String isupvoted) {
        this.isupvoted = isupvoted;
    }

    public void setisdownvoted(String isdownvoted) {
        this.isdownvoted = isdownvoted;
    }


    public String getIsdownvoted() {
        return isdownvoted;
    }


}
