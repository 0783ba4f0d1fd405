/*
 * Stores a mutable copy of the chapters' items in the shared reference, or an empty list when
 * items is null.
 */
package com.dratetia.ada.notebook.model

import kotlin.jvm.internal.Ref

internal class AllChaptersListCollector(private val allChapterColorList: Ref.ObjectRef<List<FilterItem>>) :
    (AllChapters) -> Unit {
    override fun invoke(chapters: AllChapters) {
        allChapterColorList.element = chapters.items?.toMutableList() ?: ArrayList()
    }
}
