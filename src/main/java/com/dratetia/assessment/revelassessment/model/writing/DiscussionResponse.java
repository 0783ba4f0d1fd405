package com.dratetia.assessment.revelassessment.model.writing;

import com.dratetia.assessment.revelassessment.model.User;

import java.util.Date;
import java.util.List;

/** A discussion topic's posts, each with its author, text, time and the comments made on it. */
public class DiscussionResponse {
    public List<Post> posts;

    public static class Post {
        public String id;
        public User author;
        public String message;
        public Date createdAt;
        public List<Comment> comments;
    }

    public static class Comment {
        public String id;
        public User author;
        public String message;
        public Date createdAt;
    }
}
