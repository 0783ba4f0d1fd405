package app.callbacks;

/**
 * Kinds of assessment named in analytics events.
 */
public enum AssessmentType {
    ASSESSMENT_ITEM("Assessment Item"),
    ASSESSMENT_NAVIGATION("Assessment Navigation"),
    SHARED_WRITTING("Shared Writing"),
    JOURNAL("Journal"),
    MEDIA_SHARE("Media Share"),
    VIDEO_QUIZ("Video Quiz"),
    TDX_MCQ("TDX MCQ"),
    REVEL_MCQ("MCQ");

    /** Label sent with analytics events. */
    public final String label;

    AssessmentType(String label) {
        this.label = label;
    }

    public String getValue() {
        return label;
    }

    public String getName() {
        return label;
    }
}
