/*
 * Enumerates the kinds of media and submission content that events report, each constant holding
 * one fixed label string set once by the constructor.
 */
package app.callbacks;

/**
 * Content types of the media and submission events.
 */
public enum ContentType2 {
    VIDEO("Video"),
    AUDIO("Audio"),
    IMAGE("Image"),
    VIDEO_MCQ("Video MCQ"),
    MS_VIDEO_QUIZ("Media Share Video Quiz"),
    MS_VIDEO_SUBMISSION("Media Share Video Submission"),
    MS_AUDIO_SUBMISSION("Media Share Audio Submission"),
    MS_IMAGE_SUBMISSION("Media Share Image Submission"),
    MS_DOCUMENT_SUBMISSION("Media Share Document Submission"),
    MS_VIEW_ASSIGNMENT("Media Share View Assignment"),
    MS_COMMENTS("Media Share Comments"),
    MS_ASSIGNMENT_SUBMISSION("Media Share Assignment Submission");

    /** Label sent with analytics events. */
    public final String label;

    ContentType2(String label) {
        this.label = label;
    }

    public String getValue() {
        return label;
    }

    /**
     * Returns the label, such as "Video MCQ", not the constant's own name VIDEO_MCQ that name()
     * gives; getValue and getContentType return this same string.
     */
    public String getName() {
        return label;
    }

    public String getContentType() {
        return label;
    }
}
