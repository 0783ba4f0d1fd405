/*
 * Inline image metadata with an optional Bitmap; charAt has no default, so every generated
 * constructor overload still requires it.
 */
package com.dratetia.ada.glossary.model

import android.graphics.Bitmap

data class GlossaryInlineImageData @JvmOverloads constructor(
        var path: String? = null,
        var imageid: String? = null,
        var alttext: String? = null,
        var height: Int = 0,
        var width: Int = 0,
        var schema: String? = null,
        var charAt: Int,
        var bitmap: Bitmap? = null
)
