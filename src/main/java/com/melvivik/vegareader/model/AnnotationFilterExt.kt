/*
 * Turns an annotation filter response into the ordered list of filter entries for a notes filter.
 * Entries are appended in a fixed order: one total entry, then one entry per chapter in response
 * order, then color entries. The colors run Green, Yellow, Pink, Blank, Blue, and each is added
 * only when the response has a color name matching it without regard to case. Null or empty
 * sections add nothing, so an empty response gives an empty list.
 */
package com.melvivik.vegareader.model

import com.dratetia.ada.notebook.model.Color
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType

/**
 * Builds a new list on every call and only reads the receiver.
 */
internal fun AnnotationFilterResponse.prepareFilterItems(): List<FilterItem> {
    val filterOptions = arrayListOf<FilterItem>()
    Total?.let { total ->
        filterOptions.add(
            FilterItem(
                title = "All Notes",
                count = total.count,
                type = FilterType.ALL
            )
        )
    }
    // Only chapter entries get an id; the total and color entries are built without one.
    chapters?.let { chapters ->
        if (chapters.isNotEmpty()) {
            chapters.forEach { chapter ->
                filterOptions.add(
                    FilterItem(
                        id = chapter.chapterId,
                        title = chapter.chapterTitle,
                        count = chapter.count,
                        type = FilterType.CHAPTERS
                    )
                )
            }
        }
    }
    // The order of the color entries comes from the order of these checks, not from the response:
    // colors listed as Pink, then green, give Green first, then Pink.
    colors?.let { colors ->
        if (colors.isNotEmpty()) {
            // Only the first matching entry counts, so a repeated name adds no second entry, and
            // names outside the five checked here add nothing.
            val colorGreen = colors.firstOrNull { it.color.equals("Green", ignoreCase = true) }
            colorGreen?.let {
                filterOptions.add(
                    FilterItem(
                        title = "Green",
                        count = colorGreen.count,
                        type = FilterType.COLORS,
                        color = Color.Green.color
                    )
                )
            }

            val colorYellow = colors.firstOrNull { it.color.equals("Yellow", ignoreCase = true) }
            colorYellow?.let {
                filterOptions.add(
                    FilterItem(
                        title = "Yellow",
                        count = colorYellow.count,
                        type = FilterType.COLORS,
                        color = Color.Yellow.color
                    )
                )
            }

            val colorPink = colors.firstOrNull { it.color.equals("Pink", ignoreCase = true) }
            colorPink?.let {
                filterOptions.add(
                    FilterItem(
                        title = "Pink",
                        count = colorPink.count,
                        type = FilterType.COLORS,
                        color = Color.Pink.color
                    )
                )
            }

            val colorBlank =
                colors.firstOrNull {
                    it.color.equals("Nocolor", ignoreCase = true) || it.color.equals("Nocolor", ignoreCase = true)
                }
            colorBlank?.let {
                filterOptions.add(
                    FilterItem(
                        title = "Blank",
                        count = colorBlank.count,
                        type = FilterType.COLORS,
                        color = Color.None.color
                    )
                )
            }

            // Blue is checked last, so its entry follows Blank when both exist, and its title is
            // not the matched name.
            val colorBlue = colors.firstOrNull { it.color.equals("Blue", ignoreCase = true) }
            colorBlue?.let {
                filterOptions.add(
                    FilterItem(
                        title = "Blue-Instructor note",
                        count = colorBlue.count,
                        type = FilterType.COLORS,
                        color = Color.Blue.color
                    )
                )
            }
        }
    }
    // Example: a total of 12, two chapters and the colors Pink and Green give five entries: All
    // Notes, both chapters, Green, then Pink.
    return filterOptions
}
