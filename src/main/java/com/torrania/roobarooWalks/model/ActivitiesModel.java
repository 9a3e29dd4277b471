/*
 * Holds one activity's values as strings, filled through setters and read through getters. Vote
 * counts, report and comment values and the voted flags are all text, so a reader must parse them
 * before any arithmetic or yes/no test. city_name, city_id, start_at, best_time, duration and type
 * have setters but no getters, so values set there cannot be read back through this class.
 */
package com.torrania.roobarooWalks.model;

/**
 * Activity inside a stop's details (FragmentDO).
 */
public class ActivitiesModel {
    /**
     * Every field starts null and stays null until its setter runs; getters return it as is.
     */
    private String activity_id;
    private String title;
    private String description;
    private String image_url;
    private String city_name;
    private String city_id;
    private String latitude;
    private String longitude;
    private String start_at;
    private String best_time;
    private String duration;
    private String type;
    /**
     * upvote, downvote and reports are counts kept as the given text, with no check that they are
     * numbers.
     */
    private String upvote;
    private String downvote;
    private String reports;
    private String comment;
    private String isupvoted;
    private String isdownvoted;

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

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public void setBest_time(String best_time) {
        this.best_time = best_time;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getIsupvoted() {
        return isupvoted;
    }

    /**
     * Named setisupvoted with a lowercase is, unlike its getter getIsupvoted; callers must use
     * this exact name.
     */
    public void setisupvoted(String isupvoted) {
        this.isupvoted = isupvoted;
    }

    public String getIsdownvoted() {
        return isdownvoted;
    }

    /**
     * Same naming as setisupvoted: a lowercase is after set.
     */
    public void setisdownvoted(String isdownvoted) {
        this.isdownvoted = isdownvoted;
    }
}
