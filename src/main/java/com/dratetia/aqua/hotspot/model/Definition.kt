/*
 * Pairs a definition's schema with its text; both default to null.
 */
package com.dratetia.aqua.hotspot.model

data class Definition (
    val schema:String? = null,
    val text:String? = null
)
