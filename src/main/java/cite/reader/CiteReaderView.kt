package cite.reader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.design.DesignVariant
import app.pagerow.ReaderViewContentBinding
import app.reader.callbacks.LinkHandler
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.Refreshable
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import reader.pager.BookPagerAdapter

/**
 * The CITE engine's page view: a book's pages, one [CiteReaderFragment] each, in a pager
 * (cite_reader_view_content). Written from its callers (the pop-up reader so far); it must sit in a
 * FragmentActivity, whose fragment manager holds the pages.
 */
class CiteReaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val content = ReaderViewContentBinding.inflate(LayoutInflater.from(context), this, true)
    private var designVariant = DesignVariant.DESIGN_1
    private var highlightConfig: HighlightConfig? = null
    private var isFromPopup = false
    private var popupHandler: LinkHandler? = null
    private var pageHandler: PageEventListener? = null
    private var pages: List<CITBookPage> = emptyList()

    /** The reader theme of the pages shown (0 default, 1 light, 2 sepia, 3 dark). */
    var themeMode: Int = 0
        set(value) {
            field = value
            val activity = context as? FragmentActivity ?: return
            activity.supportFragmentManager.fragments.filterIsInstance<CiteReaderFragment>()
                .forEach { it.applyThemeAfterLoad(value) }
        }

    init {
        content.customViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pageHandler?.onPageChange(position)
                pages.getOrNull(position)?.let { pageHandler?.onPageRendered(it) }
            }
        })
    }

    fun applyDesignStyle(designVariant: DesignVariant, highlightConfig: HighlightConfig) {
        this.designVariant = designVariant
        this.highlightConfig = highlightConfig
    }

    fun setIsFromPopup(isFromPopup: Boolean) {
        this.isFromPopup = isFromPopup
    }

    fun setPopupHandler(popupHandler: LinkHandler) {
        this.popupHandler = popupHandler
    }

    fun setPageHandler(pageHandler: PageEventListener) {
        this.pageHandler = pageHandler
    }

    fun loadBook(book: CITBook, pages: List<CITBookPage>, pageIndex: Int) =
        loadBookWithElements(book, null, pages, pageIndex)

    /** Shows [pages] of [book] from [pageIndex]; [elements], when given, are the pages' elements. */
    fun loadBookWithElements(book: CITBook, elements: List<Element>?, pages: List<CITBookPage>, pageIndex: Int) {
        val activity = context as FragmentActivity
        this.pages = pages
        val adapter = BookPagerAdapter(
            activity.supportFragmentManager, activity.lifecycle, context, elements, pages,
            null, null, null, null, CONTENT_TYPE, null, book.id, null, null,
            Refreshable { }, !isFromPopup
        )
        adapter.setDesignTypes(designVariant)
        highlightConfig?.let { adapter.setHighlightConfig(it) }
        content.customViewPager.adapter = adapter
        content.customViewPager.setCurrentItem(pageIndex, false)
    }

    private companion object {
        const val CONTENT_TYPE = "cite"
    }
}
