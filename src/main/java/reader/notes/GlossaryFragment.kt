/*
 * Shows the product's glossary in an AdaGlossaryViewV2, scrolls to an optional starting term, and
 * forwards the view's clicks, scrolls and font-size changes to listeners that the host sets.
 * newInstance puts the term URN and the zoom flag into the arguments. onCreateView then reads
 * them, configures the view, loads the glossary through AppUtil, scrolls to the term, reports
 * screen-view analytics and applies the DataManager display settings. Each public apply method and
 * showGlossaryItem looks up the view again by id, so these methods only take effect after
 * onCreateView has inflated it.
 */
package reader.notes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.book.ZoomNavigationCallback
import chatbot.listeners.ZoomStateListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.belvivio.model.GlossaryResponse
import com.melvivik.vegareader.utils.AppUtil
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.widget.AdaGlossaryViewV2
import glossary.listener.GlossaryItemListener
import app.logging.PinchZoomDetector.FontSizeListener
import java.util.Calendar

/**
 * Glossary fragment - displays the glossary content.
 */
class GlossaryFragment : Fragment(), GlossaryItemListener, AdaGlossaryViewV2.GlossaryActionListener,
        ZoomNavigationCallback,
        FontSizeListener {

    /**
     * Set at the start of onCreateView. The screen-tracking call subtracts it, so the reported
     * time covers inflation, loading and the initial scroll.
     */
    private var openedAtMillis: Long = 0L
    private var rootView: View? = null
    /**
     * While this is null, click and scroll callbacks do nothing.
     */
    private var readerViewListener: ReaderViewListener? = null
    /**
     * Defaults to false when the argument key is absent.
     */
    private var isZoomEnabled = false
    /**
     * Receives the font size that the view reports through setFontUpdateListener, forwarded
     * unchanged.
     */
    private var zoomListener: ZoomStateListener? = null

    fun setReaderViewListener(readerViewListener: ReaderViewListener) {
        this.readerViewListener = readerViewListener
    }

    override fun addZoomListener(zoomListener: ZoomStateListener) {
        this.zoomListener = zoomListener
    }

    override fun onFontSizeChanged(fontSize: Int) {
        zoomListener?.onZoomStateChanged(fontSize)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        openedAtMillis = Calendar.getInstance().timeInMillis
        rootView = inflater.inflate(R.layout.cite_glossary_view, container, false)
        // Stays null when no arguments or no term were supplied. The literal key must match the
        // one written in newInstance.
        var term: String? = null
        arguments?.apply {
            term = getString("GLOSSARY_TERM_URN")
            isZoomEnabled = getBoolean(ZOOM_ENABLED_KEY)
        }
        // The zoom flag and the font listener are set before loadGlossary fills the view.
        rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)
                ?.setIsZoomEnabled(isZoomEnabled)
        rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)
                ?.setFontUpdateListener(this@GlossaryFragment)
        // Items are loaded before the scroll so that scrollToGlossary can find the term. A null or
        // empty term skips the scroll.
        loadGlossary()
        term?.let {
            if (it.isNotEmpty()) {
                rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)
                        ?.scrollToGlossary(it)
            }
        }
        rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)
                ?.setThemeMode(toThemeMode(DataManager.currentTheme))
        // Sends the elapsed milliseconds as a string: a setup that took 35 ms sends "35".
        AnalyticsHelper.sendScreenTrackingView(
                (Calendar.getInstance().timeInMillis - openedAtMillis).toString(),
                "Glossary",
                "Glossary view"
        )
        AnalyticsEvents.trackScreenView("Glossary")
        applyScale()
        applyFont()
        scheduleCharacterCase()
        applyLineSpacing()
        // The theme is applied a second time here, after scale, font, case and spacing, and both
        // calls read DataManager.currentTheme.
        applyTheme(DataManager.currentTheme)
        return rootView
    }


    /**
     * 2 gives 4, 3 gives 5, and every other theme value gives 1.
     */
    private fun toThemeMode(currentTheme: Int): Int = when (currentTheme) {
        2 -> 4
        3 -> 5
        else -> 1
    }

    /**
     * Does nothing before onCreateView has run or if the layout has no adaGlossaryView.
     */
    fun applyTheme(currentTheme: Int) {
        rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)
                ?.setThemeMode(toThemeMode(currentTheme))
    }

    /**
     * Does nothing when AppUtil returns no response for the current product. A container display
     * of exactly "part" passes the containers to setGlossary, while any other value, including
     * null, shows the flat item list through setGlossaryItems.
     */
    fun loadGlossary() {
        val glossaryPart: GlossaryResponse? = AppUtil.getGlossaryResponse(DataManager.productId)
        if (glossaryPart != null && "part" == glossaryPart.glossarycontainerdisplay) {
            rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)
                    ?.setGlossary(
                            this@GlossaryFragment,
                            AppUtil.getGlossaryItems(glossaryPart),
                            glossaryPart.containers,
                            glossaryPart.glossarycontainerdisplay,
                            false,
                            this@GlossaryFragment
                    )
        } else if (glossaryPart != null) {
            rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)
                    ?.setGlossaryItems(
                            this@GlossaryFragment,
                            AppUtil.getGlossaryItems(glossaryPart),
                            false,
                            this@GlossaryFragment
                    )
        }
    }

    /**
     * Reloads the items for the current product instead of reading them from the view, then finds
     * the one whose id equals glossaryId by linear search. An unknown id leaves the view
     * unchanged.
     */
    fun showGlossaryItem(glossaryId: String) {
        val items: ArrayList<GlossaryItem> =
                AppUtil.getGlossaryItems(AppUtil.getGlossaryResponse(DataManager.productId))
        val item = findItem(items, glossaryId)
        if (item != null) {
            // The view is refreshed first, and then it searches for the item's title content and
            // scrolls to that item.
            rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)?.notifyDataChanged()
            rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)
                    ?.searchAndScroll(item.title?.content, item)
        }
    }

    /**
     * Called once a glossary scroll completes; reports the first visible item's URN to the
     * reader listener.
     */
    override fun onGlossaryScrollCompleted() {
        // Returns when the root is not itself an AdaGlossaryViewV2.
        val glossaryView = rootView as? AdaGlossaryViewV2 ?: return
        // An empty URN is treated like a missing one, so nothing is reported.
        val visibleUrn = glossaryView.getFirstVisibleItemUrnForRecyclerView().ifEmpty { null } ?: return
        readerViewListener?.onPageScrollPositionUpdate(visibleUrn)
    }

    override fun onClick() {
        readerViewListener?.onPageClicked(null)
    }

    override fun onItemTapped(glossaryItem: GlossaryItem?) {

    }

    fun applyFont() {
        rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)
                ?.setFont(DataManager.fontOptions)
    }

    fun scheduleCharacterCase() {
        // Posted to the view's message queue; applyCharacterCase then reads DataManager.fontCharacterCase.
        rootView?.post { applyCharacterCase(this@GlossaryFragment) }
    }

    fun applyLineSpacing() {
        rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)
                ?.setLineSpacing(DataManager.fontLineSpace.toFloat())
    }

    /**
     * Indexed by DataManager.fontScale, so the valid levels are 0 to 10: level 0 gives 0f and
     * level 10 gives 2f. Any other index throws.
     */
    private val scaleValues = floatArrayOf(
            0f,
            0.2f,
            0.4f,
            0.6f,
            0.8f,
            1f,
            1.2f,
            1.4f,
            1.6f,
            1.8f,
            2f
    )

    fun applyScale() {
        rootView?.findViewById<AdaGlossaryViewV2>(R.id.adaGlossaryView)
                ?.setScaleValue(scaleValues[DataManager.fontScale])
    }

    /**
     * Scrolls to the matching entry at offset 0, but only when the root is an AdaGlossaryViewV2.
     */
    override fun navigateToLocation(locationIdentifier: String) {
        (rootView as? AdaGlossaryViewV2)?.scrollToGlossaryWithOffset(locationIdentifier, 0)
    }

    override fun onScrollUp() {
        readerViewListener?.onPageScrollUp(null)
    }

    override fun onScrollDown() {
        readerViewListener?.onPageScrollDown(null)
    }

    companion object {
        private const val ZOOM_ENABLED_KEY = "isZoomInOutEnabled"


        /**
         * glossaryTermUrn may be null, in which case onCreateView skips the initial scroll.
         */
        fun newInstance(glossaryTermUrn: String?, isZoomEnabled: Boolean): GlossaryFragment =
                GlossaryFragment().apply {
                    arguments =
                            Bundle().apply {
                                putString("GLOSSARY_TERM_URN", glossaryTermUrn)
                                putBoolean(ZOOM_ENABLED_KEY, isZoomEnabled)
                            }
                }

        /**
         * Reads DataManager.fontCharacterCase when the posted task runs. Exactly 1 enables
         * character case, and any other value disables it.
         */
        private fun applyCharacterCase(glossaryFragment: GlossaryFragment) {

            val fragmentCiteGlossaryViewBinding: View? =
                    glossaryFragment.rootView?.findViewById(R.id.adaGlossaryView)
            val adaGlossaryView: AdaGlossaryViewV2? =
                    fragmentCiteGlossaryViewBinding as AdaGlossaryViewV2?
            if (DataManager.fontCharacterCase == 1) {
                adaGlossaryView?.setCharacterCase(true)
            } else {
                adaGlossaryView?.setCharacterCase(false)
            }
        }
    }
}
