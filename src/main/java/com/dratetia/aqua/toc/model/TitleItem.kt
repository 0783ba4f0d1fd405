/*
 * Holds an optional title that defaults to null, and implements BaseItem.
 */
package com.dratetia.aqua.toc.model

data class TitleItem(
    var title: String? = null,
) : BaseItem
