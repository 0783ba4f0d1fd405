package com.dratetia.assessment.models;

/**
 * A comment that the student writes on a media-share item: the section (its id), the student, the
 * text, and the media item it is about (its id and type).
 */
public class PostComment extends Data {
    private String userId;
    private String message;
    private String commentableId;
    private String type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCommentableId() {
        return commentableId;
    }

    public void setCommentableId(String commentableId) {
        this.commentableId = commentableId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
