/*
 * Groups glossary items with a content model and index id, all nullable.
 */
package com.dratetia.aqua.hotspot.model

data class GlossaryData(
    val contentModel:String? = null,
    val indexId:String? = null,
    val items:List<Item>? = null
)
