/*
 * Wraps the activity as a plain function that forwards a card id and the selected and removed
 * lists, nulls included, to its static chapter update.
 */
package com.dratetia.aqua.mojo

import com.dratetia.aqua.bookShelf.model.MultimediaEntity

internal class ChapterSelectionCallback(private val `receiver`: HomeActivity):
        (String, List<MultimediaEntity>?, List<MultimediaEntity>?) -> Unit {
    override fun invoke(
        cardItemId: String,
        selected: List<MultimediaEntity>?,
        removed: List<MultimediaEntity>?
    ) = HomeActivity.updateSelectedChapters(`receiver`, cardItemId, selected, removed)
}
