/*
 * Holds one walk's summary as strings and moves between screens through Java serialization. Every
 * field starts as the empty string rather than null. A getter's result can therefore take string
 * calls before any setter runs, unless a setter was given null. walk_length, walk_position and
 * total_reports have setters but no getters, yet they are still carried along when the object is
 * serialized.
 */
package com.torrania.roobarooWalks.model;

import java.io.Serializable;

/**
 * Walk summary passed between screens as the WALK_DATA extra. Details holds the walk's JSON once fetched.
 */
public class WalkingTours implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping members changes it, and copies serialized before such a change fail to read back
     * with InvalidClassException.
     */
    private String walk_id = "";
    private String title = "";
    private String subTitle = "";
    private String description = "";
    private String image_url = "";
    private String audio_url = "";
    private String latitude = "";
    private String longitude = "";
    private String best_time = "";
    private String useFullTips = "";
    private String walk_length = "";
    private String walk_position = "";
    /**
     * Counts are stored as text; this class does not check that they are numeric.
     */
    private String total_upvote = "";
    private String total_downvote = "";
    private String total_reports = "";
    private String total_comment = "";
    private String report = "";
    private String isupvoted = "";
    private String isdownvoted = "";
    private String userBought = "";
    /**
     * Until setDetails runs, details keeps its empty default, which readers can test with isEmpty.
     */
    private String details = "";

    public String getWalk_id() {
        return walk_id;
    }

    public void setWalk_id(String walk_id) {
        this.walk_id = walk_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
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

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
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

    public String getUseFullTips() {
        return useFullTips;
    }

    public void setUseFullTips(String useFullTips) {
        this.useFullTips = useFullTips;
    }

    public void setWalk_length(String walk_length) {
        this.walk_length = walk_length;
    }

    public void setWalk_position(String walk_position) {
        this.walk_position = walk_position;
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

    /**
     * total_reports is set-only; its value still travels through serialization.
     */
    public void setTotal_reports(String total_reports) {
        this.total_reports = total_reports;
    }

    public String getTotal_comment() {
        return total_comment;
    }

    public void setTotal_comment(String total_comment) {
        this.total_comment = total_comment;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getIsupvoted() {
        return isupvoted;
    }

    /**
     * isupvoted and isdownvoted are flag strings stored as given; this class does not interpret
     * them.
     */
    public void setIsupvoted(String isupvoted) {
        this.isupvoted = isupvoted;
    }

    public String getIsdownvoted() {
        return isdownvoted;
    }

    public void setIsdownvoted(String isdownvoted) {
        this.isdownvoted = isdownvoted;
    }

    public String getUserBought() {
        return userBought;
    }

    /**
     * userBought is text like the vote flags; its meaning is left to the reader.
     */
    public void setUserBought(String userBought) {
        this.userBought = userBought;
    }

    public String getDetails() {
        return details;
    }

    /**
     * A null argument replaces the empty default with null, so readers of getDetails must then
     * handle null too.
     */
    public void setDetails(String details) {
        this.details = details;
    }
}
