/*
 * Pairs an optional title with a mutable list of footnote items, empty by default.
 */
package com.dratetia.ada.footnoteview.model

data class FootNoteContainer(var title: Title? = null, var items: ArrayList<FootnoteResponse.Items> = ArrayList())
