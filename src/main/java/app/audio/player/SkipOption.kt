package app.audio.player

/**
 * The unit that the audio player's rewind and fast-forward step by: a paragraph of the text or ten
 * seconds. Stored by name (AudioBookMenu.skipAudio) and read back with toBlockType.
 */
enum class SkipOption {
    PARAGRAPH,
    SECONDS_10
}
