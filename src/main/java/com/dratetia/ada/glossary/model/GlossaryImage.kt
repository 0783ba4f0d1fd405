/*
 * Wraps inline image data, read from the JSON key "imagedata", with an optional charAt that is
 * null when omitted.
 */
package com.dratetia.ada.glossary.model

import com.google.gson.annotations.SerializedName

data class GlossaryImage @JvmOverloads constructor(@SerializedName("imagedata")
                         var imagedata: GlossaryInlineImageData,
                         var charAt: Int? = null)
