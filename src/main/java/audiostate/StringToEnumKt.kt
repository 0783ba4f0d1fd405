/*
 * Extension functions that map optional strings to audio player enums by case-insensitive name
 * match, with a fixed default.
 */
package audiostate

import app.audio.player.PlaybackSpeed
import app.audio.player.SkipOption

/**
 * Never yields null despite the nullable return type: a null or unmatched name gives PARAGRAPH.
 */
fun String?.toBlockType(): SkipOption? = findBlockType(this)

private fun findBlockType(blockType: String?) = SkipOption.values().firstOrNull {
    it.name.equals(blockType, true)
} ?: SkipOption.PARAGRAPH

/**
 * A null or unmatched name gives NORMAL; "normal" in any letter case also matches.
 */
private fun findTextMode(textMode: String?) = PlaybackSpeed.values().firstOrNull {
    it.name.equals(textMode, true)
} ?: PlaybackSpeed.NORMAL

fun String?.toTextMode(): PlaybackSpeed? = findTextMode(this)
