/*
 * Holds one annotation record for Gson mapping: selected text with its offset and length, mouse
 * position, bookmark, highlight, color, note text and ids. Each SerializedName key equals its
 * property name, so renaming a Kotlin property leaves the JSON key unchanged.
 */
package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName

/**
 * Built with no arguments, mousePosition, bookmark and highlight start as new empty objects and
 * every other field is null, so readers must null-check each value.
 */
data class BVSDKAnnotation(
    @SerializedName("elementId")
    var elementId: String? = null,

    @SerializedName("dataElementId")
    var dataElementId: String? = null,

    @SerializedName("screenId")
    var screenId: String? = null,

    @SerializedName("selectedText")
    var selectedText: String? = null,

    @SerializedName("mousePosition")
    var mousePosition: MousePosition? = MousePosition(),

    @SerializedName("isOverlappedSelection")
    var isOverlappedSelection: Boolean? = null,

    @SerializedName("bookmark")
    var bookmark: Bookmark? = Bookmark(),

    @SerializedName("highlight")
    var highlight: highlight? = highlight(),

    @SerializedName("color")
    var color: String? = null,

    @SerializedName("annotationType")
    var annotationType: String? = null,

    @SerializedName("annotationId")
    var annotationId: String? = null,

    @SerializedName("noteText")
    var noteText: String? = null,

    @SerializedName("selectedTextLength")
    var selectedTextLength: Int? = null,

    @SerializedName("selectedTextOffset")
    var selectedTextOffset: Int? = null
)
