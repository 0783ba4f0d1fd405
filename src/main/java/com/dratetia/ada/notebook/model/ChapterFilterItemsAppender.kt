/*
 * Tags each titled chapter item from an AllChapters result as a CHAPTERS filter and appends every
 * item, titled or not, to the shared option list held in the Ref.
 */
package com.dratetia.ada.notebook.model

import kotlin.jvm.internal.Ref

internal class ChapterFilterItemsAppender(private val allChapterColorList: Ref.ObjectRef<MutableList<FilterItem>>) :
    Function1<AllChapters, Unit> {
    override fun invoke(chapters: AllChapters) {
        val items = chapters.items?.toMutableList()
        if (items != null) {
            items.forEachIndexed { index, _ ->
                if (items[index].title != null) {
                    items[index] = items[index].copy(
                        type = FilterType.CHAPTERS
                    )
                }
            }
        }
        // A null item list appends nothing.
        allChapterColorList
            .element.addAll(items ?: arrayListOf())
    }
}
