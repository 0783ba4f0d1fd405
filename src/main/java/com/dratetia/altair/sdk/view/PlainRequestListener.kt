/*
 * Glide listener for a figure image that marks the figure interactive when loading ends, whether
 * the load succeeds or fails. On success it also shows the view's text-selection dialog when
 * NoteFeature is enabled. Returning false leaves Glide's normal target handling in place.
 */
package com.dratetia.altair.sdk.view

import android.graphics.drawable.Drawable
import app.highlight.VerticalBarDrawer as NoteFeature
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratetia.altair.sdk.model.Figure

class PlainRequestListener(private val figure: Figure, private val view: FigureView) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        figure.isInteractive = true
        if (NoteFeature.isEnabled()) {
            val listener = FigureView.getTextSelectionListenerOf(view)
            // The listener may be null, in which case no dialog appears.
            listener?.showDialog(FigureView.getHolder(view))
        }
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
