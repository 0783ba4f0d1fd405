/*
 * Marks the character range from charStart to charEnd with a SemanticsType, where both ends
 * default to zero.
 */
package com.dratetia.ada.glossary.model

data class Semantics @JvmOverloads constructor(var charStart: Int = 0, var charEnd: Int = 0, var type: SemanticsType)
