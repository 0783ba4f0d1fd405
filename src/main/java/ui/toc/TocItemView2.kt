/*
 * Renders one row of an expandable table of contents from an ExpandableItem and forwards row or
 * title taps to an ExpandableItemListener. The caller calls bind, which stores the item, listener
 * and continue id and then runs setData. setData sets the title text, weight and margins, indents
 * the row by the item's offset, and sets the expand icon. expRestrictionLevel limits which levels
 * get this full rendering.
 */
package ui.toc

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat

import listener.ExpandableItemListener

import com.melvivik.android.gutenberg.R

import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.toc.model.ViewType

import toc.util.buildSpannable
import app.ui.hide
import app.ui.show
import toc.util.toSpanned

class TocItemView2(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Must be set by bind before setData or onClick reads it, or lateinit throws.
     */
    private lateinit var item: ExpandableItem
    private val partMargin by lazy {context.resources.getDimension(2131167027)}
    private val itemMargin by lazy { 20f }
    private val itemExtraMargin by lazy { context.resources.getDimension(2131168418) }
    private var controller: ExpandableItemListener? = null
    private var continueId: String? = null
    /**
     * With attachToRoot true, inflate returns the parent, so root is this FrameLayout holding the
     * inflated children.
     */
    val root by lazy { LayoutInflater.from(context).inflate(2131558570, this, true) }
    /**
     * Cached once and mutated on each bind; it must be reassigned at the end of setData for the
     * change to apply.
     */
    private val containerLayoutParams by lazy { containerLayout.layoutParams as ViewGroup.MarginLayoutParams }


    val expandCollapseIcon by lazy { root.findViewById<AppCompatImageView>(R.id.ivExpand) }
    private val containerLayout by lazy { root.findViewById<RelativeLayout>(R.id.container) }
    val title by lazy { root.findViewById<TextView>(R.id.tvTitle) }
    private val typefaceBold by lazy { ResourcesCompat.getFont(context, R.font.hind_semibold)!! }
    private val typefaceNormal by lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }

    private fun setData(expRestrictionLevel: Int) {
        // A value of -1 lifts the limit; otherwise only items whose level is at or below the limit
        // get text, margins and icon set here.
        if (item.level <= expRestrictionLevel || expRestrictionLevel == -1) {
            item.title.let { rawTitle ->
                val title = rawTitle.toSpanned()
                val spannable = buildSpannable(item.semantics, title)
                this@TocItemView2.title.setText(spannable, TextView.BufferType.SPANNABLE)
                this@TocItemView2.title.contentDescription = rawTitle
            }
            // The continue item gets a synthetic bold on the default typeface and an 8dp start
            // margin. Other items start at 0 and take their weight from isActive. Both keep a 25dp
            // end margin.
            if (continueId == item.id) {
                title.setTypeface(null, Typeface.BOLD)
                val params = title.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8.0f,
                        title.context.resources.displayMetrics
                    ).toInt(),
                    0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        25.0f,
                        title.context.resources.displayMetrics
                    ).toInt(),
                    0
                )
                title.layoutParams = params
            } else {
                val params = title.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(
                    0,
                    0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        25.0f,
                        title.context.resources.displayMetrics
                    ).toInt(),
                    0
                )
                title.layoutParams = params
                setTitleStyle(item.isActive)
            }

            // Indent grows by itemMargin plus itemExtraMargin per offset step beyond the first.
            // For example, with partMargin 16 and itemExtraMargin 4, offset 2 gives 16 + 40 + 4 =
            // 60 pixels.
            containerLayoutParams.marginStart = if (item.type == ViewType.PART) {
                (partMargin + (item.offset * itemMargin) + ((item.offset - 1) * itemExtraMargin)).toInt()
            } else {
                (partMargin + (item.offset * itemMargin) + ((item.offset - 1) * itemExtraMargin)).toInt()
            }

            containerLayout.layoutParams = containerLayoutParams

            // A null child list counts as empty, so the icon is hidden. Part items never show it.
            if (item.expandableSubItemList.orEmpty().isNotEmpty()) {
                if (ViewType.PART != item.type) {
                    if (item.isExpanded) {
                        expandCollapseIcon.setImageResource(2131232442)
                        expandCollapseIcon.contentDescription =
                            context.getString(2132021033)
                    } else {
                        expandCollapseIcon.setImageResource(2131232623)
                        expandCollapseIcon.contentDescription =
                            context.getString(2132021030)
                    }

                    // At exactly the restriction level the icon's image is set but show is not
                    // called.
                    if (item.level != expRestrictionLevel) {
                        expandCollapseIcon.show()
                    }
                } else {
                    expandCollapseIcon.hide()
                }
            } else {
                expandCollapseIcon.hide()
            }
            // A non-part item whose children hold the continue position is bold while collapsed
            val childIdList = item.childIdList
            if (childIdList != null) {
                if (childIdList.contains(continueId)) {
                    if (ViewType.PART != item.type) {
                        setTitleStyle(item.isExpanded.not())
                    }
                }
            }
        }

        // Runs last, so level-1 items are bold even if the continue-id or collapsed-child styling
        // above chose otherwise. Items past the limit are set to normal weight.
        if (item.level == 1) {
            setTitleStyle(true)
        }
        else if (!(item.level <= expRestrictionLevel || expRestrictionLevel == -1)) {
            setTitleStyle(false)
        }
    }

    /**
     * The Hind fonts load lazily on first use; the !! throws if a font cannot be loaded.
     */
    private fun setTitleStyle(isBold: Boolean) {
        if(isBold) title.setTypeface(typefaceBold, Typeface.BOLD)
            else title.setTypeface(typefaceNormal, Typeface.NORMAL)
    }

    fun bind(
        itemData: ExpandableItem,
        controller: ExpandableItemListener?,
        continueContentId: String?,
        expRestrictionLevel: Int
    ) {
        // Item and continue id are stored before setData because setData reads both fields.
        this.item = itemData
        this.controller = controller

        // The row is registered as its own click listener only when a controller is given.
        controller?.let { setOnClickListener(this) }
        this.continueId = continueContentId
        setData(expRestrictionLevel)

        if (itemData.isHeaderClickable) {
            // Reads this.item when clicked, so a rebound view reports its current item.
            title.setOnClickListener {
                controller?.onTitleClick(this.item)
            }
        }
    }

    /**
     * Only this view registers itself, so v is this TocItemView2 and the cast reads its bound
     * item.
     */
    override fun onClick(v: View?) {
        controller?.let {
            it.onItemClick((v as TocItemView2).item)
        }
    }
}
