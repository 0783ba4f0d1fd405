/*
 * Inflates the search screen's generated view bindings and binds two search row holders, all
 * inside a Material-themed Robolectric context. The first test inflates each binding against an
 * empty FrameLayout without attaching it, so only the last inflate, which attaches, can add a
 * child to that parent. The two row tests bind a query into a holder and read back the StyleSpan
 * ranges through boldRanges, to check which characters came out styled.
 */
package app.search.binding

import android.app.Application
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.SearchGroupProduct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import recentbinding.RecentItemViewBinding
import recentbinding.RecentViewBinding
import search.items.SearchFlashcardViewHolder
import search.items.SearchPageViewHolder

/** The search screen's rows and the recent-history list bind the layouts they inflate. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchBindingsTest {

    /**
     * The layouts hold Material widgets, which expect a MaterialComponents theme on their context,
     * so every view is inflated through this wrapper rather than the bare application context.
     */
    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext<Application>(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light
    )
    /**
     * Built from the themed wrapper, so every layout inflated with it inherits that theme.
     */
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
        // attachToParent is true here, unlike every call above, so inflate adds the root to
        // parent; parent is therefore still empty beforehand and the root must sit at index 0.
        val welcome = SearchWelcomeItemBinding.inflate(inflater, parent, true)
        assertEquals(welcome.root, parent.getChildAt(0))
    }

    /**
     * Casts to Spanned, so text set as a plain String fails the test here instead of giving an
     * empty list; it returns a start-end pair for every StyleSpan of any style, in getSpans order.
     */
    private fun boldRanges(text: CharSequence): List<Pair<Int, Int>> {
        val spanned = text as Spanned
        return spanned.getSpans(0, spanned.length, StyleSpan::class.java).map { spanned.getSpanStart(it) to spanned.getSpanEnd(it) }
    }

    @Test
    fun pageRowMarksASingleLetterQueryOnlyInTheTitle() {
        val source = AutoCompleteResponse.Source(pageNo = "3", pageTitle = "Cell")
        // the row's layout is a stand-in without the text view, so the holder gets one directly
        val row = SearchPageViewHolder(AppCompatTextView(context))
            .bind("e", SearchGroupProduct("page", AutoCompleteResponse.Product(source = source)), context) as TextView
        // The title "Cell" starts at index 9 of the row text, so its 'e' is at 10.
        assertEquals("Page 3 : Cell", row.text.toString())
        // Only the range 10 to 11 is marked: the 'e' of "Cell" is styled, while the 'e' of "Page"
        // at index 3 is not.
        assertEquals(listOf(10 to 11), boldRanges(row.text))
    }

    @Test
    fun flashcardRowBoldsTheQueryInTheDeckTitle() {
        val source = AutoCompleteResponse.Source(deckTitle = "Biology")
        // the row's layout is a stand-in of plain views, so the holder gets the views it looks up
        val root = FrameLayout(context)
        // Each id the holder looks up gets its own view; without them those lookups in the root
        // would find nothing.
        listOf(R.id.deck_title, R.id.card_front, R.id.card_back, R.id.typeText)
            .forEach { root.addView(AppCompatTextView(context).apply { id = it }) }
        root.addView(RelativeLayout(context).apply { id = R.id.parentLayout })
        SearchFlashcardViewHolder(root)
            .bind("bio", SearchGroupProduct("deck", AutoCompleteResponse.Product(source = source)), context, null)
        val title = root.findViewById<TextView>(R.id.deck_title).text
        // trim only affects this comparison. The span check below runs on the untrimmed text, so
        // the range 0 to 3 also proves that "Bio" starts the text and that the lowercase query
        // matched it.
        assertEquals("Biology", title.toString().trim())
        assertEquals(listOf(0 to 3), boldRanges(title))
    }
}
