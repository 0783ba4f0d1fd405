/*
 * Holds a page's hotspot children, with the page number kept as a string.
 */
package com.dratetia.aqua.hotspot.model

data class Hotspot(
    var children : List<HotspotChildren>? = null,
    var pageNo : String? = null
)
