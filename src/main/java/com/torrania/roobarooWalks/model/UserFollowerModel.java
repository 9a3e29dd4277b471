/*
 * Mutable row for one follower or follow request, filled through setters, with its strings null
 * until set. The two answer flags start false, meaning no answer is recorded yet, and nothing in
 * this class stops both from being true.
 */
package com.torrania.roobarooWalks.model;

/**
 * Follower or follow-request row; the flags record the user's answer to a request.
 */
public class UserFollowerModel {
    /**
     * Ids are kept as text, not numbers.
     */
    private String followId;
    private String userId;
    private String userName;
    private String userImage;
    private String userAbout;
    /**
     * Set through setUserAccepted and setUserRejected independently; marking one does not clear
     * the other.
     */
    private boolean userAccepted;
    private boolean userRejected;

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserAbout() {
        return userAbout;
    }

    public void setUserAbout(String userAbout) {
        this.userAbout = userAbout;
    }

    public boolean getUserAccepted() {
        return userAccepted;
    }

    public void setUserAccepted(boolean userAccepted) {
        this.userAccepted = userAccepted;
    }

    public boolean getUserRejected() {
        return userRejected;
    }

    public void setUserRejected(boolean userRejected) {
        this.userRejected = userRejected;
    }
}
