/*
 * Loads one module row with two tracks into AudioPlaylistAdapter inside a real RecyclerView. It
 * taps the module to expand it and taps again to collapse it. After every tap the list is laid out
 * again so the next lookup sees current rows, and itemCount shows whether the tracks were inserted
 * or removed.
 */
package audio.holder

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import chapters.ExpandableRecyclerAdapter
import com.dratetia.aquila.media.audio.data.Item
import com.dratetia.aquila.media.audio.data.Module
import com.dratetia.aquila.media.audio.data.ViewItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioPlaylistAdapterTest {

    /**
     * Exact 1000 by 3000 specs give a fixed size. Layout is what binds view holders, so
     * findViewHolderForAdapterPosition only sees rows added since the last layout after this runs.
     */
    private fun RecyclerView.relayout() {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 3000)
    }

    @Test
    fun tappingAModuleWithoutUrlsOpensAndClosesItsTracks() {
        // Each track carries its own URL. The module built below passes null where a URL would go.
        val tracks = listOf(Item("t1", "One", listOf("https://media.test/1.mp3"), null), Item("t2", "Two", listOf("https://media.test/2.mp3"), null))
        val adapter = AudioPlaylistAdapter()
        // At first the only row is the module, so itemCount is 1.
        adapter.update(viewItems = arrayListOf(ViewItem(ExpandableRecyclerAdapter.ViewType.Module, Module("m1", "Module", null, null, tracks))))
        val list = RecyclerView(ApplicationProvider.getApplicationContext<Application>())
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        list.relayout()

        // The first tap expands the module: 1 module row plus 2 track rows gives 3.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        list.relayout()
        assertEquals(3, adapter.itemCount)
        // The track rows follow the module in their list order.
        assertEquals(listOf("t1", "t2"), adapter.items.drop(1).map { (it.item as Item).id })

        // A second tap on the same row collapses it back to the module alone.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        list.relayout()
        assertEquals(1, adapter.itemCount)
    }
}
