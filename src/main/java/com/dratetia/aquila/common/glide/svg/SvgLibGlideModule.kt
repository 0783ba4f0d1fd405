package com.dratetia.aquila.common.glide.svg

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.LibraryGlideModule
import com.caverock.androidsvg.SVG
import com.dratetia.ada.common.utils.svg.SvgDecoder
import com.dratetia.ada.common.utils.svg.SvgDrawableTranscoder
import java.io.InputStream

/** The media library's SVG support for Glide: SVG image data is read and drawn as a picture. */
@GlideModule
class SvgLibGlideModule : LibraryGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }
}
