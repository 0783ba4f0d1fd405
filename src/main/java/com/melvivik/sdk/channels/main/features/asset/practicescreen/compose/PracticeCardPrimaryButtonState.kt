/*
 * Names the primary button states of a practice card, each paired with its label text.
 */
package com.melvivik.sdk.channels.main.features.asset.practicescreen.compose

internal enum class PracticeCardPrimaryButtonState(val value: String) {
    MarkAsComplete("Mark as complete"),
    CheckAnswer("Check Answer"),
    Next("Next"),
    Done("Done"),
    Empty("")
}
