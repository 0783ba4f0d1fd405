package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable and defaults to null, so absent keys stay null; transcript is typed
 * Any?, so its shape is never checked here.
 */
data class metadata(
    @field:c_2("src")
    var src: String? = null,
    @field:c_2("alt")
    var alt: String? = null,
    @field:c_2("caption")
    var caption: String? = null,
    @field:c_2("action")
    var action: String? = null,
    @field:c_2("title")
    var title: String? = null,
    @field:c_2("url")
    var url: String? = null,
    @field:c_2("locale")
    var locale: String? = null,
    @field:c_2("duration")
    var duration: Int? = null,
    @field:c_2("transcript")
    var transcript: Any? = null,
    @field:c_2("type")
    var type: String? = null
)
