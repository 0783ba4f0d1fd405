/*
 * Hosts each page from KeyboardPagerAdapter in a bare FragmentActivity and finds its keys by
 * numeric tag. It taps the first and last key of every page and checks that the SelectionCallback
 * receives exactly those tags as codes. The listener is set once on the adapter before any page is
 * built.
 */
package app.ui.keypad

import android.app.Application
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import callbacks.SelectionCallback
import keyboard.adapter.KeyboardPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The math keyboard's pages on the keypad bindings (basic, advanced, Greek), as MathKeyboardDialog's pager builds them: a tapped key types its code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeypadPagesTest {
    /**
     * Depth-first, parents before children: collects every view whose trimmed tag is an optional
     * minus sign followed by digits. For example, " -12 " qualifies, while "abc" or a missing tag
     * does not.
     */
    private fun keys(view: View): List<View> = listOfNotNull(view.takeIf { it.tag?.toString()?.trim()?.matches(Regex("-?\\d+")) == true }) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { keys(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun aTappedKeyOfEachPageTypesItsCode() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val typed = ArrayList<Int>()
        val pager = KeyboardPagerAdapter(activity.supportFragmentManager, 5)
        pager.setListener(object : SelectionCallback {
            override fun onItemSelected(optionID: Int) { typed.add(optionID) }
            override fun onRetry() = Unit
        })
        // Only positions 1 to 3 are exercised; position 0 is never hosted.
        for (position in 1..3) {
            val page = pager.getItem(position)
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commitNow()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the binding wires the keys on its next frame
            // first and last throw NoSuchElementException on a page without tagged keys. On a page
            // with a single key, that key is tapped twice.
            val pageKeys = keys(page.requireView()).let { listOf(it.first(), it.last()) }
            // Cleared on each pass, so every page's assertion sees only its own taps.
            typed.clear()
            pageKeys.forEach { it.performClick() }
            // The expected codes parse the same trimmed tags that keys matched, so a tag such as "
            // 7" must arrive as 7.
            assertEquals("page $position", pageKeys.map { it.tag.toString().trim().toInt() }, typed)
        }
    }
}
