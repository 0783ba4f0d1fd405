/*
 * Displays a decorative border strip for aside, sidebar, tactic-box and activity elements, and an
 * optional citation page number. The holder is inflated from aside_worked_layout, and bindElement
 * drives the work: it stores the element, hides the border and page number, then sizes the border
 * from the element's class name. It then applies the parent, border and wrapper styles and empties
 * both icon containers. bindAnnotation reads the stored element, so it only has data to show after
 * bindElement has run. The selection and highlight overrides return null or false or do nothing,
 * so these elements never join text selection or highlighting.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.model3.CitPageNumber
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import java.util.Locale

class AsideWorkedViewHolder private constructor(view: View) : ElementViewHolder(view) {

    companion object FACTORY {
        @JvmStatic
        fun create(parent: ViewGroup): AsideWorkedViewHolder {
            // When the container is non-null, inflate attaches the layout to it and returns the
            // container itself, so the holder wraps the container rather than the bare layout
            // root.
            val container = createContainer(parent)
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.aside_worked_layout, container)
            return AsideWorkedViewHolder(view)
        }
    }

    private val context: Context = view.context
    private var element: Element? = null


    /**
     * Each view lookup is nullable because findViewById returns null when the layout lacks that
     * id; every later use goes through a safe call.
     */
    private val borderView: View? = view.findViewById(R.id.border_view)
    private val linearView: LinearLayout? = view.findViewById(R.id.linear_view)

    private val rootView: LinearLayout? = view.findViewById(R.id.root_view)
    private val pageNumberView: MathMlTextView? = view.findViewById(R.id.tv_page_number)
    private val showHideParent: LinearLayout? = view.findViewById(R.id.showhide_parent)
    private val flashcardIconContainer: RelativeLayout? =
        view.findViewById(R.id.frameFlashcardIconContainer)
    private val socialPostIconContainer: RelativeLayout? =
        view.findViewById(R.id.relSocialPostIconContainer)

    override fun clearState() {
    }

    override fun applyCharacterCase() {
    }

    override fun selectElement(selectionColor: Int): HighlightInfo? {
        return null
    }

    override fun drawHighlight(
        lastResourceId: String?,
        selectionColor: Int,
        startOffset: Int,
        endOffset: Int
    ): View? {
        return null
    }

    override fun addHighlight(highlight: CITHighlight?) {
    }

    override fun isSelectable(): Boolean {
        return false
    }

    override fun setFilter(highlightText: String?) {
    }

    override fun getLayoutType(): Int {
        return 0
    }

    override fun applyLineSpacing() {
    }

    override fun showTopHighlight(highlight: CITHighlight?) {
    }

    override fun removeHighlight(socialPost: CITHighlight?) {}
    override fun showBottomHighlight(highlight: CITHighlight?) {}

    override fun getElement(): Element? {
        return element
    }

    override fun bindAnnotation(citPageNumber: CitPageNumber?) {
        // Comparing with true treats a null element the same as a non-inline one, so the page
        // number is hidden in both cases.
        if (element?.isInline() == true) {
            applyCitPageNumber(
                element?.label2,
                element?.tags,
                citPageNumber,
                pageNumberView
            )
        } else
            pageNumberView?.visibility = View.GONE

    }

    override fun hideHighlights() {

    }

    override fun bindElement(
        element: Element?,
        enableAnnotation: Boolean,
        scaleValue: Float,
        isFromSenseOfPlace: Boolean,
        isAllCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig,
    ) {
        // Kept so that getElement and a later bindAnnotation call see the element bound here.
        this.element = element


        // The border and page number are reset to GONE on every bind, so a rebound holder does not
        // keep the previous element's border; class names that match no branch below leave the
        // border hidden.
        borderView?.visibility = View.GONE


        pageNumberView?.visibility = View.GONE

        // The border height depends on the element's class name
        val className = element?.className
        // Matching ignores case and fails for a null className. For example,
        // "ASIDESIDEBAR01BORDERTOP" falls in this first group and gets
        // worked_top_border_view_height, while a bottom border such as
        // "asideTacticBoxBorderBottom" falls in the third group and gets
        // worked_border_view_height.
        if ("asideWorkedExample1BorderTop".equals(className, ignoreCase = true)
            || "asideWorkedExample2BorderTop".equals(className, ignoreCase = true)
            || "asideTacticBoxBorderTop".equals(className, ignoreCase = true)
            || "asideSidebar01BorderTop".equals(className, ignoreCase = true)
            || "asideSidebar02BorderTop".equals(className, ignoreCase = true)
            || "asideSidebar03BorderTop".equals(className, ignoreCase = true)
        ) {
            borderView?.visibility = View.VISIBLE
            borderView?.let {
                val layoutParams = it.layoutParams as ViewGroup.LayoutParams
                layoutParams.height =
                    context.resources.getDimensionPixelSize(R.dimen.worked_top_border_view_height)
                // Assigning layoutParams back to the view requests a new layout, so the changed
                // height actually takes effect; mutating the object alone would not.
                it.layoutParams = layoutParams
            }
        } else if ("divWorkedExample1TransBGborderTop".equals(className, ignoreCase = true)
            || "divWorkedExample2TransBGborderTop".equals(className, ignoreCase = true)
            || "divTacticBoxTransBGborderTop".equals(className, ignoreCase = true)
        ) {
            borderView?.visibility = View.VISIBLE
            borderView?.let {
                val layoutParams = it.layoutParams as ViewGroup.LayoutParams
                layoutParams.height =
                    context.resources.getDimensionPixelSize(R.dimen.worked_border_view_height)
                it.layoutParams = layoutParams
            }
        } else if ("asideWorkedExample1BorderBottom".equals(className, ignoreCase = true)
            || "asideWorkedExample2BorderBottom".equals(className, ignoreCase = true)
            || "asideSidebar01BorderBottom".equals(className, ignoreCase = true)
            || "asideSidebar02BorderBottom".equals(className, ignoreCase = true)
            || "asideSidebar03BorderBottom".equals(className, ignoreCase = true)
            || "asideTacticBoxBorderBottom".equals(className, ignoreCase = true)
            || "asideSidebarFeature04BorderTop".equals(className, ignoreCase = true)
            || "asideSidebarFeature05BorderTop".equals(className, ignoreCase = true)
            || "asideSidebarFeature05BorderBottom".equals(className, ignoreCase = true)
        ) {
            borderView?.visibility = View.VISIBLE
            borderView?.let {
                val layoutParams = it.layoutParams as ViewGroup.LayoutParams
                layoutParams.height =
                    context.resources.getDimensionPixelSize(R.dimen.worked_border_view_height)
                it.layoutParams = layoutParams
            }
        } else if ("asideActivity02BorderTop".equals(className, ignoreCase = true)
            || "asideActivity02BorderBottom".equals(className, ignoreCase = true)
            || "asideSidebarFeature02BorderTop".equals(className, ignoreCase = true)
        ) {
            // Activity02 borders and the Feature02 top border share their own height resource,
            // separate from the worked-example heights.
            borderView?.visibility = View.VISIBLE
            borderView?.let {
                val layoutParams = it.layoutParams as ViewGroup.LayoutParams
                layoutParams.height =
                    context.resources.getDimensionPixelSize(R.dimen.aside_activity02_border_view_height)
                it.layoutParams = layoutParams
            }
        } else if ("asideActivity03BorderTop".equals(className, ignoreCase = true)) {
            borderView?.visibility = View.VISIBLE
            borderView?.let {
                val layoutParams = it.layoutParams as ViewGroup.LayoutParams
                layoutParams.height =
                    context.resources.getDimensionPixelSize(R.dimen.aside_activity03_border_view_height)
                it.layoutParams = layoutParams
            }
        }


        // The style key joins "Parent.", the upper-cased tag and the class name: tagName "aside"
        // with className "asideSidebar01BorderTop" gives "Parent.ASIDE.asideSidebar01BorderTop".
        // Upper-casing uses the device's default locale.
        applyLayoutStyle(
            element,
            linearView,
            "Parent." + element?.tagName?.uppercase(Locale.getDefault()) + "." + element?.className
        )
        borderView?.let {
            // The border gets the same key without the "Parent." prefix, for example
            // "ASIDE.asideSidebar01BorderTop".
            applyElementStyle(it, (element?.tagName?.uppercase(Locale.getDefault())).toString() +".${element?.className}")
        }


        // The wrapper is styled from the element when it has a credit or is bordered. Otherwise
        // its background and padding are cleared, which also covers a null element.
        if (element?.credit == null) {
            if (element?.isBordered() != true) {
                showHideParent?.background = null
                showHideParent?.setPadding(0, 0, 0, 0)
            } else {
                applyElementStyle(showHideParent, element)
            }
        } else {
            applyElementStyle(showHideParent, element)
        }


        // Emptying both icon containers on each bind stops icons added for an earlier element from
        // appearing on this one.
        flashcardIconContainer?.removeAllViews()
        socialPostIconContainer?.removeAllViews()

    }
}
