/*
 * Inflates each listed layout id through DataBindingUtil and checks that the mapper returns
 * exactly the expected binding class. It then reflects over that class and its superclasses to
 * check that every instance View field reported as NonNull was filled. The default test runs the
 * plain mapping. The tablet test runs the same check under large-screen qualifiers, where some of
 * the same ids map to other binding classes.
 */
package app.binding

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.test.core.app.ApplicationProvider
import java.lang.reflect.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app module's data-binding layouts (numbered in the bindings), and their tablet variants, inflate through the mapper into their bindings, every bound view present. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDataBindingsTest {

    /**
     * Keys are the ids handed to DataBindingUtil.inflate as the layout, and values are the exact
     * classes the inflated binding must have.
     */
    private val layouts = mapOf(
        2131558746 to CardTileBinding::class.java, 2131558773 to ExpandableListPanelBinding::class.java,
        2131558787 to RecyclerCardBindingImpl::class.java, 2131558808 to SwipeRefreshContentBindingImpl::class.java,
        2131558825 to ContentDetailBinding::class.java, 2131558826 to PreviewCardBinding::class.java,
        2131558827 to SettingsBinding::class.java, 2131558830 to ReaderScreenBinding::class.java,
        2131558832 to FragmentPanelBinding::class.java,
        2131558839 to DetailPanelBinding::class.java, 2131558853 to DetailBindingImpl::class.java,
        2131558854 to SummaryBindingImpl::class.java, 2131558888 to CardImageItemBindingImpl::class.java,
        2131558893 to CardButtonItemBindingImpl::class.java, 2131558961 to ImageTextBindingImpl::class.java,
        2131558998 to ContentStateBindingImpl::class.java
    )

    @Test
    fun eachLayoutInflatesIntoItsBindingWithItsViews() = inflateEach(layouts)

    /** On a tablet the screen-size variants' layouts inflate into their own bindings (layout-sw600dp, layout-large). */
    @Test
    @Config(qualifiers = "sw720dp-w960dp-h720dp-xlarge")
    fun theTabletVariantsInflateIntoTheirBindings() = inflateEach(mapOf(
        2131558825 to ContentDetailBinding2::class.java, 2131558826 to CameraPreviewBinding::class.java,
        2131558827 to OptionsSheetBindingImpl::class.java, 2131558839 to ContentBindingImpl::class.java))

    private fun inflateEach(layouts: Map<Int, Class<*>>) {
        val inflater = LayoutInflater.from(ApplicationProvider.getApplicationContext<Application>())
        for ((layout, type) in layouts) {
            // There is no parent and no attach, so the binding's root stands alone and only the
            // layout itself is exercised.
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, null, false)
            assertNotNull("layout $layout", binding)
            // This is exact class equality, so a subclass or another variant fails. It also proves
            // the type extends ViewDataBinding, so the superclass walk below always reaches its
            // stop.
            assertEquals(type, binding.javaClass)
            var c: Class<*> = type
            // The walk stops at ViewDataBinding, so only the generated classes' own fields are
            // checked.
            while (c != ViewDataBinding::class.java) {
                for (f in c.declaredFields) {
                    // Only instance fields of a View type that reflection reports as NonNull are
                    // read, and all other fields are skipped.
                    if (!Modifier.isStatic(f.modifiers) && View::class.java.isAssignableFrom(f.type) && f.getAnnotation(androidx.annotation.NonNull::class.java) != null) {
                        // The field may not be public, so access is opened before its value is
                        // read.
                        f.isAccessible = true
                        assertNotNull("${type.simpleName}.${f.name}", f.get(binding))
                    }
                }
                c = c.superclass
            }
        }
    }
}
