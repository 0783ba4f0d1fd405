/*
 * Accepts notebook ids, chapters, colors, exclusions and a print flag, and does nothing with any
 * of them.
 */
package com.melvivik.vegareader.view

internal object NoOpFilterListener : (
    List<String>?,
    List<String>?,
    List<String>?,
    List<String>?,
    Boolean
) -> Unit {
    override fun invoke(
        notebookIds: List<String>?,
        chapters: List<String>?,
        colors: List<String>?,
        excludeNotebookIds: List<String>?,
        isPrintSingleHighlight: Boolean
    ) = Unit
}
