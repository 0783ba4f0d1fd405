/*
 * Drives PlaylistAdapter inside a real RecyclerView. The list is given three rows. Clicking a
 * bound holder either expands a chapter into module rows or reports a media id to the playback
 * listener, and the test records each reported id. The list is laid out again after every change
 * so that holders exist at the new positions.
 */
package app.expandable

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.audio.player.DelegatingPlaybackCallback
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioItem
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import com.melvivik.audiobook.data.audio.DLEChapterData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The audiobook playlist's rows: a chapter without audio of its own opens its modules, a playable chapter or a track plays. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaylistAdapterTest {

    /**
     * An exact 1000 × 3000 size is tall enough for every row to be laid out, so
     * findViewHolderForAdapterPosition finds a holder for each position used.
     */
    private fun RecyclerView.relayout() {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 3000)
    }

    @Test
    fun aChapterOpensItsModulesAndAPlayableChapterOrTrackPlays() {
        val adapter = PlaylistAdapter()
        adapter.networkAvailable = true
        val selected = ArrayList<String>()
        adapter.playbackListener = object : DelegatingPlaybackCallback() {
            override fun onTrackSelected(mediaId: String, startPositionInMillis: Long, locationInApp: String?) { selected += mediaId }
        }
        adapter.updateItems(viewItemList = arrayListOf(
            DLEAudioViewItem(ExpandableRecyclerAdapter.ViewType2.Chapter, DLEChapterData("c1", "Chapter 1", modules = listOf(DLEAudioModule("m1", "Module 1", listOf("https://media.test/m1.mp3"))))),
            DLEAudioViewItem(ExpandableRecyclerAdapter.ViewType2.Chapter, DLEChapterData("c2", "Chapter 2", urls = listOf("https://media.test/c2.mp3"))),
            DLEAudioViewItem(ExpandableRecyclerAdapter.ViewType2.Track, DLEAudioItem("t1", "Track 1", listOf("https://media.test/t1.mp3")))))
        val list = RecyclerView(ApplicationProvider.getApplicationContext<Application>())
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        list.relayout()

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        list.relayout()
        // The three rows plus module m1, inserted just after Chapter 1, make four.
        assertEquals(4, adapter.itemCount)
        // Expanding Chapter 1 reports nothing to the listener.
        assertEquals("m1", (adapter.items[1].item as DLEAudioModule).id)
        assertEquals(emptyList<String>(), selected)

        // Position 2 now holds Chapter 2, pushed down by the module row. It has its own urls, so
        // it plays instead of expanding, and the count stays at 4.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        list.relayout()
        // Position 3 is track t1. The click goes to its trackItemContainer.
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.trackItemContainer).performClick()
        assertEquals(4, adapter.itemCount)
        // Each reported id is the item's id, then "::", then 0: first the chapter, then the track.
        assertEquals(listOf("c2::0", "t1::0"), selected)
    }
}
