/*
 * Immutable value type with data-class equality, copy and toString.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

/**
 * Unlike GraphApiStreamResponseDto, no property is nullable or defaulted, so callers must supply
 * all four.
 */
data class Layout(
    val alignment: String,
    val direction: String,
    val position: String,
    val type: String
)
