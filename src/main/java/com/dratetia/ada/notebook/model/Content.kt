/*
 * One parcelable content node with a required type, optional text or image, and nested child
 * nodes.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Content(
    val text: String? = null,
    val type: String,
    val highlightedImage: SimpleMediaItem? = null,
    val contentList: List<Content>? = null
) : Parcelable
