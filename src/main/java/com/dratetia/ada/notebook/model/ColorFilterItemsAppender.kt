/*
 * Tags each titled item of a fetched option list as a COLORS filter and appends every item, titled
 * or not, to the end of the shared option list held in the Ref.
 */
package com.dratetia.ada.notebook.model

import kotlin.jvm.internal.Ref

internal class ColorFilterItemsAppender(private val allChapterColorList: Ref.ObjectRef<MutableList<FilterItem>>) :
    Function1<List<FilterItem>, Unit> {
    override fun invoke(colorItems: List<FilterItem>) {
        val items = colorItems.toMutableList()
        items.forEachIndexed { index, _ ->
            if (items[index].title != null) {
                items[index] = items[index].copy(
                    type = FilterType.COLORS
                )
            }
        }

        allChapterColorList
            .element.addAll(items)
    }
}
