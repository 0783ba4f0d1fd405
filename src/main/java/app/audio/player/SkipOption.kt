package app.audio.player

/** What a fast-forward or rewind skips over: to the next paragraph, or by ten seconds. */
enum class SkipOption {
    PARAGRAPH,
    SECONDS_10
}
