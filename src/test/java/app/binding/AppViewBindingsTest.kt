package app.binding

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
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
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, com.melvivik.plus.R.style.D1HomeTheme))
        val broken = ArrayList<String>()
        for (type in listOf(DialogCardBinding::class.java, ItemHeaderBinding::class.java, ListCardBinding::class.java,
            DialogPromptBinding::class.java, BottomSheetBinding::class.java, BottomSheetBinding2::class.java,
            ActionCardBinding::class.java, ButtonCardBinding::class.java, RecyclerListBinding::class.java, ListBinding::class.java)) {
            val inflate = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            try {
                assertNotNull(type.simpleName, (inflate.invoke(null, inflater, null, false) as ViewBinding).root)
            } catch (e: java.lang.reflect.InvocationTargetException) {
                broken += "${type.simpleName}: ${e.cause}"
            }
        }
        assertEquals(emptyList<String>(), broken)
    }
}
