/*
 * Defines parcelable highlight colours as singletons, each holding a theme attribute id rather
 * than a colour value, plus None holding 0 and Custom holding any caller-given int.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcelable
import androidx.annotation.AttrRes
import com.dratetia.ada.notebook.R
import kotlinx.parcelize.Parcelize

/**
 * Named cases hold attribute ids, so their value has to be resolved against a theme before it can
 * be drawn.
 */
sealed class Color(@AttrRes open val color: Int) : Parcelable {

    @Parcelize
    object Yellow : Color(R.attr.notebookHighlightYellow)
    @Parcelize
    object Green : Color(R.attr.notebookHighlightGreen)
    @Parcelize
    object Blue : Color(R.attr.notebookHighlightBlueColor)
    @Parcelize
    object Pink : Color(R.attr.notebookHighlightPink)
    @Parcelize
    object DarkBlue : Color(R.attr.notebookHighDarkBlueColor)
    @Parcelize
    object DarkGreen : Color(R.attr.notebookStripHighlightGreen)
    @Parcelize
    object DarkPink : Color(R.attr.notebookStripHighlightPink)
    @Parcelize
    object DarkYellow : Color(R.attr.notebookWidgetDarkHighlightYellowColor)
    @Parcelize
    object None : Color(0)
    /**
     * Two Custom instances holding the same int compare equal.
     */
    @Parcelize
    data class Custom(override val color: Int) : Color(color)
}
