/*
 * Immutable glossary geometry: x, top and bottom y, plus content height, width and top y.
 */
package com.dratetia.ada.glossary.model

data class GlossaryInfo(
        val glossaryX: Int,
        val glossaryTopY: Int,
        val glossaryBottomY: Int,
        val contentHeight: Int,
        val contentWidth: Int,
        val contentTopY: Int
)
