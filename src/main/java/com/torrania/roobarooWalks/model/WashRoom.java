/*
 * Mutable holder for one washroom entry; each field has a getter and a setter and is null until
 * set. Coordinates, distance and the vote, report and comment figures are all strings, so map or
 * arithmetic use must parse them first. Double.parseDouble on latitude, for example, throws
 * NumberFormatException for non-numeric text and NullPointerException if latitude was never set.
 */
package com.torrania.roobarooWalks.model;

/**
 * Washroom list item; all values are kept as the server's strings.
 */
public class WashRoom {
    private String item_id;
    private String washroom_name;
    private String address;
    private String description;
    private String image;
    private String latitude;
    private String longitude;
    /**
     * distance is stored exactly as given, with no unit or rounding applied here.
     */
    private String distance;
    /**
     * Four vote fields follow: two totals and two flags, all text that this class stores without
     * checking.
     */
    private String totalVoted;
    private String totalDownVote;
    private String isVoted;
    private String isDownVoted;
    /**
     * totalReports and totalComment are stored as text and change only through their setters.
     */
    private String totalReports;
    private String totalComment;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getWashroom_name() {
        return washroom_name;
    }

    public void setWashroom_name(String washroom_name) {
        this.washroom_name = washroom_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    /**
     * image is stored as given; this class does not load or check it.
     */
    public void setImage(String image) {
        this.image = image;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTotalVoted() {
        return totalVoted;
    }

    public void setTotalVoted(String totalVoted) {
        this.totalVoted = totalVoted;
    }

    public String getTotalDownVote() {
        return totalDownVote;
    }

    public void setTotalDownVote(String totalDownVote) {
        this.totalDownVote = totalDownVote;
    }

    public String getIsVoted() {
        return isVoted;
    }

    public void setIsVoted(String isVoted) {
        this.isVoted = isVoted;
    }

    public String getIsDownVoted() {
        return isDownVoted;
    }

    public void setIsDownVoted(String isDownVoted) {
        this.isDownVoted = isDownVoted;
    }

    public String getTotalReports() {
        return totalReports;
    }

    public void setTotalReports(String totalReports) {
        this.totalReports = totalReports;
    }

    public String getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(String totalComment) {
        this.totalComment = totalComment;
    }
}
