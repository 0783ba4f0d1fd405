/*
 * Gson model of optional media and link metadata, each field read from the JSON key of the same
 * name and defaulting to null.
 */
package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; transcript is
 * declared Any?, so its runtime type follows whatever JSON value is parsed.
 */
data class metadata(
    @field:SerializedName("src")
    var src: String? = null,
    @field:SerializedName("alt")
    var alt: String? = null,
    @field:SerializedName("caption")
    var caption: String? = null,
    @field:SerializedName("action")
    var action: String? = null,
    @field:SerializedName("title")
    var title: String? = null,
    @field:SerializedName("url")
    var url: String? = null,
    @field:SerializedName("locale")
    var locale: String? = null,
    @field:SerializedName("duration")
    var duration: Int? = null,
    @field:SerializedName("transcript")
    var transcript: Any? = null,
    @field:SerializedName("type")
    var type: String? = null
)
