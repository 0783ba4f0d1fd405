package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * mousePosition, bookmark and highlight default to new instances. Every other field defaults to
 * null, and that includes length and offset, which are not zero. All these mutable vars feed
 * equals and hashCode.
 */
data class BVSDKAnnotation(
    @c_2("elementId")
    var elementId: String? = null,

    @c_2("dataElementId")
    var dataElementId: String? = null,

    @c_2("screenId")
    var screenId: String? = null,

    @c_2("selectedText")
    var selectedText: String? = null,

    @c_2("mousePosition")
    var mousePosition: MousePosition? = MousePosition(),

    @c_2("isOverlappedSelection")
    var isOverlappedSelection: Boolean? = null,

    @c_2("bookmark")
    var bookmark: Bookmark? = Bookmark(),

    @c_2("highlight")
    var highlight: highlight? = highlight(),

    @c_2("color")
    var color: String? = null,

    @c_2("annotationType")
    var annotationType: String? = null,

    @c_2("annotationId")
    var annotationId: String? = null,

    @c_2("noteText")
    var noteText: String? = null,

    @c_2("selectedTextLength")
    var selectedTextLength: Int? = null,

    @c_2("selectedTextOffset")
    var selectedTextOffset: Int? = null
)
