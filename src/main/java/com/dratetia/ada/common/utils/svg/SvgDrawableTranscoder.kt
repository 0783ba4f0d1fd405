/*
 * Second step of the SVG chain that SvgLibraryGlideModule registers: the SVG document that
 * SvgDecoder reads becomes a drawable Glide can show.
 */
package com.dratetia.ada.common.utils.svg

import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

/** Draws a decoded SVG document into a picture, shown as a [PictureDrawable]. */
class SvgDrawableTranscoder : ResourceTranscoder<SVG, PictureDrawable> {

    /**
     * Renders the document once into a Picture here, so drawing the drawable replays it and does
     * not parse it again.
     */
    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<PictureDrawable> =
        SimpleResource(PictureDrawable(toTranscode.get().renderToPicture()))
}
