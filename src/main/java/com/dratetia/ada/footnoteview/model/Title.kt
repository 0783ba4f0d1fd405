/*
 * Holds one nullable text value, used as a footnote container's title.
 */
package com.dratetia.ada.footnoteview.model

data class Title(var text: String?)
