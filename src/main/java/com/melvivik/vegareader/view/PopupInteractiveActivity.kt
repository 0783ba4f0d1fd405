/*
 * Shows a set of reader pages in a popup activity and hands a tapped link's page URN back to the
 * caller as the result. A caller builds the intent with createIntent or createIntentWithElements.
 * onCreate styles a CiteReaderView, registers this activity as its link and page handler, loads
 * the pages (with elements when provided) and places the view in the popup frame. The reader view
 * and elements live in the companion, so every instance shares them, and onDestroy clears the view
 * only when this instance created it. Each rendered page takes its theme from DataManager.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.binding3.LayoutPopupBinding
import app.design.DesignVariant
import app.model3.SearchInfo
import app.reader.callbacks.LinkHandler
import app.reader.callbacks.PageEventListener
import cite.reader.CiteReaderView
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage

class PopupInteractiveActivity : AppCompatActivity(), LinkHandler, PageEventListener {
    private lateinit var binding: LayoutPopupBinding
    /**
     * The caller receives the link target under the PageUrn extra together with RESULT_OK.
     */
    override fun onLinkOpened(pageUrn: String?) {
        val intent = Intent()
        intent.putExtra("PageUrn", pageUrn)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bound views are the ones shown: the reader and the close button live in them.
        binding = LayoutPopupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        popupView = CiteReaderView(this)
        popupView!!.applyDesignStyle(
            DesignVariant.DESIGN_2,
            HighlightConfig(
                HighlightConfig.HighlightType.V3,
                HighlightConfig.NoteType.InvertedTriangle
            )
        )

        popupView?.apply {
            setIsFromPopup(true)
            setPopupHandler(this@PopupInteractiveActivity)
            setPageHandler(this@PopupInteractiveActivity)

        }

        val citReader = popupView
        val book = CITBook().apply { setId("") }
        val citePages: ArrayList<CITBookPage>? = intent?.getParcelableArrayListExtra("CITE_PAGES")
        val bundle = intent.getBundleExtra("KEY_BUNDLE")
        elements = bundle?.getParcelableArrayList("KEY_ELEMENT_LIST")

        // With elements but no pages nothing is loaded; without elements, pages alone go through
        // loadBook. Both paths start at page index 0.
        if (elements != null) {
            if (citePages != null) {
                citReader?.loadBookWithElements(book, elements!!, citePages, 0)
            }
        } else if (citePages != null) {
            citReader?.loadBook(book, citePages, 0)
        }


        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        popupView?.layoutParams = layoutParams

        // Clearing first keeps the frame holding only this reader view.
        binding.popupFrame.removeAllViews()
        binding.popupFrame.addView(popupView)

        binding.closeButton.setOnClickListener { closeOnClick(this, it)}
    }

    override fun onDestroy() {
        super.onDestroy()
        // Identity is compared with this instance, so destroying one popup does not null a view
        // that another popup has since created.
        if (popupView?.context === this) {
            popupView = null
        }
    }

    companion object {
        private var popupView: CiteReaderView? = null
        private var elements: List<Element>? = null

        private fun closeOnClick(activity: PopupInteractiveActivity, view: View) {
            activity.finish()
        }

        fun createIntent(context: Context?, citePages: ArrayList<CITBookPage>?): Intent? {
            var intent: Intent? = null
            // Returns null when either argument is null, so callers must check before starting the
            // activity.
            if (context != null && citePages != null) {
                intent = Intent(context, PopupInteractiveActivity::class.java)
                intent.putParcelableArrayListExtra("CITE_PAGES", citePages)
            }
            return intent
        }


        fun createIntentWithElements(
            context: Context?,
            citePages: ArrayList<CITBookPage>?,
            elements: ArrayList<Element>?
        ): Intent? {
            var intent: Intent? = null
            if (context != null && citePages != null) {
                intent = Intent(context, PopupInteractiveActivity::class.java)
                intent.putParcelableArrayListExtra("CITE_PAGES", citePages)
                // Elements travel in a nested bundle under KEY_BUNDLE and may be null, in which
                // case onCreate treats them as absent.
                val bundle = Bundle()
                bundle.putParcelableArrayList("KEY_ELEMENT_LIST", elements)
                intent.putExtra("KEY_BUNDLE", bundle)
            }
            return intent
        }
    }

    /**
     * The page callbacks from here on do nothing in this activity; only onPageRendered acts.
     */
    override fun onPageClicked() {
    }

    override fun onPageNumberScrolled(searchInfo: SearchInfo?) {
    }

    override fun onPageNumberViewed(pagenumber: String?) {
    }

    override fun onPageRendered(page: CITBookPage?) {
        // Themes 1 to 3 pass through unchanged and any other value maps to 0; for example,
        // currentTheme 7 gives themeMode 0.
        when (DataManager.currentTheme) {
            1 -> popupView?.themeMode = 1
            2 -> popupView?.themeMode = 2
            3 -> popupView?.themeMode = 3
            else -> popupView?.themeMode = 0
        }
    }

    override fun onPageTapped() {
    }

    override fun onPageChange(pageIndex: Int) {
    }

    override fun onPageNotExists(page: CITBookPage?) {
    }
}
