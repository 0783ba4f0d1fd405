package com.dratetia.assessment.citeassessment.model.feedback;

import java.util.List;

/**
 * The body of a submitted writing item: its parts, each holding the posts made on it (type,
 * post id, author, message and when it was created).
 */
public class Body {
    private List<BodyPart> parts;

    public List<BodyPart> getParts() {
        return parts;
    }

    public static class BodyPart {
        private List<Post> content;

        public List<Post> getContent() {
            return content;
        }
    }

    public static class Post {
        private String type;
        private String postId;
        private Author author;
        private String message;
        private String createdAt;

        public String getType() {
            return type;
        }

        public String getPostId() {
            return postId;
        }

        public Author getAuthor() {
            return author;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
