/*
 * Pairs a source string with its selector elements and a mutable pageId that defaults to empty.
 */
package com.melvivik.android.gutenberg.model

data class SyleVikInfo(val source: String, val selectorElements: List<SyleVikSelectorElement>, var pageId: String = "")
