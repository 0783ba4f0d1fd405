/*
 * Describes a previewable image by optional url or Uri plus alt, caption and base64 flag; only
 * bookId is mutable.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

import android.net.Uri

data class ImagePreviewData(
    var bookId:String? = null,
    val url: String? = null,
    val alt: String? = null,
    val caption: String? = null,
    val uri: Uri? = null,
    val isBase64: Boolean = false
)
