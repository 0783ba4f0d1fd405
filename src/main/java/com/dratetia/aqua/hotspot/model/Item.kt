/*
 * Holds one glossary entry: an id, language and schema with optional audio, definition and term.
 */
package com.dratetia.aqua.hotspot.model

data class Item (
    val audio:Audio? = null,
    val definition:Definition? = null,
    val itemid:String? = null,
    val lang:String? = null,
    val schema:String? = null,
    val term:Term? = null
)
