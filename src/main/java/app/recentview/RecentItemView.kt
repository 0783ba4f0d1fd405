/*
 * Shows one themed, checkable card for a recently viewed book. The constructor inflates the
 * binding and colours every part from ThemeResources, keyed by the theme int. bindItem then fills
 * the text according to the book type and wires clicks. Each click changes visibility locally
 * before reporting to UndoHandler. Checked state lives in one flag: setChecked applies it at once,
 * toggle animates it, and setItemSelected only stores it until applyCheckedState runs.
 */
package app.recentview

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.recentview.theme.ThemeResources
import app.ui.utils.hideViews
import app.ui.utils.showViews
import com.melvivik.vegareader.recentview.R
import com.melvivik.vegareader.recentview.model.RecentItem
import recentbinding.RecentItemViewBinding

class RecentItemView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    theme: Int,
    bookType: Int
) : FrameLayout(context, attrs, defStyleAttr), Checkable {

    /**
     * Assigned in init, before any other member reads it.
     */
    private lateinit var binding: RecentItemViewBinding

    /**
     * Backs isChecked and isItemSelected. It is separate from RecentItem.isSelected, which drives
     * the delete layout.
     */
    private var selected = false

    /**
     * Used as translationX in pixels, with the sign flipped under right-to-left layout.
     */
    private var translationOffset = 56
    /**
     * Passed to ViewPropertyAnimator.setDuration, which takes milliseconds.
     */
    private var animDuration = 200

    /**
     * Fonts load lazily on first bind. The !! turns a null font into a NullPointerException.
     */
    private val titleFont by lazy { ResourcesCompat.getFont(context, R.font.tt_commons_bold)!! }
    private val hindFontRegular by lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }
    private val hindFontBold by lazy { ResourcesCompat.getFont(context, R.font.hind_bold)!! }

    init {
        // Passing true attaches the inflated layout as this FrameLayout's child.
        binding = RecentItemViewBinding.inflate(LayoutInflater.from(context), this, true)
        // rootView walks up the parents. While constructing, before attachment, it resolves to
        // this view itself.
        rootView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ThemeResources.getThemeColor(theme)
            )
        )
        // The !! throws if the theme's card drawable cannot be loaded.
        var drawable: Drawable =
            ContextCompat.getDrawable(context, ThemeResources.getCardBackground(theme))!!
        binding.recentCardView.background = drawable
        binding.title.setTextColor(
            ContextCompat.getColor(
                context,
                ThemeResources.getTitleColor(theme)
            )
        )
        binding.lastVisitedLabel.setTextColor(
            ContextCompat.getColor(
                context,
                ThemeResources.getTitleColor(theme)
            )
        )
        binding.subTitle.setTextColor(
            ContextCompat.getColor(
                context,
                ThemeResources.getSubtitleColor(theme)
            )
        )
        binding.visitedTime.setTextColor(
            ContextCompat.getColor(
                context,
                ThemeResources.getSubtitleColor(theme)
            )
        )
        binding.recentUndoLayout.background =
            ContextCompat.getDrawable(
                context,
                ThemeResources.getUndoBackground(theme)
            )
        binding.recentUndo.background =
            ContextCompat.getDrawable(context, ThemeResources.getUndoDrawable(theme))
        binding.recentClose.setBackgroundResource(ThemeResources.getCloseIconDrawable(theme))
        binding.recentUndoMessage.setTextColor(
            ContextCompat.getColor(
                context,
                ThemeResources.getUndoColor(theme)
            )
        )
    }

    fun isItemSelected(): Boolean = selected

    fun bindItem(recentItem: RecentItem, undoPopupHandler: UndoHandler, bookType: Int) {
        // Null text fields from the item become empty strings here and below.
        binding.visitedTime.text = recentItem.getVisitedTime() ?: ""
        binding.lastVisitedLabel.typeface = hindFontBold
        binding.visitedTime.typeface = hindFontRegular

        binding.title.typeface = titleFont
        binding.delteRecentTitle.typeface = titleFont

        // EPUB (10) and PDF (11) get a one-line title with a subtitle ellipsized at three lines.
        // PXE (13), CITE (12) and EPUB3 (14) take the else branch: the subtitle text becomes a
        // two-line title, and the subtitle view is hidden.
        if (bookType != BookType.PXE.code && bookType != BookType.CITE.code && bookType != BookType.EPUB3.code){
            binding.title.text = recentItem.getTitle() ?: ""
            binding.title.setSingleLine(true)
            binding.title.maxLines = 1

            binding.subTitle.typeface = hindFontRegular
            binding.subTitle.text = recentItem.getSubTitle() ?: ""
            binding.subTitle.maxLines = 3
            binding.subTitle.ellipsize = TextUtils.TruncateAt.END
            binding.subTitle.visibility = View.VISIBLE
        } else {
            binding.title.text = recentItem.getSubTitle() ?: ""
            binding.title.setSingleLine(false)
            binding.title.maxLines = 2

            binding.subTitle.visibility = View.GONE
        }
        // The delete confirmation title copies whichever text the branch above chose.
        binding.delteRecentTitle.text = binding.title.text

        // Both layouts are set from the item's own state on every bind, so a reused view does not
        // keep stale visibility.
        binding.deleteRecentLayout.visibility = if (recentItem.isSelected()) VISIBLE else GONE
        binding.recentUndoLayout.visibility = if (recentItem.isUndoItem()) VISIBLE else GONE

        // Each listener captures this item, and rebinding replaces them.
        binding.recentClose.setOnClickListener { onDismissUndoClicked(undoPopupHandler, recentItem, it) }
        binding.deleteRecentLayout.setOnClickListener { onUnselectClicked(undoPopupHandler, recentItem, it) }
        binding.deleteRecentIcon.setOnClickListener { onSelectClicked(undoPopupHandler, recentItem, it) }
        binding.deleteRecentTxt.setOnClickListener { onSelectAltClicked(undoPopupHandler, recentItem, it) }
        binding.recentUndo.setOnClickListener { onRemoveClicked(undoPopupHandler, recentItem, it) }
    }

    private fun onDismissUndoClicked(undoPopupHandler: UndoHandler, recentItem: RecentItem, v: View) {
        binding.recentUndoLayout.visibility = View.GONE
        undoPopupHandler.onHide(recentItem)
    }

    /**
     * Hides only the undo button, then reports the item as unselected.
     */
    private fun onUnselectClicked(undoPopupHandler: UndoHandler, recentItem: RecentItem, v: View) {
        binding.recentUndo.visibility = View.GONE
        undoPopupHandler.onSelectionChanged(recentItem, false)
    }

    private fun onSelectClicked(undoPopupHandler: UndoHandler, recentItem: RecentItem, v: View) {
        binding.recentUndo.visibility = View.VISIBLE
        undoPopupHandler.onSelectionChanged(recentItem, true)
    }

    /**
     * Does the same as onSelectClicked, but also hides the delete layout.
     */
    private fun onSelectAltClicked(undoPopupHandler: UndoHandler, recentItem: RecentItem, v: View) {
        binding.deleteRecentLayout.visibility = View.GONE
        binding.recentUndo.visibility = View.VISIBLE
        undoPopupHandler.onSelectionChanged(recentItem, true)
    }

    /**
     * Clears both overlays before asking the handler to remove the item.
     */
    private fun onRemoveClicked(undoPopupHandler: UndoHandler, recentItem: RecentItem, v: View) {
        binding.recentUndoLayout.visibility = View.GONE
        binding.deleteRecentLayout.visibility = View.GONE
        undoPopupHandler.onRemoveItem(recentItem)
    }

    override fun isChecked(): Boolean = selected

    /**
     * Selected gives alpha 0.4 and a 56px shift (-56 in RTL); unselected gives alpha
     * 1.0 and no shift.
     */
    fun applyCheckedState(animate: Boolean) {
        // For example, selected in left-to-right layout gives translationX 56 and alpha 0.4. In
        // right-to-left it gives -56. Unselected gives 0 and 1.0.
        val renderedOffset = (if (selected) translationOffset else 0)
        val renderedAlpha = (if (selected) 0.4f else 1.0f)
        // The animator starts by itself. withLayer uses a hardware layer only while it runs.
        if (animate) {
            binding.recentContainer.animate()
                .alpha(renderedAlpha)
                .translationX(if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -renderedOffset.toFloat() else renderedOffset.toFloat())
                .withLayer()
                .setDuration(animDuration.toLong())
        } else {
            binding.recentContainer.translationX = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -renderedOffset.toFloat() else renderedOffset.toFloat()
            binding.recentContainer.alpha = renderedAlpha
        }

        // The check mark changes at once on both paths and is never animated.
        if (selected)
            showViews(binding.checkView)
        else
            hideViews(binding.checkView)
    }

    /**
     * Applies the new state without animation.
     */
    override fun setChecked(checked: Boolean) {
        selected = checked
        applyCheckedState(false)
    }

    /**
     * Stores the flag only. Nothing on screen changes until applyCheckedState is called.
     */
    fun setItemSelected(selected:Boolean){
        this.selected = selected
    }

    /**
     * Flips the flag and animates to the new state.
     */
    override fun toggle() {
        setItemSelected(!selected)
        applyCheckedState(true)
    }

    interface UndoHandler {
        fun onHide(positions: RecentItem)
        fun onSelectionChanged(positions: RecentItem, isSelected: Boolean)
        fun onRemoveItem(position: RecentItem)
    }
}
