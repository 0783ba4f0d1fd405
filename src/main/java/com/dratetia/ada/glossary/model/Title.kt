/*
 * Wraps one nullable text string for a title.
 */
package com.dratetia.ada.glossary.model

data class Title(var text: String?)
