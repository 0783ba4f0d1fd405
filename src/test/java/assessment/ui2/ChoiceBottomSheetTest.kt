/*
 * Drives ChoiceBottomSheet inside a Host activity under Robolectric, with the main looper idled
 * after each show and click so posted work runs. The first test reuses one sheet and one listener,
 * building a fresh view each round. It clicks the cancel footer first, then the select-one footer,
 * so the expected list follows the loop order. The second test opens an InteractiveSpinnerView's
 * sheet, picks index 3 of four options, then opens a two-option spinner's sheet and cancels it.
 * That spinner must still show position 0.
 */
package assessment.ui2

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.choice2.InteractiveSpinnerView
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.assessment.R
import com.dratetia.assessment.models.InteractiveGraphObject
import com.dratetia.assessment.models.Options
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The choice sheet's footer: its cancel view cancels, its select-one button reports the chosen choice; a spinner's
 * sheet closed without a choice keeps the spinner's own option.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChoiceBottomSheetTest {

    /**
     * The theme is set before super.onCreate, so the sheet's material views find their theme
     * attributes when inflated.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun theCancelFooterCancelsAndTheSelectOneFooterReportsTheChoice() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        // A single text choice whose label is what the listener reports as selected.
        val choice = TdxChoice().apply { id = "a"; label = "Alpha"; type = "text"; displayConfig = TextConfig().apply { value = "Alpha" } }
        val calls = mutableListOf<String>()
        // One sheet is fetched once and shown twice, so the listener set here serves both rounds.
        val sheet = ChoiceBottomSheet.getInstance()
        sheet.setListener(object : ChoiceBottomSheet.SelectionListener {
            override fun onChoiceSelected(tdxChoice: TdxChoice?, index: Int) { calls += "selected ${tdxChoice?.label}" }
            override fun onCancel() { calls += "cancel" }
        })
        for (footer in listOf(R.id.cancel_view, R.id.select_one_option)) {
            // A new view is built each round, and the footer is looked up in that view.
            val view = sheet.createView("q-1", arrayOf(choice), activity, true)
            sheet.show(choice)
            // Runs the posted show before the click, and afterwards delivers the click's callback.
            ShadowLooper.idleMainLooper()
            view.findViewById<View>(footer).performClick()
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("cancel", "selected Alpha"), calls)
    }

    @Test
    fun aSpinnersSheetClosedWithoutAChoiceKeepsTheSpinnersOption() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        // Each option uses the same string for label and value. setContentView replaces the
        // previous spinner, so only the newest one is on screen.
        fun spinnerOf(vararg labels: String) = InteractiveSpinnerView(activity).apply {
            setValue(InteractiveGraphObject().apply { id = "g"; options = labels.map { l -> Options().apply { label = l; value = l } } })
            activity.setContentView(this)
        }
        fun openSheet(view: InteractiveSpinnerView) {
            val now = SystemClock.uptimeMillis()
            // An ACTION_UP touch on the inner Spinner opens the choice sheet as a dialog, which
            // ShadowDialog.getLatestDialog then returns.
            view.findViewById<Spinner>(R.id.spinner).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
            ShadowLooper.idleMainLooper()
        }
        openSheet(spinnerOf("a", "b", "c", "d"))
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // Measure specs of 0 are UNSPECIFIED. The RecyclerView binds no holders until it is
        // measured and laid out, and a 2000-pixel height leaves room for all four rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Adapter position 3 is the fourth option, "d".
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()

        val twoOptions = spinnerOf("x", "y")
        openSheet(twoOptions)
        // Cancelling closes the sheet without choosing anything.
        ShadowDialog.getLatestDialog().cancel()
        ShadowLooper.idleMainLooper()
        // Index 3 from the first spinner does not exist among two options, and the second spinner
        // stays at 0.
        assertEquals(0, twoOptions.findViewById<Spinner>(R.id.spinner).selectedItemPosition)
    }
}
