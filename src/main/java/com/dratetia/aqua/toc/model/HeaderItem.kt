/*
 * Holds header titles, an album flag and URL, and the last active ExpandableItem; every field
 * defaults to null.
 */
package com.dratetia.aqua.toc.model

data class HeaderItem @JvmOverloads constructor(
    var title: String? = null,
    var addAlbum: Boolean? = null,
    var bookTitle: String? = null,
    var albumUrl: String? = null,
    var lastActiveItem: ExpandableItem? = null) : BaseItem
