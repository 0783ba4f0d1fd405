/*
 * Shows the footnotes of one page in an AdaFootnoteView and passes the view's clicks, scrolls and
 * font-size changes on to listeners that the host supplies. newInstance stores the file URN and
 * the zoom flag in the arguments. onCreateView inflates the layout, reads those arguments and
 * pushes the current DataManager scale, font, character case, line spacing and theme into the
 * view. onViewCreated then parses the footnote JSON and hands the items and containers to the
 * view. The public apply methods read DataManager again each time, so the host can call them after
 * a setting changes.
 */
package reader.notes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.book.ZoomNavigationCallback
import chatbot.listeners.ZoomStateListener
import com.google.gson.Gson
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.AppUtil
import com.dratetia.ada.footnoteview.model.FootnoteResponse
import com.dratetia.ada.footnoteview.widget.AdaFootnoteView
import app.logging.PinchZoomDetector.FontSizeListener

class FootnoteFragment : Fragment(), AdaFootnoteView.FootnoteActionListener, ZoomNavigationCallback,
        FontSizeListener {

    /**
     * Read from the arguments in onCreateView and passed to AppUtil.readFileText in onViewCreated.
     */
    private var pageUrn: String? = null
    private var rootView: View? = null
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
        rootView = inflater.inflate(R.layout.fragment_footnotes, container, false)

        // The arguments must be read here, before onViewCreated, which needs both pageUrn and
        // isZoomEnabled.
        arguments?.apply {
            pageUrn = getString(PAGE_URN_KEY)
            isZoomEnabled = getBoolean(ZOOM_ENABLED_KEY)
        }
        applyScale()
        applyFont()
        scheduleCharacterCase()
        applyLineSpacing()
        applyTheme(DataManager.currentTheme)
        return rootView
    }


    /**
     * Maps the app theme to the view's mode: 2 gives 4, 3 gives 5, and every other value, such as
     * 0 or 1, gives 1.
     */
    private fun toThemeMode(currentTheme: Int): Int = when (currentTheme) {
        2 -> 4
        3 -> 5
        else -> 1
    }

    /**
     * Does nothing before onCreateView has run or if the layout has no adaFootnoteView.
     */
    fun applyTheme(currentTheme: Int) {
        rootView?.findViewById<AdaFootnoteView>(R.id.adaFootnoteView)
                ?.setThemeMode(toThemeMode(currentTheme))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // pageUrn must have been supplied through newInstance, because the !! throws when it is
        // null.
        val jsonString = AppUtil.readFileText(pageUrn!!)
        val footnoteResponse =
                Gson().fromJson(jsonString, FootnoteResponse::class.java)
        // If the file text is null, or reading items throws (for example when parsing produced no
        // object), the list falls back to empty.
        val footnoteItems: ArrayList<FootnoteResponse.Items> =
                jsonString?.let {
                    (try {
                        footnoteResponse.items
                    } catch (e: Exception) {
                        ArrayList<FootnoteResponse.Items>()
                    }) as ArrayList<FootnoteResponse.Items>
                } ?: ArrayList()
        val footnoteView: AdaFootnoteView? = rootView?.findViewById(R.id.adaFootnoteView)
        footnoteView?.setFontUpdateListener(this@FootnoteFragment)
        footnoteView?.setIsZoomEnabled(isZoomEnabled)
        // initFootnotes runs only when parsing produced a response, and the fragment is passed as
        // the view's action listener.
        footnoteResponse?.let {
            footnoteView?.initFootnotes(
                    footnoteItems,
                    it.containers,
                    it.footnotecontainerdisplay,
                    this@FootnoteFragment
            )
        }
        rootView?.findViewById<AdaFootnoteView>(R.id.adaFootnoteView)
                ?.setThemeMode(toThemeMode(DataManager.currentTheme))
    }

    fun applyFont() {
        val fragmentFootnotesBinding: View? = rootView?.findViewById(R.id.adaFootnoteView)
        val adaFootnoteView: AdaFootnoteView? = fragmentFootnotesBinding as AdaFootnoteView?
        adaFootnoteView?.setFont(DataManager.fontOptions)
    }

    fun scheduleCharacterCase() {
        // Posted to the view's message queue; applyCharacterCase then reads DataManager.fontCharacterCase.
        rootView?.post { applyCharacterCase(this@FootnoteFragment) }
    }

    fun applyLineSpacing() {
        val fragmentFootnotesBinding: View? = rootView?.findViewById(R.id.adaFootnoteView)
        val adaFootnoteView: AdaFootnoteView? = fragmentFootnotesBinding as AdaFootnoteView?
        adaFootnoteView?.setLineSpacing(DataManager.fontLineSpace.toFloat())
    }

    /**
     * Indexed by DataManager.fontScale, so the valid levels are 0 to 10 in steps of 0.2: level 5
     * gives 1f and level 7 gives 1.4f. Any other index throws.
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
        rootView?.findViewById<View>(R.id.adaFootnoteView)
                ?.let { it as AdaFootnoteView }
                ?.setScaleValue(scaleValues[DataManager.fontScale])
    }

    override fun onClick() {
        readerViewListener?.onPageClicked(null)
    }

    override fun reportScrollPosition() {
        // Returns without reporting when the root is not itself an AdaFootnoteView or when no item
        // URN is visible.
        val footnoteView = rootView as? AdaFootnoteView ?: return
        val currentUrn = footnoteView.getFirstVisibleItemUrn() ?: return
        readerViewListener?.onPageScrollPositionUpdate(currentUrn)
    }

    override fun onScrollUp() {
        readerViewListener?.onPageScrollUp(null)
    }

    override fun onScrollDown() {
        readerViewListener?.onPageScrollDown(null)
    }

    /**
     * Scrolls to the matching footnote at offset 0, but only when the root is an AdaFootnoteView.
     */
    override fun navigateToLocation(locationIdentifier: String) {
        (rootView as? AdaFootnoteView)?.scrollToFootnoteWithOffset(locationIdentifier, 0)
    }

    companion object {
        private const val PAGE_URN_KEY = "pageUrn"

        private const val ZOOM_ENABLED_KEY = "isZoomInOutEnabled"


        /**
         * Both keys written here are read back in onCreateView. A fragment created without this
         * factory has a null pageUrn.
         */
        fun newInstance(urn: String, isZoomEnabled: Boolean): FootnoteFragment =
                FootnoteFragment().apply {
                    arguments = Bundle().apply {
                        putString(PAGE_URN_KEY, urn)
                        putBoolean(ZOOM_ENABLED_KEY, isZoomEnabled)
                    }
                }

        /**
         * Reads DataManager.fontCharacterCase when the posted task runs. Exactly 1 enables
         * character case, and any other value disables it.
         */
        private fun applyCharacterCase(footnoteFragment: FootnoteFragment) {

            val fragmentFootnotesBinding: View? =
                    footnoteFragment.rootView?.findViewById(R.id.adaFootnoteView)
            val adaFootnoteView: AdaFootnoteView? = fragmentFootnotesBinding as AdaFootnoteView?
            if (DataManager.fontCharacterCase == 1) {
                adaFootnoteView?.setCharacterCase(true)
            } else {
                adaFootnoteView?.setCharacterCase(false)
            }
        }
    }
}
