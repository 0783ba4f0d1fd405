/*
 * Renders one bookmark as a list row, themes it at construction and reports delete, undo and
 * selection taps to a BookmarkActionListener. The constructor looks up every color and drawable
 * through BookmarkThemeResources by theme code. bind then fills the text according to the book
 * type, restores the overlays from the item's flags and wires the click handlers. The selected
 * flag drives a slide-and-fade of the card through animateCheck. setItemSelected changes only the
 * flag, while setChecked and toggle also update the view.
 */
package app.bookmarks

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.bookmarks.binding.BookmarkItemBinding
import app.view.setGone
import app.view.setVisible
import bookmarks.theme.BookmarkThemeResources
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.dratetia.ada.bookmarksview.R

/**
 * Custom view class to manage the UI of [BookmarkItem]
 */
class BookmarkItemView : FrameLayout, Checkable {

    /**
     * Click listener for the actions on a bookmark item
     */
    interface BookmarkActionListener {
        fun onUndoDismiss(position: BookmarkItem)

        /**
         * Receives true from the delete icon or text and false from the delete layout.
         */
        fun onSelectionChanged(positions : BookmarkItem, isSelected : Boolean)

        /**
         * Called from the close button after the undo layout has been hidden.
         */
        fun onDelete(positions: BookmarkItem)
    }

    enum class ReadingTheme(val value: Int) {
        SEPIA(2),
        NIGHT(3)
    }

