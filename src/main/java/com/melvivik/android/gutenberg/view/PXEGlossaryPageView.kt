/*
 * Frame layout that hosts one AdaGlossaryViewV2, built in init from the given items and theme
 * name. Public setters forward font, size, line spacing, case and theme to that child, and each
 * first checks that child 0 exists and is a glossary view. Scroll and click callbacks from the
 * glossary are relayed to bookConfiguration.readerViewListener when it is set.
 * scrollToGlossaryItem scrolls by id and then searches by the matching item's title.
 */
package com.melvivik.android.gutenberg.view

import android.content.Context
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import com.melvivik.android.gutenberg.R
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.widget.AdaGlossaryViewV2
import app.logging.PinchZoomDetector.PinchZoomListener
import glossary.listener.GlossaryItemListener

/**
 * The pinch-zoom and item-tap callbacks below are empty, so those events stop here.
 */
class PXEGlossaryPageView(
    context: Context,
    val bookConfiguration: BookConfiguration,
    glossaryItems: ArrayList<GlossaryItem>,
    currentTheme: String
) : FrameLayout(context), GlossaryItemListener, AdaGlossaryViewV2.GlossaryActionListener, PinchZoomListener {
    var zoomListener: PinchZoomListener? = null

    /**
     * Creates the glossary view and adds it to this layout.
     *
     */
    private fun initView(listData: ArrayList<GlossaryItem>, currentTheme: String) {
        this.glossaryItems = listData
        val glossaryPageView = AdaGlossaryViewV2(context)
        glossaryPageView.setGlossaryItems(this, listData, true,this)
        glossaryPageView.setThemeMode(getCurrentThemeValue(currentTheme))
        // The margin is applied before the glossary view is added to this layout.
        addGlossaryPageTopMargin(glossaryPageView)
        this@PXEGlossaryPageView.addView(glossaryPageView)
    }


    var glossaryItems: ArrayList<GlossaryItem>? = glossaryItems

    /**
     * Added top margin only on handsets for glossary.
     */
    private fun addGlossaryPageTopMargin(glossaryPageView: AdaGlossaryViewV2) {
        // is_tablet is a boolean resource, so the margin depends on which resource set is active.
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        if (!isTablet) {
            if (glossaryPageView.childCount > 0 && glossaryPageView.getChildAt(0) != null) {
                // Inside a FrameLayout subclass, LayoutParams means FrameLayout.LayoutParams, so
                // the cast succeeds only if the glossary's first child uses that type.
                val params = glossaryPageView.getChildAt(0).layoutParams as LayoutParams
                // getDimension returns pixels as a float, and toInt truncates it; for example,
                // 24.75 becomes 24.
                params.topMargin = resources.getDimension(R.dimen.vr_page_margin_top).toInt()
                glossaryPageView.getChildAt(0).layoutParams = params
                // requestLayout makes the changed margin take effect on the next layout pass.
                glossaryPageView.getChildAt(0).requestLayout()
            }
        }
    }

    /**
     * Maps the theme name to the theme mode of the glossary view.
     *
     * @param currentThemeString current theme string.
     * @return theme mode integer value.
     */
    private fun getCurrentThemeValue(currentThemeString: String): Int {
        val zoomLevel: Int
        // Maps theme names to mode numbers: for example "night" gives 5 and "sepia" gives 4. Any
        // unknown name falls back to 1, the same as "default".
        zoomLevel = when (currentThemeString) {
            "default" -> 1
            "night" -> 5
            "sepia" -> 4
            else -> 1
        }
        return zoomLevel
    }
    /********************* GlossaryItemListener Implementation  */
    override fun onScrollUp() {
        if (bookConfiguration.readerViewListener != null) {
            // Both scroll directions report 0f.
            bookConfiguration.readerViewListener!!.onYScaleChanged(0f)
        }
    }

    override fun onScrollDown() {
        if (bookConfiguration.readerViewListener != null) {
            bookConfiguration.readerViewListener!!.onYScaleChanged(0f)
        }
    }

    override fun onClick() {
        /**
         * Perform Click on PXE Glossary
         */
        if (bookConfiguration.readerViewListener != null) {
            // The glossary click is passed on as a page click with no argument.
            bookConfiguration.readerViewListener!!.onPageClicked(null)
        }
    }

    override fun onGlossaryScrollCompleted() {}
    fun scrollToGlossaryItem(scrollToGlossaryItem: String) {
        // Nothing happens unless the first child is the glossary view created in initView.
        if (getChildCount() > 0 && (getChildAt(0) != null) && (getChildAt(0) is AdaGlossaryViewV2)) {
            (getChildAt(0) as AdaGlossaryViewV2).scrollToGlossary(scrollToGlossaryItem)
            if (glossaryItems != null) {
                val glossaryList = glossaryItems
                if (glossaryList != null) {
                    for (item in glossaryList) {
                        // Only the first item whose id matches triggers a title search, and a
                        // title with null content passes null on.
                        if (scrollToGlossaryItem == item.id) {
                            (getChildAt(0) as AdaGlossaryViewV2).searchAndScroll(item.title?.content, item)
                            break
                        }
                    }
                }
            }
        }
    }

    override fun onItemTapped(item: GlossaryItem?) {
    }

    /**
     * Providing font options to adaglosssary.
     *
     * @param font font option value.
     */
    fun setFontOptions(font: Int) {
        if (getChildCount() > 0 && (getChildAt(0) != null) && (getChildAt(0) is AdaGlossaryViewV2)) {
            (getChildAt(0) as AdaGlossaryViewV2).setFont(font)
        }
    }

    /**
     * Providing font size to adaglosssary.
     *
     * @param size scale value.
     */
    fun setFontSize(size: Float) {
        if (getChildCount() > 0 && (getChildAt(0) != null) && (getChildAt(0) is AdaGlossaryViewV2)) {
            (getChildAt(0) as AdaGlossaryViewV2).setScaleValue(size)
        }
    }

    /**
     * Providing font spacing to adaglossary.
     *
     * @param spaceSize line space integer.
     */
    fun setFontLineSpace(spaceSize: Int) {
        if (getChildCount() > 0 && (getChildAt(0) != null) && (getChildAt(0) is AdaGlossaryViewV2)) {
            (getChildAt(0) as AdaGlossaryViewV2).setLineSpacing(spaceSize.toFloat())
        }
    }

    /**
     * Providing font case to adaglossary.
     *
     * @param isCaps isCaps integer value.
     */
    fun setFontCharacterCase(isCaps: Int) {
        if (getChildCount() > 0 && (getChildAt(0) != null) && (getChildAt(0) is AdaGlossaryViewV2)) {
            // Only 1 selects capitals; 0 or any other value turns them off.
            if (isCaps == 1) {
                (getChildAt(0) as AdaGlossaryViewV2).setCharacterCase(true)
            } else {
                (getChildAt(0) as AdaGlossaryViewV2).setCharacterCase(false)
            }
        }
    }

    /**
     * Setting the current theme mode to adaglossary.
     *
     * @param currentTheme as a current theme string value.
     */
    fun setThemeMode(currentTheme: String) {
        if (getChildCount() > 0 && (getChildAt(0) != null) && (getChildAt(0) is AdaGlossaryViewV2)) {
            (getChildAt(0) as AdaGlossaryViewV2).setThemeMode(getCurrentThemeValue(currentTheme))
        }
    }

    override fun onPinchZoomDetectedAda(detector: ScaleGestureDetector) {
    }

    init {
        // Property initializers and init blocks run in source order, so this runs after
        // glossaryItems and zoomListener have been initialized.
        initView(glossaryItems,currentTheme)
    }
}
