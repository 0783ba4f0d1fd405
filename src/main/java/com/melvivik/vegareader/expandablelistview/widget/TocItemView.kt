/*
 * Renders one table-of-contents row as a FrameLayout whose layout is inflated on first use of
 * root. bind stores the theme, the row's ExpandableItem3, the state listener and the
 * continue-point id. It then calls setData, which fills the title and page text, indents the row
 * by its offset, marks the row tied to the continue point and picks the expand indicator. A tap on
 * the row reports onItemExpanded. A tap on the title or page number reports onItemCollapsed. The
 * binding field is set only when root is first read, and bind's lazy view lookups do that before
 * setData uses the binding.
 */
package com.melvivik.vegareader.expandablelistview.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.expandable.binding.ExpItemBinding
import app.expandable2.ExpandableItem3
import app.expandable2.SectionType
import com.melvivik.vegareader.expandablelistview.R
import expandable.listener.ExpandableItemStateListener
import expandable.text.buildSemanticSpannable
import expandable.text.hideViews
import expandable.text.showViews
import expandable.text.toSpannedHtml
import expandable.text.ThemeResourceMapper

class TocItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener{

    /**
     * Assigned only inside the root initializer, so reading it before any lazy view or root is
     * touched throws UninitializedPropertyAccessException.
     */
    private lateinit var mojovegaexpviewitembinding: ExpItemBinding
    private lateinit var item: ExpandableItem3
    private var controller: ExpandableItemStateListener? = null
    /**
     * Compared against item.id to mark the selected row and against childIdList to mark a
     * collapsed parent of it.
     */
    private var continueContentId: String? = null
    /**
     * Read by setData for icon and colour lookups; only bind changes it.
     */
    var currentTheme: Int = 1

    // TOC item style version, defaults to 1
    var itemStyleVersion: Int = 1
        set(value) {
            field = value
        }

    // Lazy initialization of views
    val root: View by lazy {
        // The style version is read here but does not change the inflated layout
        itemStyleVersion
        // attachToRoot is true, so the inflated tree becomes a child of this view rather than
        // being returned detached.
        mojovegaexpviewitembinding = ExpItemBinding.inflate(LayoutInflater.from(context),this,true)
        mojovegaexpviewitembinding.root
    }
    
    /**
     * Cached once; setData edits this same object and assigns it back so the container requests a
     * new layout.
     */
    private val containerLayoutParams: MarginLayoutParams by lazy { itemContainer.layoutParams as MarginLayoutParams }
    
    // Highlight strip of the current item
    private val imgStrip: AppCompatImageView by lazy { root.findViewById(R.id.imgHighlightStrip) }

    // Mojo style strip of the current item
    private val mojoStrips: AppCompatImageView by lazy { root.findViewById(R.id.mojoStrip) }
    
    // Expand/collapse indicator
    val imgExpIndicator: AppCompatImageView by lazy { root.findViewById(R.id.imgExpandIndicator) }
    
    // Container view for the TOC item
    private val itemContainer: RelativeLayout by lazy { root.findViewById(R.id.itemContainer) }
    
    
    // TOC item text labels
    val title: TextView by lazy { root.findViewById(R.id.tvTitle) }
    val printPageNumber: TextView by lazy { root.findViewById(R.id.tvPrintPageNo) }
    
    // Mojo style divider view
    private val dividerViewMojo: View by lazy { root.findViewById(R.id.dividerView) }
    
    // Bold and normal typefaces, lazily loaded
    val typefaceBold: Typeface by lazy { ResourcesCompat.getFont(context, R.font.hind_semibold)!! }

