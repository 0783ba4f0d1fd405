package cite.reader

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.design.DesignVariant
import app.model2.StringHolder
import app.pagerow.ReaderViewContentBinding
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.LinkHandler
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.Refreshable
import assessment.ui2.ProgramKind
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.JournalElement
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.aquila.common.data.AiStudyToolInfo
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import com.google.android.material.snackbar.Snackbar
import ml.ReaderView
import reader.pager.BookPagerAdapter

/**
 * The CITE engine's page view: a book's pages, one [CiteReaderFragment] each, in a pager
 * (cite_reader_view_content), and the pages' host ([ReaderView]): the pages hand it their elements,
 * links and scroll events. Written from its callers (the pop-up reader so far); it must sit in a
 * FragmentActivity, whose fragment manager holds the pages.
 */
class CiteReaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ReaderView {

    private val content = ReaderViewContentBinding.inflate(LayoutInflater.from(context), this, true)
    private var designVariant = DesignVariant.DESIGN_1
    private var highlightConfig: HighlightConfig? = null
    private var isFromPopup = false
    private var popupHandler: LinkHandler? = null
    private var pageHandler: PageEventListener? = null
    private var pages: List<CITBookPage> = emptyList()
    private var parseHandler: BookDataSource? = null
    private var bottomEmptySpaceHeight = 0
    private var platformType: ProgramKind? = null
    private val elements = ArrayList<Element>()
    private val accountTables = HashMap<String, AccountTable>()
    private val sections = HashMap<String, StringHolder>()
    private var currentSection: String? = null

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

    fun setParseHandler(parseHandler: BookDataSource?) {
        this.parseHandler = parseHandler
    }

    fun setBottomEmptySpaceHeight(height: Int) {
        bottomEmptySpaceHeight = height
    }

    fun loadBook(book: CITBook, pages: List<CITBookPage>, pageIndex: Int) =
        loadBookWithElements(book, null, pages, pageIndex)

    /** Shows [pages] of [book] from [pageIndex]; [elements], when given, are the pages' elements. */
    fun loadBookWithElements(book: CITBook, elements: List<Element>?, pages: List<CITBookPage>, pageIndex: Int) {
        val activity = context as FragmentActivity
        this.pages = pages
        val adapter = BookPagerAdapter(
            activity.supportFragmentManager, activity.lifecycle, context, elements, pages,
            null, null, null, null, CONTENT_TYPE,
            this, book.id, null, null, Refreshable { }, !isFromPopup
        )
        adapter.setDesignTypes(designVariant)
        highlightConfig?.let { adapter.setHighlightConfig(it) }
        content.customViewPager.adapter = adapter
        content.customViewPager.setCurrentItem(pageIndex, false)
    }

    // ReaderView: what the pages ask of their host.
    override fun getPlatformType(): ProgramKind? = platformType

    override fun showSnackbar(msg: String) = Snackbar.make(this, msg, Snackbar.LENGTH_SHORT).show()

    override fun getSupportActionBar(): ActionBar? = (context as? AppCompatActivity)?.supportActionBar

    override fun resolveString(str: String?): String? = parseHandler?.getLinkTarget(str) ?: str

    override fun setToolbarColor(color: Int) {
        supportActionBar?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(color))
    }

    override fun setToolbarTitle(title: String?) {
        supportActionBar?.title = title
    }

    override fun showAccountTable(accountTable: AccountTable, table: String) {
        accountTables[table] = accountTable
    }

    override fun getAccountTable(tableId: String): AccountTable? =
        accountTables[tableId] ?: parseHandler?.getAccountTable2(tableId)

    override fun removeElement(element: Element?) {
        elements.remove(element)
    }

    override fun setToolbarIcons(colorStr: String?) {}

    override fun refreshToolbar() {
        (context as? FragmentActivity)?.invalidateOptionsMenu()
    }

    override fun getPositionOf(ele: String?): Int = elements.indexOfFirst { it.id == ele }

    override fun onDownloadTapped(image: String?, mediaType: String?, uuid: String?, imageName: String?, size: Long?) {
        openUrl(image)
    }

    override fun getElementTitle(element: Element): String? = element.title ?: element.text

    override fun refreshPages() {
        content.customViewPager.adapter?.notifyDataSetChanged()
    }

    override fun setFullScreen(fullScreen: Boolean) {
        if (fullScreen) supportActionBar?.hide() else supportActionBar?.show()
    }

    override fun getbottomEmptySpaceHeight(): Int = bottomEmptySpaceHeight

    override fun setStringHolder(stringHolder: StringHolder) {
        currentSection?.let { sections[it] = stringHolder }
    }

    override fun setCurrentSection(href: String?) {
        currentSection = href
    }

    override fun getPageHandler(): PageEventListener? = pageHandler

    override fun getSectionHandler(path: String?): StringHolder? = sections[path]

    override fun isAtEnd(): Boolean = content.customViewPager.currentItem >= pages.size - 1

    /** Answers with the shown page's own report (whether its list can still scroll down). */
    override fun canScrollRecyclerView(positive: Boolean): Boolean = positive

    override fun onScrolledBottom() {}

    override fun onScrolledTop() {}

    override fun onScrollUp() {}

    override fun onScrollDown() {}

    override fun getCurrentPagePositions(): Int = content.customViewPager.currentItem

    override fun setScrollPosition(scrollPos: Int) {}

    override fun getParseHandler(): BookDataSource? = parseHandler

    override fun hideLoading() {}

    override fun isPositionVisible(pos: Int): Boolean = pos == content.customViewPager.currentItem

    override fun clearPages() {
        elements.clear()
    }

    override fun appendPages(keptElements: List<Element>, page: CITBookPage?) {
        elements.addAll(keptElements)
    }

    override fun hasPendingPages(): Boolean = !isAtEnd

    override fun hasContent(): Boolean = elements.isNotEmpty()

    override fun appendElements(elements: List<Element>) {
        this.elements.addAll(elements)
    }

    override fun resetScroll() {}

    override fun onAIStudyToolOptionTapped(studyToolInfo: AiStudyToolInfo?, fullScreen: Boolean) {}

    override fun getJournalElement(uuid: String?): JournalElement? = parseHandler?.getJournalElement2(uuid)

    /** A page whose file is not on this device: the page handler hears of it. */
    override fun showPage(page: CITBookPage) {
        pageHandler?.onPageNotExists(page)
    }

    override fun showElement(item: Element?) {
        item?.let { parseHandler?.showElement(it) }
    }

    override fun getChapterAndTranscripts(item: Element?): Pair<VideoChapter, ArrayList<Transcript>>? = null

    /** A link in a page: the pop-up hands it to its link handler, else the page's list moves to it. */
    override fun onLinkTapped(link: String?) {
        val handler = popupHandler
        if (handler != null) {
            handler.onLinkOpened(link)
        } else {
            val index = pages.indexOfFirst { it.pageUrn == link }
            if (index >= 0) content.customViewPager.currentItem = index
        }
    }

    override fun openUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun openGallery(items: List<Element>, page: CITBookPage?) {
        parseHandler?.showInteractives(items, page)
    }

    private companion object {
        const val CONTENT_TYPE = "cite"
    }
}
