/*
 * Binds an aside sidebar element into a row that shows either a styled content block or a single
 * border line. create inflates the layout into a container, init looks up the child views once,
 * and bindElement stores each element and picks content or border mode from its className. It then
 * sets margins and heights, and styles or strips the show/hide parent. bindAnnotation reads the
 * stored element afterwards to decide on a page number. The highlight, selection, filter and
 * spacing hooks do nothing, and isSelectable reports false.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.DivAsideSideBarElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import app.content.view.CiteLogger
import app.model3.CitPageNumber
import java.util.Locale

/**
 * The constructor is private, so instances come only from create.
 */
class AsideElementSideBarViewHolder private constructor(view: View) :
    ElementViewHolder(view) {
    private val context: Context
    /**
     * Each child view is looked up by id once in init and may be null; every use is null-checked,
     * so a layout lacking an id just skips the steps for that view.
     */
    private val rootView: LinearLayout?
    private val linearView: LinearLayout?
    private val pageNumberView: MathMlTextView?
    private val showHideParent: LinearLayout?
    private val borderView: View?
    private val flashcardIconContainer: RelativeLayout?
    private val socialPostIconContainer: RelativeLayout?
    private var element: Element? = null

    /**
     * Reset bottom margin to zero
     */
    private fun resetBottomMargin(view: View) {
        // The cast throws ClassCastException if the parent gives params without margins; inside
        // bindElement that is caught and logged, and the rest of its try block is skipped.
        val params = view.layoutParams as MarginLayoutParams
        params.bottomMargin = 0
    }

    init {
        context = view.context
        rootView = view.findViewById(R.id.root_view)
        linearView = view.findViewById(R.id.linear_view)
        pageNumberView = view.findViewById(R.id.tv_page_number)
        showHideParent = view.findViewById(R.id.showhide_parent)
        borderView = view.findViewById(R.id.border_view)
        flashcardIconContainer =
            view.findViewById(R.id.frameFlashcardIconContainer)
        socialPostIconContainer =
            view.findViewById(R.id.relSocialPostIconContainer)
    }

    /**
     * Picks one of two margin dimensions by case-insensitive substring tests: if none of the five
     * names appears in className, the sidebar top/bottom margin is used, otherwise the
     * aside_activity02 margin. For example, asideSidebarFeatureBorderBottom contains the fourth
     * name and gets the aside_activity02 value.
     */
    private fun applyBottomMargin(showHideParent: View, element: Element) {
        val params = showHideParent.layoutParams as MarginLayoutParams
        if (!element.className.contains("asideActivity05BorderBottom", true) && !element.className.contains(
                "asideActivityBorderBottom",
                true
            ) && !element.className.contains("asideActivity04BorderBottom", true) && !element.className.contains(
                "asideSidebarFeatureBorderBottom",
                true
            ) && !element.className.contains("asideSidebarFeature03BorderBottom", true)
        ) {
            params.bottomMargin = context.resources
                .getDimensionPixelSize(R.dimen.cite_sidebar_top_bottom_margin)
        } else {
            params.bottomMargin = context.resources
                .getDimensionPixelSize(R.dimen.aside_activity02_bottom_bottom_margin)
        }
    }

    override fun addHighlight(highlight: CITHighlight) {
    }

    override fun showTopHighlight(flashcard: CITHighlight) {

    }

    override fun showBottomHighlight(socialPost: CITHighlight) {

    }

    override fun getLayoutType(): Int {
        return 0
    }

    override fun clearState() {

    }

    override fun setFilter(highlightText: String) {

    }

    override fun removeHighlight(highlight: CITHighlight) {

    }

    /**
     * The page number shows only after bindElement stored an element flagged inline; before any
     * bind, or for a block element, it stays hidden.
     */
    override fun bindAnnotation(citPageNumber: CitPageNumber) {
        if (element == null || !element!!.isInline) {
            pageNumberView?.visibility = View.GONE
        } else {
            applyCitPageNumber(element?.label2, element?.tags, citPageNumber, pageNumberView)
        }
    }

    override fun applyCharacterCase() {

    }

    override fun selectElement(selectionColor: Int): HighlightInfo? {
        return null
    }

    override fun getElement(): Element? {
        return element
    }

    override fun isSelectable(): Boolean {
        return false
    }

    override fun drawHighlight(
        lastResourceId: String?,
        selectionColor: Int,
        startOffset: Int,
        endOffset: Int
    ): View? {
        return null
    }

    override fun applyLineSpacing() {

    }

    public override fun bindElement(
        divChildElement: Element,
        enableAnnotation: Boolean,
        scaleValue: Float,
        isFromSenseOfPlace: Boolean,
        isAllCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        // Stored before any styling so getElement and bindAnnotation see the new element even if a
        // margin cast later throws.
        element = divChildElement
        // Hidden on every bind because holders are reused; bindAnnotation may show it again.
        pageNumberView?.visibility = View.GONE
        try {
            // Only a DivAsideSideBarElement with a non-empty tagName gets content or border
            // styling; any other element goes straight to the credit and border check below.
            if (!TextUtils.isEmpty(divChildElement.tagName) && divChildElement is DivAsideSideBarElement) {
                if (null != rootView) {
                    rootView.visibility = View.VISIBLE
                }
                if (showHideParent != null) {
                    // Cleared first so a reused holder does not keep the previous element's
                    // margin; the branches below set it again where needed.
                    resetBottomMargin(showHideParent)
                }
                // The className must contain one of these four names,
                // ignoring case. Matches render as a border line only, with linearView hidden.
                if (divChildElement.className.contains(
                        "asideSidebar04BorderBottom",
                        true
                    ) || divChildElement.className.contains(
                        "asideActivityBorderBottom",
                        true
                    ) || divChildElement.className.contains(
                        "asideActivity05BorderBottom",
                        true
                    ) || divChildElement.className.contains("asideSidebarFeature03BorderBottom", true)
                ) {
                    if (null != linearView) {
                        linearView.visibility = View.GONE
                    }
                    if (null != borderView) {
                        // Here the literal must contain the className, ignoring case, so exactly
                        // asideActivity05BorderBottom or asideSidebarFeature03BorderBottom gets
                        // the taller border, while asideActivityBorderBottom keeps the layout's
                        // height.
                        if ("asideActivity05BorderBottom".contains(
                                divChildElement.className,
                                true
                            ) || "asideSidebarFeature03BorderBottom".contains(divChildElement.className, true)
                        ) {
                            val layoutParams = borderView.layoutParams
                                ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                            layoutParams.height =
                                context.resources.getDimensionPixelSize(R.dimen.aside_activity05_border_view_height)
                            borderView.layoutParams = layoutParams
                        }
                        borderView.visibility = View.VISIBLE
                        // The style key is the upper-cased tagName, a dot and the className: tag
                        // div with class asideActivityBorderBottom gives
                        // DIV.asideActivityBorderBottom, upper-cased in the device locale.
                        applyElementStyle(
                            borderView,
                            divChildElement.tagName.uppercase(Locale.getDefault()) + "." + divChildElement.className
                        )
                        // A visible element gets a bottom margin under the border line; a hidden
                        // one keeps showHideParent's margin at zero.
                        if (divChildElement.isVisible) {
                            if (showHideParent != null) {
                                applyBottomMargin(showHideParent, divChildElement)
                            }
                        } else {
                            if (showHideParent != null) {
                                resetBottomMargin(showHideParent)
                            }
                        }
                    }
                } else {
                    if (null != linearView) {
                        applyElementStyle(linearView, divChildElement)
                        linearView.visibility = View.VISIBLE
                        // Exact, case-sensitive equality. Neither name is in the four-name list
                        // above, so both arrive here and applyBottomMargin gives them the
                        // aside_activity02 margin; any other className gets zero.
                        if (divChildElement.className == "asideActivity04BorderBottom" ||
                            divChildElement.className == "asideSidebarFeatureBorderBottom"
                        ) {
                            applyBottomMargin(linearView, divChildElement)
                        } else {
                            resetBottomMargin(linearView)
                        }
                    }
                    if (null != borderView) {
                        borderView.visibility = View.GONE
                    }
                }
            }
            // With no credit and no border, showHideParent loses its background and padding, and
            // the two listed class names also get the aside_activity02 dimension as a fixed
            // height; otherwise bindElementStyle styles it.
            if (element?.credit == null && !divChildElement.isBordered) {
                if (showHideParent != null) {
                    if ("asideActivity04BorderBottom" == divChildElement.className
                        || "asideSidebarFeatureBorderBottom" == divChildElement.className
                    ) {
                        val layoutParams = showHideParent.layoutParams
                            ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                        layoutParams.height = showHideParent.context.resources.getDimensionPixelSize(
                            R.dimen.aside_activity02_bottom_bottom_margin
                        )
                        showHideParent.layoutParams = layoutParams
                    }
                    showHideParent.background = null
                    showHideParent.setPadding(0, 0, 0, 0)
                }
            } else {
                bindElementStyle(showHideParent, element)
            }
        } catch (e: ClassCastException) {
            CiteLogger.logThrowable("AsideElementSideBarViewHolder", "Exception", e)
        }
        // Emptied on every bind so a reused row shows no icons from the previous element.
        if (flashcardIconContainer != null) {
            flashcardIconContainer.removeAllViews()
        }
        if (socialPostIconContainer != null) {
            socialPostIconContainer.removeAllViews()
        }
    }

    override fun hideHighlights() {

    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): AsideElementSideBarViewHolder {
            // inflate with a non-null root attaches the layout and returns that root, so the
            // holder's view is the container from createContainer and init searches inside it.
            return AsideElementSideBarViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.aside_bar_layout,
                        ElementViewHolder.createContainer(parent)
                    )
            )
        }
    }
}
