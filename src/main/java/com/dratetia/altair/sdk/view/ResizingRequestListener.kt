/*
 * Glide listener that, once a figure image loads, marks the figure interactive, sizes the image
 * view to its holder frame, tints it and shows the text-selection dialog; a failed load only marks
 * the figure interactive. Both callbacks return false, so Glide still delivers the result to its
 * target.
 */
package com.dratetia.altair.sdk.view

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratetia.altair.sdk.model.Figure
import com.dratetia.altair.sdk.util.ViewUtils

class ResizingRequestListener(private val figure: Figure, private val view: FigureView) :
    RequestListener<Drawable> {

    private fun resizeImageView(figureView: FigureView) {

        // Width and height are copied from the holder frame's current size, then requestLayout
        // applies them.
        FigureView.binding(figureView).imgFigure.layoutParams.width = FigureView.binding(figureView).frameImageViewHolder.width
        FigureView.binding(figureView).imgFigure.layoutParams.height = FigureView.binding(figureView).frameImageViewHolder.height
        FigureView.binding(figureView).imgFigure.requestLayout()
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        figure.isInteractive = true
        // Posting defers the resize to a later main-thread message instead of running it inside
        // this callback.
        FigureView.binding(view).frameImageViewHolder.postDelayed({
            resizeImageView(view)
        }, 0)


        ViewUtils.tintImageView(FigureView.binding(view).imgFigure)
        val listener = FigureView.getTextSelectionListenerOf(view)
        listener?.showDialog(FigureView.getHolder(view))

        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        figure.isInteractive = true

        return false
    }
}
