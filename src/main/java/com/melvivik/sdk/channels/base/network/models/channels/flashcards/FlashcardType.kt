package com.melvivik.sdk.channels.base.network.models.channels.flashcards

import com.google.gson.annotations.SerializedName as c_2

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
