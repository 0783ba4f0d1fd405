/*
 * Inflates each listed reader binding against a FrameLayout parent without attaching it. Each
 * generated inflate throws when a view is missing or the root has another type. The test then
 * checks that nothing was attached, and that an attached inflate makes the row the parent's first
 * child.
 */
package app.binding3

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import app.footnote.FootnoteViewBinding
import app.pagerow.ContentErrorViewBinding
import app.pagerow.PageRowDialogueBinding
import app.pagerow.ReaderViewContentBinding
import app.pagerow.SummaryPlaceholderBinding
import app.quarivo.databinding.QuariVoMojoBinding
import glossary.binding.GlossaryItemBinding
import glossary.binding.StickyHeaderBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reader's chrome (tool bar, navigation menu, display settings, glossary, page rows) binds the layouts it inflates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderChromeBindingsTest {

    /**
     * A MaterialComponents theme wraps the application context, since Material widgets need such a
     * theme to inflate.
     */
    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext<Application>(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light
    )
    private val inflater = LayoutInflater.from(context)

    @Test
    fun eachBindingFindsEveryViewOfItsLayout() {
        // The parent supplies layout params for each root while every inflate below passes false
        // for attach.
        val parent = FrameLayout(context)
        // bind throws on a missing view or a root of another type, so each line is one check
        FeatureBarBinding.inflate(inflater, parent, false)
        TalneZoMenuBinding.inflate(inflater, parent, false)
        LayoutToolsBinding.inflate(inflater, parent, false)
        LayoutGotoPageBinding.inflate(inflater, parent, false)
        LayoutPopupBinding.inflate(inflater, parent, false)
        ViewBottomNavigationBinding.inflate(inflater, parent, false)
        QuariVoMojoBinding.inflate(inflater, parent, false)
        FootnoteViewBinding.inflate(inflater, parent, false)
        GlossaryItemBinding.inflate(inflater, parent, false)
        StickyHeaderBinding.inflate(inflater, parent, false)
        ContentErrorViewBinding.inflate(inflater, parent, false)
        ReaderViewContentBinding.inflate(inflater, parent, false)
        SummaryPlaceholderBinding.inflate(inflater, parent, false)
        PageRowDialogueBinding.inflate(inflater, parent, false)
        // Zero children proves that every false flag kept its root out of the parent.
        assertEquals(0, parent.childCount)
        // attached, the row is the parent's child and the binding's root
        val row = SummaryPlaceholderBinding.inflate(inflater, parent, true)
        // Index 0 is right because the earlier inflates added nothing, so the attached row is the
        // only child.
        assertEquals(row.root, parent.getChildAt(0))
    }
}
