/*
 * Flashcard set kinds, mapped by Gson from the JSON strings topic and general.
 */
package com.melvivik.sdk.channels.base.network.models.channels.flashcards

import com.google.gson.annotations.SerializedName

enum class FlashcardType {
    @SerializedName("topic")
    TOPIC,

    @SerializedName("general")
    GENERAL
}
