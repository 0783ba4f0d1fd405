/*
 * Holds an audio entry's complete URL, which defaults to null.
 */
package com.dratetia.aqua.hotspot.model

data class Audio (
    val completeUrl:String? = null
)