    val typefaceNormal: Typeface by lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }

    // TOC margins lazy-loaded
    private val partMargin: Float by lazy {
        // Like the other margin values, this reads itemStyleVersion once on first access, so the
        // version must be set before the first setData; later changes are ignored.
        context.resources.getDimension(
            when (itemStyleVersion) {
                2 -> R.dimen.vega_exp_part_marginV2
                else -> R.dimen.mojo_exp_part_marginV3
            }
        )
    }

    private val itemMargin: Float by lazy {
        // Versions other than 2 use 20 taken directly as pixels, not scaled by screen density the
        // way the dimension resources are.
        when (itemStyleVersion) { 2 -> context.resources.getDimension(R.dimen.vega_exp_item_marginV2) ; else -> 20f }
    }

    private val itemExtraMargin: Float by lazy {
        when (itemStyleVersion) {
            2 -> context.resources.getDimension(R.dimen.vega_exp_item_extra_marginV2)
            else -> context.resources.getDimension(R.dimen.vega_exp_item_extra_marginV3)
        }
    }

    fun bind(
        itemData: ExpandableItem3,
        controller: ExpandableItemStateListener?,
        continueContentId: String?,
        expRestrictionLevel: Int,
        theme: Int
    ) {
        // Stored before setData, which reads currentTheme for strip, indicator and selected
        // colours.
        currentTheme = theme

        // Theme-specific text and divider colors
        title.setTextColor(ContextCompat.getColor(context,ThemeResourceMapper.getTitleColor(theme)))
        printPageNumber.setTextColor(ContextCompat.getColor(context,ThemeResourceMapper.getTitleColor(theme)))
        // Theme 1 draws the divider fully opaque.
        if (theme != 1) { dividerViewMojo.alpha = 0.2f } else { dividerViewMojo.alpha = 1f }
        dividerViewMojo.setBackgroundColor(ContextCompat.getColor(context,ThemeResourceMapper.getDividerColor(theme)))
        
        // Must be assigned before setData, which reads every row property from item.
        this.item = itemData
        
        // The row listener is only attached when a controller is given, and it is never removed. A
        // later bind with null therefore leaves it attached, and onClick then finds the stored
        // controller null and does nothing.
        if (controller != null) {
            setOnClickListener(this)
        }
        
        this.controller = controller
        this.continueContentId = continueContentId
        
        // Bind the data to the view
        setData(expRestrictionLevel)

        // TOC item listeners
        title.setOnClickListener {
            // The lambda captures the controller passed to this bind but reads this.item when
            // clicked. These child listeners consume taps on the text, so only taps elsewhere on
            // the row reach onClick.
            controller?.onItemCollapsed(this.item)
        }
        printPageNumber.setOnClickListener {
            controller?.onItemCollapsed(this.item)
        }
    }

    private fun setData(expRestrictionLevel: Int) {
        mojovegaexpviewitembinding.mojoStrip.setImageResource(ThemeResourceMapper.getStripIcon(currentTheme))
        // A restriction level of -1 means no limit. Rows deeper than the limit are not rebound at
        // all and keep whatever a previous bind showed.
        if (item.level <= expRestrictionLevel || expRestrictionLevel == -1) {
            val titleString = item.title
            val titleSpannable = titleString.toSpannedHtml()
            val titleSpannableString =
                buildSemanticSpannable(item.semantics, titleSpannable)
            val printPageNoString = item.printPageNumber
            val printPageNoSpannable = printPageNoString.toSpannedHtml()
            val printPageNoSpannableString =
                buildSemanticSpannable(item.semantics, printPageNoSpannable)

            title.setText(titleSpannableString, TextView.BufferType.SPANNABLE)
            title.contentDescription = titleString
            // This row is the continue point: bold title, visible strips and the selected colour.
            if (continueContentId == item.id) {
                title.setTypeface(null, Typeface.BOLD)
                showViews(imgStrip)
                showViews(mojoStrips)
                val layoutParams = title.layoutParams as RelativeLayout.LayoutParams
                // Margins are given in dp and converted with the display metrics; at density 2.0,
                // 8dp start and 25dp end become 16 and 50 pixels.
                layoutParams.setMargins(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8f,
                        title.context.resources.displayMetrics
                    )
                        .toInt(),
                    0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        25f,
                        title.context.resources.displayMetrics
                    ).toInt(),
                    0
                )
                title.layoutParams = layoutParams
                title.setTextColor(
                    ContextCompat.getColor(
                        title.context,
                        ThemeResourceMapper.getSelectedTitleColor(currentTheme)
                    )
                )
            } else {
                hideViews(imgStrip)
                hideViews(mojoStrips)
                title.setTextColor(
                    ContextCompat.getColor(
                        title.context,
                        ThemeResourceMapper.getTitleColor(currentTheme)
                    )
                )
                val layoutParams = title.layoutParams as RelativeLayout.LayoutParams
                // An unselected row drops the 8dp start inset but keeps the 25dp end inset for the
                // page number.
                layoutParams.setMargins(
                    0, 0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        25f,
                        title.context.resources.displayMetrics
                    ).toInt(), 0
                )
                title.layoutParams = layoutParams
            }

            // Indent is partMargin plus offset times itemMargin plus (offset minus 1) times
            // itemExtraMargin. With partMargin 16, itemMargin 20 and itemExtraMargin 10, offset 2
            // gives 16+40+10 = 66 pixels. Offset 0 subtracts one extra margin: 16+0-10 = 6.
            containerLayoutParams.marginStart =
                if (item.type == SectionType.PART) {
                    (partMargin + (item.offset * itemMargin) + (item.offset - 1) * itemExtraMargin).toInt()
                } else {
                    (partMargin + (item.offset * itemMargin) + (item.offset - 1) * itemExtraMargin).toInt()
                }
            itemContainer.layoutParams = containerLayoutParams

            // The page number gets the same HTML and semantic treatment as the title.
            printPageNumber.setText(printPageNoSpannableString, TextView.BufferType.SPANNABLE)
            printPageNumber.contentDescription = printPageNoString
            // The same continue-point test now also styles the page number, so both labels end in
            // matching weight and colour.
            if (continueContentId == item.id) {
                printPageNumber.setTypeface(null, Typeface.BOLD)
                title.setTypeface(null, Typeface.BOLD)
                showViews(imgStrip)
                showViews(mojoStrips)
                printPageNumber.setTextColor(
                    ContextCompat.getColor(
                        printPageNumber.context,
                        ThemeResourceMapper.getSelectedTitleColor(currentTheme)
                    )
                )
            } else {
                // Both the title and printPageNumber typefaces are reset here.
                title.setTypeface(null, Typeface.NORMAL)
                printPageNumber.setTypeface(null, Typeface.NORMAL)
                hideViews(imgStrip)
                hideViews(mojoStrips)
                printPageNumber.setTextColor(
                    ContextCompat.getColor(
                        printPageNumber.context,
                        ThemeResourceMapper.getTitleColor(currentTheme)
                    )
                )
            }

            containerLayoutParams.marginStart =
                if (item.type == SectionType.PART) {
                    (partMargin + (item.offset * itemMargin) + (item.offset - 1) * itemExtraMargin).toInt()
                } else {
                    (partMargin + (item.offset * itemMargin) + (item.offset - 1) * itemExtraMargin).toInt()
                }
            // Identical to the earlier assignment, so the final margin is the same value.
            itemContainer.layoutParams = containerLayoutParams
            // Rows without sub-items never show the indicator.
            if (item.expandableSubItemList.isNullOrEmpty()) {
                hideViews(imgExpIndicator)
            } else {
                // PART rows hide the indicator even when they have sub-items. Other rows choose
                // icon and spoken description from isExpanded.
                if (SectionType.PART != item.type) {
                    if (item.isExpanded) {
                        imgExpIndicator.setImageResource(ThemeResourceMapper.getExpandedIcon(currentTheme))
                        imgExpIndicator.contentDescription = context.getString(R.string.vega_expandedState)
                    } else {
                        imgExpIndicator.setImageResource(ThemeResourceMapper.getCollapsedIcon(currentTheme))
                        imgExpIndicator.contentDescription = context.getString(R.string.vega_collapsedState)
                    }
                    // At the restriction level the indicator is hidden.
                    if (item.level != expRestrictionLevel) {
                        // Shown on every level except the one equal to expRestrictionLevel, so
                        // rows at the limit cannot signal expansion.
                        showViews(imgExpIndicator)
                    } else {
                        hideViews(imgExpIndicator)
                    }
                } else {
                    hideViews(imgExpIndicator)
                }
            }

            // A parent whose children include the continue point is highlighted while collapsed.
            // This overrides the unselected colours and strips set above, so the continue point
            // stays visible when its row is hidden. PART rows and expanded parents are left as set
            // earlier.
            if (item.childIdList != null
                && item.childIdList!!.contains(continueContentId)
            ) {
                if (SectionType.PART != item.type) {
                    if (!item.isExpanded) {
                        showViews(imgStrip)
                        showViews(mojoStrips)
                        title.setTextColor(
                            ContextCompat.getColor(
                                context,
                                ThemeResourceMapper.getSelectedTitleColor(currentTheme)
                            )
                        )
                        printPageNumber.setTextColor(
                            ContextCompat.getColor(
                                context,
                                ThemeResourceMapper.getSelectedTitleColor(currentTheme)
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (controller != null) {
            // Only this view is registered with this listener, so v is this row and the cast
            // succeeds. The item passed is the one from the latest bind.
            controller!!.onItemExpanded((v as TocItemView).item)
        }
    }
}
