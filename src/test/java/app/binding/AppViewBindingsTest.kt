/*
 * Calls each listed view binding's static inflate by reflection under the home theme and collects
 * any failure instead of stopping at the first, so one assertion reports every broken binding. A
 * second test builds small view trees by hand with chosen ids and binds them. It checks which view
 * each binding's title and subtitle fields point at.
 */
package app.binding

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import com.melvivik.android.gutenberg.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The view bindings of the home's dialogs and sheets (change password, device limit, good to go, remove title,
 * chapter download and dialog sheets, threat-level cards, global navigation, device list) inflate their layouts,
 * and each binding's bind finds every view it binds (it throws naming a missing one).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppViewBindingsTest {

    @Test
    fun eachDialogsBindingFindsEveryViewOfItsLayout() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The layouts are inflated under this theme rather than under the bare application's
        // theme.
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, com.melvivik.plus.R.style.D1HomeTheme))
        // Failures are collected as "Name: cause", so every type is tried before the single
        // assertion.
        val broken = ArrayList<String>()
        for (type in listOf(DialogCardBinding::class.java, ItemHeaderBinding::class.java, ListCardBinding::class.java,
            DialogPromptBinding::class.java, BottomSheetBinding::class.java, BottomSheetBinding2::class.java,
            ActionCardBinding::class.java, ButtonCardBinding::class.java, RecyclerListBinding::class.java, ListBinding::class.java)) {
            // The static inflate(LayoutInflater, ViewGroup, boolean) of each binding is looked up
            // by reflection, so one loop covers every type.
            val inflate = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            try {
                // The receiver is null because the method is static, and the call passes no parent
                // and no attach.
                assertNotNull(type.simpleName, (inflate.invoke(null, inflater, null, false) as ViewBinding).root)
            } catch (e: java.lang.reflect.InvocationTargetException) {
                broken += "${type.simpleName}: ${e.cause}"
            }
        }
        // Comparing with an empty list prints every collected failure when any exists.
        assertEquals(emptyList<String>(), broken)
    }

    @Test
    fun theTitleFieldsOfThePlayersTitleBindingsHoldTheTitleView() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Builds a FrameLayout whose children are the given views, in order, as the root that bind
        // searches.
        fun root(vararg views: View) = FrameLayout(app).apply { views.forEach { addView(it) } }
        // Sets the id and returns the same view, so each child can be built inline in the root
        // call.
        fun <T : View> T.withId(id: Int) = apply { this.id = id }
        val progress = ThumbnailTitleBinding.bind(root(Button(app).withId(2131362372), ImageView(app).withId(R.id.thumbnailImageView),
            TextView(app).withId(R.id.descriptionText), TextView(app).withId(R.id.tvTitle)))
        // The field names differ from the ids, so these checks pin which view each field holds:
        // titleText holds tvTitle and subtitleText holds descriptionText.
        assertEquals(R.id.tvTitle, progress.titleText.id)
        assertEquals(R.id.descriptionText, progress.subtitleText.id)
        val sleepTimer = ButtonTitleBinding.bind(root(Button(app).withId(2131362374), ImageView(app).withId(2131364959),
            TextView(app).withId(2131365717), TextView(app).withId(R.id.tvTitle)))
        assertEquals(R.id.tvTitle, sleepTimer.titleText.id)
        // Here the subtitle field holds the second TextView, identified by its raw id.
        assertEquals(2131365717, sleepTimer.subtitleText.id)
    }
}
