package com.dratetia.assessment.revelassessment.model.writing;

import java.util.List;

/** The server's answer to a posted comment: the post's comments, the new one included. */
public class PostCommentsResponse {
    public String postId;
    public List<DiscussionResponse.Comment> comments;
}
