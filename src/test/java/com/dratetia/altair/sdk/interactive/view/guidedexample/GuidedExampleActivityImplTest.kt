package com.dratetia.altair.sdk.interactive.view.guidedexample

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.base.EventBus2
import com.dratetia.aquila.basics.guidedexample.data.GuidedExample
import com.dratetia.aquila.basics.guidedexample.widget.GuidedExampleView
import com.dratetia.aquila.basics.guidedexample.widget.SwipeDetector
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.basics.R
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** A guided example: the reader hands the example over the app's event bus and opens the screen (ReaderViewUtils.launchGuidedExample); the screen shows its title and introduction, and each swipe up reveals the next line of the step, then the next step. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuidedExampleActivityImplTest {

    private fun text(s: String) = """{"inlineContents":[{"type":"text","text":"$s"}],"type":"p"}"""
    private fun substep(s: String) = """{"alignment":"left","contentList":[${text(s)}],"keep":false}"""

    @Test
    fun swipingUpRevealsTheStepsLineByLine() {
        val json = """{"id":"ge-1","label":"Example","displayMarker":"1.1","numbered":false,
            "titles":[{"inlineContents":[{"type":"text","text":"The area of a square"}],"titleType":"h1","type":"title"}],
            "intro":[{"inlineContents":[{"type":"text","text":"A square has sides of 3 cm."}],"type":"intro"}],
            "steps":[{"substepGroups":[{"showSeparator":false,"substeps":[${substep("Area is side times side.")},${substep("3 times 3 is 9.")}]}]},
                     {"substepGroups":[{"showSeparator":true,"substeps":[${substep("The area is 9 square cm.")}]}]}]}"""
        // frames only as the clock moves (the screen's scroll hint animates without end)
        ShadowChoreographer.setPaused(true)
        EventBus2.instance.post(Gson().fromJson(json, GuidedExample::class.java))
        val activity = Robolectric.buildActivity(GuidedExampleActivityImpl::class.java,
            GuidedExampleActivityImpl.createIntent(ApplicationProvider.getApplicationContext())).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<MathMlTextView>(R.id.title).text.toString().contains("The area of a square"))
        assertTrue(activity.findViewById<MathMlTextView>(R.id.intro).text.toString().contains("sides of 3 cm"))

        val view = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as GuidedExampleView
        val list = activity.findViewById<RecyclerView>(R.id.list)
        val shown = mutableListOf<Int>()
        repeat(3) {
            GuidedExampleView.dispatchSwipe(view, SwipeDetector.Direction.UP)
            shadowOf(Looper.getMainLooper()).idle()
            shown += list.adapter!!.itemCount
        }
        // the first step's two lines one by one, then the second step from its first line
        assertEquals(listOf(1, 2, 1), shown)
    }
}
