package com.melvivik.sdk.channels.base.network.models.channels.flashcards

import te.c_2

/**
 * Constants are parcelled by name and restored with valueOf, so renaming one changes the parcel
 * contents.
 */
enum class FlashcardType {
    @c_2("topic")
    TOPIC,

    @c_2("general")
    GENERAL
}
