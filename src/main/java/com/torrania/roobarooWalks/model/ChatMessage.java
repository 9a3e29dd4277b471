package com.torrania.roobarooWalks.model;

/**
 * One bubble of the booking chat: text (null for a picture), the user's side or the other one,
 * whether it is a picture, its time and the picture's URL.
 */
public class ChatMessage {
    private String content;
    private boolean isMine;
    private boolean isImage;
    private String dateTime;
    private String image;

    public ChatMessage(String content, boolean isMine, boolean isImage, String dateTime, String image) {
        this.content = content;
        this.isMine = isMine;
        this.isImage = isImage;
        this.dateTime = dateTime;
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public boolean isMine() {
        return isMine;
    }

    public boolean isImage() {
        return isImage;
    }

    public String getImage() {
        return image;
    }
}
