/*
 * Marks a character range, charStart to charEnd, as subscript or superscript text.
 */
package com.dratetia.aqua.toc.model

data class Semantics @JvmOverloads constructor(
    var charStart :Int = 0,
    var charEnd :Int = 0,
    var type: SemanticsType
)
