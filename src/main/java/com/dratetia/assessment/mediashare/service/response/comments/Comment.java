package com.dratetia.assessment.mediashare.service.response.comments;

/**
 * A comment on a media-share item: its text, the item it is about (id and type) and the section
 * and user it belongs to.
 */
public class Comment {
    private String commentId;
    private String message;
    private String commentableId;
    private String commentableType;
    private String sectionId;
    private String userId;

    public String getCommentId() {
        return commentId;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCommentableId(String commentableId) {
        this.commentableId = commentableId;
    }

    public void setCommentableType(String commentableType) {
        this.commentableType = commentableType;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