    /**
     * Checked state read by isChecked and isItemSelected; animateCheck uses it to pick the card's
     * offset and alpha.
     */
    private var selected = false
    /**
     * Horizontal offset in pixels applied to the card while checked; it is negated for
     * right-to-left layouts.
     */
    private var slideDistance = 56
    /**
     * Duration in milliseconds of the animated path in animateCheck.
     */
    private var animationDuration = 200
    @ColorInt private var checkColor: Int = 0
    /**
     * Passing this view as parent with attach set to true makes the inflated layout a child of
     * this FrameLayout as soon as the view is constructed.
     */
    private val binding: BookmarkItemBinding = BookmarkItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Each font is loaded on first use in bind; the non-null assertion throws if the font resource
     * cannot be loaded.
     */
    private val titleFont: Typeface by lazy { ResourcesCompat.getFont(context, R.font.tt_commons_bold)!! }
    private val contentFont: Typeface by lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, theme: Int, bookType: Int) : super(context, attrs, defStyle) {
        // Set once here from the theme's remove-bookmark color resource.
        checkColor = ContextCompat.getColor(context, BookmarkThemeResources.getRemoveBookmarkColor(theme))
        binding.bookmarkCardView.background = ContextCompat.getDrawable(context, BookmarkThemeResources.getCardBackground(theme))!!
        binding.title.setTextColor(ContextCompat.getColor(context, BookmarkThemeResources.getTitleColor(theme)))
        binding.subTitle.setTextColor(ContextCompat.getColor(context, BookmarkThemeResources.getSubTitleColor(theme)))
        binding.undoLayout.background = ContextCompat.getDrawable(context, BookmarkThemeResources.getUndoBackground(theme))
        binding.undo.background = ContextCompat.getDrawable(context, BookmarkThemeResources.getUndoIcon(theme))
        binding.close.setBackgroundResource(BookmarkThemeResources.getCloseIcon(theme))
        binding.undoDescription.setTextColor(ContextCompat.getColor(context, BookmarkThemeResources.getUndoColor(theme)))
        binding.bookmarkIcon.setImageDrawable(ContextCompat.getDrawable(context, BookmarkThemeResources.getBookmarkIcon(theme)))
    }

    fun isItemSelected(): Boolean {
        return selected
    }

    fun bind(bookmarksItem: BookmarkItem, undoPopupHandler: BookmarkActionListener, bookType: Int) {
        binding.title.typeface = titleFont
        binding.deleteTitle.typeface = titleFont

        // PXE, CITE, EPUB3 and BRONTE let the title wrap to two lines; EPUB, PDF and any other
        // code take the single-line branch. Both branches hide subTitle and show the print page
        // number, so they differ only in title line count and subtitle styling.
        if (bookType == BookType.PXE.value || bookType == BookType.CITE.value || bookType == BookType.EPUB3.value || bookType == BookType.BRONTE.value) {
            // A null subtitle or page number falls back to empty text.
            binding.title.text = bookmarksItem.subTitle ?: ""
            binding.title.isSingleLine = false
            binding.title.maxLines = 2
            binding.subTitle.visibility = View.GONE
            binding.deleteTitle.text = bookmarksItem.subTitle ?: ""
            binding.printPageNoView.visibility = View.VISIBLE
            binding.printPageNoView.text = bookmarksItem.printPageNo ?: ""
        } else {
            binding.title.text = bookmarksItem.subTitle ?: ""
            binding.title.isSingleLine = true
            binding.title.maxLines = 1
            binding.subTitle.text = bookmarksItem.subTitle ?: ""
            binding.subTitle.typeface = contentFont
            binding.subTitle.maxLines = 3
            binding.subTitle.ellipsize = TextUtils.TruncateAt.END
            binding.subTitle.visibility = View.GONE
            binding.deleteTitle.text = bookmarksItem.subTitle ?: ""
            binding.printPageNoView.visibility = View.VISIBLE
            binding.printPageNoView.text = bookmarksItem.printPageNo ?: ""
        }

        binding.footNote.text = bookmarksItem.footNote
        // Copies the final title into the delete layout, replacing whatever either branch set.
        binding.deleteTitle.text = binding.title.text
        // Both overlays take their visibility from the item's flags, so a rebound view shows this
        // item's selected and undo states rather than leftovers from an earlier item.
        binding.deleteLayout.visibility = if (bookmarksItem.isSelected) View.VISIBLE else View.GONE
        binding.undoLayout.visibility = if (bookmarksItem.isUndoItem) View.VISIBLE else View.GONE

        binding.close.setOnClickListener {
            binding.undoLayout.visibility = View.GONE
            undoPopupHandler.onDelete(bookmarksItem)
        }

        binding.deleteLayout.setOnClickListener {
            binding.undoLayout.visibility = View.GONE
            undoPopupHandler.onSelectionChanged(bookmarksItem, false)
        }

        // The icon and the text behave the same way: show the undo layout and report the item as
        // selected.
        binding.deleteIcon.setOnClickListener {
            binding.undoLayout.visibility = View.VISIBLE
            undoPopupHandler.onSelectionChanged(bookmarksItem, true)
        }

        binding.deleteTxt.setOnClickListener {
            binding.undoLayout.visibility = View.VISIBLE
            undoPopupHandler.onSelectionChanged(bookmarksItem, true)
        }

        // Hides both overlays before reporting, which returns the row to its normal look.
        binding.undo.setOnClickListener {
            binding.undoLayout.visibility = View.GONE
            binding.deleteLayout.visibility = View.GONE
            undoPopupHandler.onUndoDismiss(bookmarksItem)
        }
    }

    override fun isChecked(): Boolean {
        return selected
    }

    /**
     * Example: when checked in a left-to-right layout, the card sits 56 px to the right at alpha
     * 0.4; when unchecked, it returns to 0 at alpha 1. Without animation the values apply at once;
     * otherwise they animate on a hardware layer over 200 ms. The check mark is shown or hidden
     * immediately in both cases.
     */
    fun animateCheck(animate: Boolean) {
        val position = if (selected) slideDistance else 0
        val alpha = if (selected) 0.4f else 1f

        if (!animate) {
            binding.bookmarkContainer.translationX = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -position.toFloat() else position.toFloat()
            binding.bookmarkContainer.alpha = alpha
        } else {
            binding
                .bookmarkContainer
                .animate()
                .alpha(alpha)
                .translationX(if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -position.toFloat() else position.toFloat())
                .withLayer()
                .setDuration(animationDuration.toLong())
        }

        if (selected) setVisible(binding.checkView) else setGone(binding.checkView)
    }

    /**
     * Jumps straight to the final look without animation.
     */
    override fun setChecked(checked: Boolean) {
        selected = checked
        animateCheck(false)
    }

    /**
     * The card and check mark keep their current look until animateCheck runs.
     */
    fun setItemSelected(checked: Boolean) {
        selected = checked
    }

    /**
     * Flips the checked state, then runs animateCheck with animation.
     */
    override fun toggle() {
        setItemSelected(!selected)
        animateCheck(true)
    }
}
