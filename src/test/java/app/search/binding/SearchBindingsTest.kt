package app.search.binding

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import recentbinding.RecentItemViewBinding
import recentbinding.RecentViewBinding

/** The search screen's rows and the recent-history list bind the layouts they inflate. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchBindingsTest {

    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext<Application>(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light
    )
    private val inflater = LayoutInflater.from(context)

    @Test
    fun searchRowsFindEveryViewOfTheirLayouts() {
        val parent = FrameLayout(context)
        // bind throws on a missing view or a root of another type, so each line is one check
        SearchEmptyItemBinding.inflate(inflater, parent, false)
        SearchNetworkStateBinding.inflate(inflater, parent, false)
        SearchAutoSuggestionItemBinding.inflate(inflater, parent, false)
        FragmentBookResultBinding.inflate(inflater, parent, false)
        SearchFilterBinding.inflate(inflater, parent, false)
        SearchHistoryBinding.inflate(inflater, parent, false)
        SearchBinding.inflate(inflater, parent, false)
        AutoSuggestionBinding.inflate(inflater, parent, false)
        RecentViewBinding.inflate(inflater, parent, false)
        RecentItemViewBinding.inflate(inflater, parent, false)
        val welcome = SearchWelcomeItemBinding.inflate(inflater, parent, true)
        assertEquals(welcome.root, parent.getChildAt(0))
    }
}
