package com.dratetia.assessment.models;

/**
 * A comment row of a media share submission's comment list (type "comment"): who wrote it, the
 * message, when (as the "ago" text shown), and whether the current user wrote it.
 */
public class CommentsDisplayItem extends SingleDisplayItem {
    private String commentID;
    private String userName;
    private String commentMessage;
    private String commentedAgo;
    private boolean currentUser;

    public CommentsDisplayItem() {
        setType("comment");
    }

    public String getCommentID() { return commentID; }
    public void setCommentID(String commentID) { this.commentID = commentID; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getCommentMessage() { return commentMessage; }
    public void setCommentMessage(String commentMessage) { this.commentMessage = commentMessage; }
    public String getCommentedAgo() { return commentedAgo; }
    public void setCommentedAgo(String commentedAgo) { this.commentedAgo = commentedAgo; }
    public boolean isCurrentUser() { return currentUser; }
    public void setCurrentUser(boolean currentUser) { this.currentUser = currentUser; }
}
