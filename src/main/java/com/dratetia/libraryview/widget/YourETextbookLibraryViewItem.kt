/*
 * Library card that shows a book's cover, title and, in one layout, the last visited location. It
 * can inflate either of two bindings, chosen by whether the book has a mapped channel. bindItem
 * must run before anything reads itemData: it clears the views, inflates the chosen layout, resets
 * opacity and texts, loads the cover and sets click handling. updateItem repeats those steps
 * except the layout choice and the greyscale flag. Clicks and edits are passed on to the
 * CardActionListener.
 */
package com.dratetia.libraryview.widget

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ListPopupWindow
import app.libraryview.binding.EtextbookLibraryItemBinding
import app.libraryview.binding.NoMappedChannelItemBinding
import com.dratetia.libraryview.R
import download.CardActionListener
import image.ImageLoader
import model.CardItem
import model.CardState

class YourETextbookLibraryViewItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Lateinit, so refreshContent or onClick before bindItem throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemData: CardItem
    /**
     * True for any state other than CardState.ACTIVE; set only in bindItem, so updateItem keeps
     * the earlier value.
     */
    private var grayscale: Boolean = false
    private var itemActive = false
    private var callback: CardActionListener? = null
    private var fullyOpaque = false
    /**
     * Defaults to true so the init block inflates the primary layout; bindItem overwrites it
     * before inflating again.
     */
    private var usePrimaryLayout = true
    private var primaryBinding: EtextbookLibraryItemBinding? = null
    private var secondaryBinding: NoMappedChannelItemBinding? = null
    private var popupWindow: ListPopupWindow? = null

    init {
        inflateLayout()
    }

    /**
     * Calls onCardEdited once here and again in the non-greyscale branch. A null cover shows the
     * placeholder; otherwise both layouts load the same URL, the primary one with a 3dp corner
     * radius and the secondary one with 12dp.
     */
    private fun bindItemData() {
        val data = itemData

        callback?.onCardEdited(data)

        // An empty, non-null coverImage still takes the load branch, with the placeholder as
        // fallback.
        if (data.coverImage == null) {
            primaryBinding?.bookCoverGradientImageView?.setImageResource(R.drawable.ada_book_placeholder)
            secondaryBinding?.bookCoverGradientImageView?.setImageResource(R.drawable.ada_book_placeholder)
        } else {
            // The listener's prepareUrl result is used when a listener exists; without one, the
            // raw coverImage is loaded.
            val url = callback?.prepareUrl(data.coverImage ?: "") ?: data.coverImage ?: ""

            primaryBinding?.bookCoverGradientImageView?.let {
                ImageLoader.loadImage(
                    targetView = it,
                    path = url,
                    fallback = R.drawable.ada_book_placeholder,
                    cornerRadius = context.resources.getDimensionPixelSize(R.dimen.radius_3dp),
                    headers = callback?.headers(url)
                ) { onImageLoaded() }
            }

            secondaryBinding?.bookCoverGradientImageView?.let {
                ImageLoader.loadImage(
                    targetView = it,
                    path = url,
                    fallback = R.drawable.ada_book_placeholder,
                    cornerRadius = context.resources.getDimensionPixelSize(R.dimen.radius_12dp),
                    headers = callback?.headers(url)
                ) { onImageLoaded() }
            }
        }

        // Greyscale cards skip the opacity rules below and keep the alpha of 1 set by
        // refreshContent. Their saturation filter comes only from onImageLoaded, so a null cover's
        // placeholder stays in colour.
        if (!grayscale) {
            primaryBinding?.bookCoverGradientImageView?.colorFilter = null
            secondaryBinding?.bookCoverGradientImageView?.colorFilter = null

            callback?.onCardEdited(data)

            // Precedence is showActionIcon, then isUpdate, then the numeric actionIconText, so the
            // text is read only when both flags are false.
            if (data.showActionIcon) {
                showFullOpacity()
            } else if (data.isUpdate) {
                markActive()
            } else {
                // Example: "100" gives 100.0F, then 100, so the covers dim to 0.2; "45" brightens
                // them while fullyOpaque is false; "4.5" fails the digit check and returns with
                // the alpha unchanged; null or "" dims.
                val value = data.actionIconText
                if (!value.isNullOrEmpty()) {
                    try {
                        // A non-numeric value leaves the covers unchanged.
                        if (data.actionIconText?.let { !TextUtils.isDigitsOnly(it) } == true) {
                            return
                        }

                        if ((data.actionIconText?.toFloat() ?: 0F).toInt() == 100) {
                            dimCovers()
                        } else {
                            if (!fullyOpaque) {
                                brightenCovers()
                            }
                        }
                    } catch (e: NumberFormatException) {
                        // Reached when a value passes the digit check but toFloat still rejects
                        // it.
                        showFullOpacity()
                    }
                } else {
                    dimCovers()
                }
            }
        }
    }

    private fun dimCovers() {
        itemActive = false
        primaryBinding?.bookCoverImageView?.alpha = 0.2f
        secondaryBinding?.bookCoverImageView?.alpha = 0.2f
    }

    private fun brightenCovers() {
        itemActive = true
        primaryBinding?.bookCoverImageView?.alpha = 1f
        secondaryBinding?.bookCoverImageView?.alpha = 1f
    }

    /**
     * Runs as the loadImage completion callback. A zero-saturation matrix draws the cover in grey,
     * and the filter is cleared when the card is not greyscale.
     */
    private fun onImageLoaded() {
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        val filter = ColorMatrixColorFilter(matrix)

        primaryBinding?.bookCoverGradientImageView?.colorFilter = if (grayscale) {
            filter
        } else {
            null
        }

        secondaryBinding?.bookCoverGradientImageView?.colorFilter = if (grayscale) {
            filter
        } else {
            null
        }
    }

    /**
     * Resets alpha to 1 before bindItemData, so each bind starts from a fully opaque cover and
     * earlier dimming does not carry over.
     */
    private fun refreshContent() {
        itemActive = false
        primaryBinding?.bookCoverImageView?.alpha = 1f
        secondaryBinding?.bookCoverImageView?.alpha = 1f
        bindTexts()
    }

    private fun showFullOpacity() {
        primaryBinding?.bookCoverImageView?.alpha = 1f
        secondaryBinding?.bookCoverImageView?.alpha = 1f
    }

    private fun markActive() {
        itemActive = true
    }

    /**
     * Attaches the inflated views directly to this FrameLayout. bindItem calls removeAllViews
     * first so repeated binds do not stack layouts.
     */
    private fun inflateLayout() {
        if (usePrimaryLayout) {
            primaryBinding = EtextbookLibraryItemBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
            )
        } else {
            secondaryBinding = NoMappedChannelItemBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
            )
        }
    }

    private fun bindClickListeners() {
        primaryBinding?.rootLayout?.setOnClickListener(this)
        secondaryBinding?.rootLayout?.setOnClickListener(this)
    }

    /**
     * A blank title leaves the previous title, content description and last-visited row as they
     * were. The last-visited row exists only in the secondary binding, and INVISIBLE keeps its
     * space in the layout.
     */
    private fun bindTexts() {
        itemData.title.let { title ->

            if (title.isNotBlank()) {
                primaryBinding?.cardView?.contentDescription = title
                secondaryBinding?.cardView?.contentDescription = title
                primaryBinding?.titleText?.text = title
                secondaryBinding?.titleText?.text = title

                if (!itemData.lastLocationLabel.isNullOrEmpty()) {
                    secondaryBinding?.lastVisitedTopic?.visibility = View.VISIBLE
                    secondaryBinding?.lastVisitedTopicValue?.visibility = View.VISIBLE
                    secondaryBinding?.lastVisitedTopicValue?.text = itemData.lastLocationLabel
                } else {
                    secondaryBinding?.lastVisitedTopic?.visibility = View.INVISIBLE
                    secondaryBinding?.lastVisitedTopicValue?.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * itemData is assigned before refreshContent because bindTexts reads it. usePrimaryLayout is
     * set before inflateLayout so the new layout matches isBookWithMappedChannel.
     */
    fun bindItem(
        itemData: CardItem,
        handler: CardActionListener?,
        isBookWithMappedChannel: Boolean
    ) {
        removeAllViews()
        this.itemData = itemData
        grayscale = itemData.state != CardState.ACTIVE

        callback = handler
        usePrimaryLayout = isBookWithMappedChannel
        inflateLayout()
        refreshContent()
        bindItemData()
        bindClickListeners()
    }

    /**
     * Keeps the current layout and greyscale flag, even if the new item's state differs.
     */
    fun updateItem(it: CardItem) {
        itemData = it
        refreshContent()
        bindItemData()
        bindClickListeners()
    }

    /**
     * Both root layouts trigger the same two callbacks, first onMoreIconTapped and then
     * onCardMoreTapped with the current item.
     */
    override fun onClick(v: View) {
        if (v == primaryBinding?.rootLayout) {
            callback?.onMoreIconTapped(isFromThreeDotIcon = true)
            callback?.onCardMoreTapped(itemData)
        } else if (v == secondaryBinding?.rootLayout) {
            callback?.onMoreIconTapped(isFromThreeDotIcon = true)
            callback?.onCardMoreTapped(itemData)
        }
    }

    /**
     * Dismisses any popup when the card leaves the window so it is not left showing without its
     * anchor.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        popupWindow?.dismiss()
    }
}
