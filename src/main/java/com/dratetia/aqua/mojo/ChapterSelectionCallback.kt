package com.dratetia.aqua.mojo

import com.dratetia.aqua.bookShelf.model.MultimediaEntity

/**
 * Both nullable lists are forwarded unchanged; updateSelectedChapters decides what null means.
 */
internal class ChapterSelectionCallback(private val `receiver`: HomeActivity):
        (String, List<MultimediaEntity>?, List<MultimediaEntity>?) -> Unit {
    override fun invoke(
        p0: String,
        list: List<MultimediaEntity>?,
        list2: List<MultimediaEntity>?
    ) = HomeActivity.updateSelectedChapters(`receiver`, p0, list, list2)
}
