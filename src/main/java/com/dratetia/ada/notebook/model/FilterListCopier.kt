/*
 * Replaces the shared reference's list with a mutable copy of the incoming filter list.
 */
package com.dratetia.ada.notebook.model

import kotlin.jvm.internal.Ref

internal class FilterListCopier(private val allChapterColorList: Ref.ObjectRef<List<FilterItem>>) :
    (List<FilterItem>) -> Unit {
    override fun invoke(list: List<FilterItem>) {
        allChapterColorList.element = list.toMutableList()
    }
}
