package app.callbacks;

/** When tracking data of an assessment question is handed to the host: on load, on feedback, on leaving it. */
public enum FeedbackSource {
    TOT_ON_LOAD,
    TOT_ON_FEEDBACK,
    TOT_ON_UNLOAD
}
