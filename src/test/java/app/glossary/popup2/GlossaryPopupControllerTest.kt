/*
 * Tests GlossaryPopupController under Robolectric. show() puts a GlossaryItem's term and
 * definition into a PopupWindow that the controller keeps, and onDismiss() closes that same
 * window. An activity that is already finishing gets no window at all. Both tests read the
 * controller's kept state through getPopupWindow().
 */
package app.glossary.popup2

import android.app.Application
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlossaryPopupControllerTest {

    private val glossary = GlossaryItem(
        GlossaryContent("Photosynthesis"),
        GlossaryContent("The process by which plants make food from light."),
        "g1",
        "urn:glossary:g1"
    )

    @Test
    fun showsTermAndDefinitionInAPopupOverTheReader() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val controller = GlossaryPopupController(activity, true)

        // With canParseHtml = false, the assertions below expect the definition's text exactly as
        // given.
        controller.show(activity, glossary, canParseHtml = false)

        // The window exists only once show() has built it, so the !! fails the test if it was
        // never created.
        val popup = controller.getPopupWindow()!!
        assertTrue(popup.isShowing)
        val content = popup.contentView
        assertEquals("Photosynthesis", content.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(
            "The process by which plants make food from light.",
            content.findViewById<TextView>(R.id.definition).text.toString()
        )

        // onDismiss() must close the window instance that show() opened, which is the one held in
        // popup.
        controller.onDismiss()
        assertTrue(!popup.isShowing)
    }

    @Test
    fun aFinishingActivityGetsNoPopup() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val controller = GlossaryPopupController(activity, true)
        // The activity is finished before show(), so the controller must create no window and
        // getPopupWindow() stays null.
        activity.finish()

        controller.show(activity, glossary)

        assertNull(controller.getPopupWindow())
    }
}
