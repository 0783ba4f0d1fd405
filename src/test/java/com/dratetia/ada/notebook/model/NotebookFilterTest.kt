/*
 * Checks two parts of the notebook filter model: ColorFilterItemsAppender, which adds colour
 * options to a shared list of filter items, and FilterItem's parcel round trip. The shared list
 * sits in a Ref.ObjectRef, the holder Kotlin uses for captured mutable locals, so the appender
 * works on the same list the test later reads.
 */
package com.dratetia.ada.notebook.model

import android.app.Application
import android.os.Parcel
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotebookFilterTest {

    @Test
    fun colourOptionsAreTaggedAndAppendedAfterTheChapters() {
        val all = Ref.ObjectRef<MutableList<FilterItem>>().apply {
            element = mutableListOf(FilterItem(title = "Chapter 1", count = 2, type = FilterType.CHAPTERS))
        }
        // The colour item is given no type, and afterwards it reads COLORS with its colour 7 kept,
        // so the appender sets the type itself.
        ColorFilterItemsAppender(all).invoke(listOf(FilterItem(title = "Yellow", count = 3, color = 7)))

        assertEquals(listOf("Chapter 1", "Yellow"), all.element.map { it.title })
        assertEquals(listOf(FilterType.CHAPTERS, FilterType.COLORS), all.element.map { it.type })
        assertEquals(7, all.element[1].color)
    }

    @Test
    fun filterItemSurvivesAParcelWithItsTypeAndFlags() {
        // Every checked field holds a distinct value, and the two flags are opposite, so swapping
        // any pair would fail.
        val item = FilterItem("c1", "Chapter 1", 4, FilterType.CHAPTERS, 5, isSelected = true, isEnable = false)
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // Rewinding is needed because reading starts at the current position, which is the end
        // after writing.
        parcel.setDataPosition(0)
        val back = FilterItem.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(listOf("c1", 4, FilterType.CHAPTERS, 5, true, false),
            listOf(back.id, back.count, back.type, back.color, back.isSelected, back.isEnable))
    }
}
