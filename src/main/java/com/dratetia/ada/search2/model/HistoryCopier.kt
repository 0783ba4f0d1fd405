package com.dratetia.ada.search2.model

import kotlin.collections.CollectionsKt

/**
 * It holds no state, so one shared object serves every history stream.
 */
internal object HistoryCopier : (List<String>) -> List<String> {
    override fun invoke(t: List<String>): List<String> = CollectionsKt.c0(t)
}
