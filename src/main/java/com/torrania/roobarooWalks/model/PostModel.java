/*
 * Holds one social feed post as strings: identity, author name and picture, text and time,
 * location, action fields and the user's vote state. images and count stay unparsed text, so
 * whoever reads them parses them each time and must handle text that does not parse. Every field
 * is null until its setter runs. comment has a setter but no getter, so its value cannot be read
 * back through this class.
 */
package com.torrania.roobarooWalks.model;

/**
 * Social feed post. Count holds the COUNT object and Images the images array, both as JSON text.
 */
public class PostModel {
    /**
     * postId and postUserId are text, so compare them with equals rather than ==.
     */
    private String postId;
    private String postContent;
    private String postDateTime;
    private String postUserId;
    private String userName;
    private String userImage;
    private String images;
    private String count;
    /**
     * Set-only: written through setComment and never returned.
     */
    private String comment;
    /**
     * The vote flags are text; their setters are named setis_upvoted and setis_downvoted with a
     * lowercase is, while the getters use getIs_.
     */
    private String is_upvoted;
    private String is_downvoted;
    private String locationTitle;
    private String locationId;
    /**
     * action, action_category, action_category_id and action_post_description are kept apart from
     * postContent, and each is set and read on its own.
     */
    private String action;
    private String action_category;
    private String action_category_id;
    private String action_post_description;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getPostDateTime() {
        return postDateTime;
    }

    public void setPostDateTime(String postDateTime) {
        this.postDateTime = postDateTime;
    }

    public String getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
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

    public String getImages() {
        return images;
    }

    /**
     * Replacing images swaps the whole JSON text; there is no per-image add or remove.
     */
    public void setImages(String images) {
        this.images = images;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getIs_upvoted() {
        return is_upvoted;
    }

    public void setis_upvoted(String is_upvoted) {
        this.is_upvoted = is_upvoted;
    }

    public String getIs_downvoted() {
        return is_downvoted;
    }

    public void setis_downvoted(String is_downvoted) {
        this.is_downvoted = is_downvoted;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction_category() {
        return action_category;
    }

    public void setAction_category(String action_category) {
        this.action_category = action_category;
    }

    public String getAction_category_id() {
        return action_category_id;
    }

    public void setAction_category_id(String action_category_id) {
        this.action_category_id = action_category_id;
    }

    public String getAction_post_description() {
        return action_post_description;
    }

    public void setAction_post_description(String action_post_description) {
        this.action_post_description = action_post_description;
    }
}
