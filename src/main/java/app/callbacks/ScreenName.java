package app.callbacks;

/**
 * Screens of the assessment views, named in analytics events by their label.
 */
public enum ScreenName {
    VideoViewerScreen("Video Viewer Screen"),
    SubmissionsFragment("Submissions"),
    WriterFragment("Writer"),
    MediaUploadFragment("Media Upload"),
    ImageViewerScreen("Image Viewer Screen"),
    ConversationFragment("Conversation"),
    JournalActivity("Journal"),
    VideoMCQ("Video MCQ"),
    AudioViewerScreen("Audio Viewer Screen");

    /** Label sent with analytics events. */
    public final String label;

    ScreenName(String label) {
        this.label = label;
    }

    public String getValue() {
        return label;
    }

    public String getName() {
        return label;
    }

    public String getScreenName() {
        return label;
    }
}
