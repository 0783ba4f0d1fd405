/*
 * Displays one book as a card with a cover, a selection checkbox, an overflow icon and a download
 * progress subtitle, all driven by a CardItem. bind stores the item, position, listener and
 * selection mode. It then calls bindData, which resets the view and picks a normal, progress or
 * failed look from showActionIcon, isUpdate and actionIconText. Taps go through onClick or the
 * progress bar to CardActionListener. The inProgress and actionPending flags are shared between
 * binding and tap handling, so a cancelled download is not redrawn as progress.
 */
package app.library.card

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ListPopupWindow
import app.libraryview.binding.LibraryViewItemBinding
import com.dratetia.libraryview.R
import download.CardActionListener
import image.ImageLoader
import toc.util.hide
import toc.util.show
import model.CardItem
import model.CardState

class BookCardView constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, isHomeScreen: Boolean = true
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * True while the card is showing a download, set by showProgress or setInProgress; a tap in
     * this state cancels instead of starting a download.
     */
    private var inProgress = false
    /**
     * Set when a tap cancels a download; while true, bindData does not show progress for numeric
     * text below 100. The next tap that is not a cancel clears it.
     */
    private var actionPending = false
    /**
     * Assigned only in bind, and click listeners are attached only after that, so taps always see
     * an item.
     */
    private lateinit var itemData: CardItem
    private var position = -1

    var handler: CardActionListener? = null

    var archiveSelectionMode = false
    /**
     * True for any state other than CardState.ACTIVE; it blocks dispatchAction, hides the more
     * icon and turns on grayscale.
     */
    private var inactive: Boolean = false
    private var binding: LibraryViewItemBinding? = null
    private var popupWindow: ListPopupWindow? = null

    /**
     * isHomeScreen picks the carousel cover size and shows the startSpaceLong spacer; otherwise
     * the smaller see-all size is used and the spacer is GONE. Text sizes are set in pixels
     * because getDimension already returns pixels.
     */
    init {
        binding = LibraryViewItemBinding.inflate(LayoutInflater.from(context), this, true)
        val coverLayoutParams = binding?.bookCoverImageView?.layoutParams
        if (isHomeScreen) {
            coverLayoutParams?.height = resources.getDimensionPixelSize(R.dimen.carousel_height)
            coverLayoutParams?.width = resources.getDimensionPixelSize(R.dimen.carousel_width)
            binding?.apply {
                startSpaceLong.visibility = VISIBLE
                downloadStatusTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.carousel_download_text_size)
                )
            }
        } else {
            coverLayoutParams?.height = resources.getDimensionPixelSize(R.dimen.mojo_card_min_height)
            coverLayoutParams?.width = resources.getDimensionPixelSize(R.dimen.mojo_card_min_width)
            binding?.apply {
                startSpaceLong.visibility = GONE
                downloadStatusTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.see_all_download_text_size)
                )
            }
        }
    }

    /**
     * Branch order matters: the more icon wins first, then selection mode toggles the item. A
     * hidden more icon sends whole-card taps to the menu with false. Only when the icon is visible
     * does a tap reach dispatchAction.
     */
    override fun onClick(view: View) {
        val isMoreClicked = view == binding?.moreImageView
        when {
            isMoreClicked -> {
                handler?.onMoreIconTapped(true)
                handler?.onCardMoreTapped(itemData)
            }
            archiveSelectionMode ->  {
                itemData.isSelected = !itemData.isSelected
                updateSelectionState()
                handler?.onLoginRequired()
            }
            binding?.moreImageView?.visibility == GONE ->  {
                handler?.onMoreIconTapped(false)
                handler?.onCardMoreTapped(itemData)
            }
            else -> dispatchAction(position = position)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        popupWindow?.dismiss()
    }

    /** Tells the card which book to display and how to handle user interaction. */
    fun bind(
        itemData: CardItem,
        handler: CardActionListener?,
        position: Int,
        archiveSelectionMode: Boolean
    ) {
        this.itemData = itemData
        this.position = position
        this.inactive = itemData.state != CardState.ACTIVE
        this.handler = handler
        this.archiveSelectionMode = archiveSelectionMode
        // Data is bound before listeners, so the state flags are current when the first tap
        // arrives.
        bindData()
        bindClickListeners()
    }

    // region UI bindings

    fun setSubtitle(text: String) {
        // An empty string hides the status text, the downloading label and the progress bar
        // together; the reset paths rely on this.
        val visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        binding?.downloadStatusTextView?.visibility = visibility
        binding?.downloadingTextView?.visibility = visibility
        binding?.progressBar?.visibility = visibility
        binding?.downloadStatusTextView?.text = text
    }

    private fun bindClickListeners() {
        binding?.moreImageView?.setOnClickListener(this)
        // A progress bar tap cancels directly through onCardUnlinkTapped, bypassing onClick and
        // actionPending.
        binding?.progressBar?.setOnClickListener { onCancelClicked(it) }
        setOnClickListener(this)
    }

    private fun onCancelClicked(holder: View) {
        handler?.onCardUnlinkTapped(itemData)
        inProgress = false
        setSubtitle("")
    }

    /**
     * Clears progress and dimming left over from a previous item, since the view can be bound
     * again.
     */
    private fun resetState() {
        inProgress = false
        setSubtitle("")
        binding?.bookCoverGradientImageView?.alpha = 1.0f
        updateVisibility()
        updateContentDescription()
    }

    private fun bindData() {
        resetState()
        handler?.onCardEdited(itemData)
        updateSelectionState()
        if (itemData.coverImage == null) {
            binding?.bookCoverImageView?.setImageResource(R.drawable.ada_book_placeholder)
        } else {
            // The handler may rewrite the URL; with no handler the raw coverImage is used, and
            // headers are requested for the final URL.
            val url = handler?.prepareUrl(itemData.coverImage ?: "") ?: (itemData.coverImage ?: "")
            binding?.bookCoverImageView?.let {
                ImageLoader.loadImage(
                    targetView = it,
                    path = url,
                    fallback = R.drawable.ada_book_placeholder,
                    cornerRadius = resources.getDimensionPixelSize(R.dimen.carousel_corner_radius),
                    headers = handler?.headers(url)
                ) {
                    // Grayscale is applied after loading and depends on inactive as set by the
                    // latest bind.
                    onImageLoaded()
                }
            }
        }
        // Inactive cards keep the reset look and never show progress.
        if (!inactive) {
            updateVisibility()
            // Removes a grayscale filter left by an earlier inactive bind.
            binding?.bookCoverImageView?.colorFilter = null
            handler?.onCardEdited(itemData)
            if (itemData.showActionIcon) {
                showNormal()
            } else if (itemData.isUpdate) {
                setInProgress()
            } else {
                // actionIconText carries the progress percent. Null or empty text means failed.
                val actionText = itemData.actionIconText
                if (actionText.isNullOrEmpty()) {
                    showFailed()
                } else {
                    try {
                        val digits = itemData.actionIconText
                        // Text that is not all digits, such as "45.5", returns early and leaves
                        // the reset look.
                        if (digits != null && !TextUtils.isDigitsOnly(digits)) {
                            return
                        }
                        // Example: "100" shows as failed; "45" shows progress unless a cancel is
                        // pending.
                        if ((itemData.actionIconText?.toFloat() ?: 0f).toInt() == 100) {
                            showFailed()
                        } else if (!actionPending) {
                            showProgress()
                        }
                    } catch (e: NumberFormatException) {
                        //not a number
                        showNormal()
                    }
                }
            }
        }
    }

    /**
     * In selection mode the checkbox shows and the background reflects isSelected; outside it, the
     * checkbox is hidden and the regular background is restored.
     */
    private fun updateSelectionState() {
        if (archiveSelectionMode) {
            binding?.checkBox?.let {
                show(it)
            }
            if (itemData.isSelected) {
                binding?.bookCoverContainer?.setBackgroundResource(R.drawable.card_selection_bg)
                binding?.checkBox?.setImageResource(R.drawable.select_checkbox)
            } else {
                binding?.bookCoverContainer?.setBackgroundResource(R.drawable.card_regular_bg)
                binding?.checkBox?.setImageResource(R.drawable.unselect_checkbox)
            }
        } else {
            binding?.checkBox?.let {
                hide(it)
            }
            binding?.bookCoverContainer?.setBackgroundResource(R.drawable.card_regular_bg)
        }
    }

    private fun onImageLoaded() = applyGrayscale()

    private fun dispatchAction(
        isContinueBtnClick: Boolean = false,
        launchBySocialFlag: Boolean = false,
        position: Int = -1
    ) {
        // Inactive cards ignore taps entirely.
        if (inactive) return

        // A tap during progress cancels the download and marks actionPending. Otherwise the tap
        // opens the book when isContinueBtnClick is set, or downloads it. onClick never sets that
        // flag, so taps from there always download.
        if (inProgress) {
            inProgress = false
            handler?.onCardUnlinkTapped(itemData)
            actionPending = true
            showNormal()
        } else {
            actionPending = false
            if (isContinueBtnClick) {
                handler?.onLaunchTapped(itemData, launchBySocialFlag)
            } else {
                handler?.onDownloadTapped(itemData, launchBySocialFlag, position)
            }
        }
    }

    private fun applyGrayscale() {
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        val filter = ColorMatrixColorFilter(cm)
        binding?.bookCoverImageView?.colorFilter = if (inactive) filter else null
    }

    private fun showProgress() {
        inProgress = true
        // Example: "99" shows the extracting label, while "98" still shows downloading.
        itemData.actionIconText?.toLongOrNull()?.let { progressValue ->
            binding?.downloadingTextView?.text = context?.getString(
                if (progressValue > 98) R.string.extracting_text else R.string.downloading_text
            )
        }
        // Example: "45" becomes the subtitle "45%" and a bar progress of 45.
        setSubtitle(itemData.actionIconText + "%")
        binding?.progressBar?.progress = itemData.actionIconText?.toInt()!!
        binding?.bookCoverGradientImageView?.alpha = 1.0f
        updateVisibility()
    }

    private fun showNormal() {
        binding?.bookCoverGradientImageView?.alpha = 1.0f
        updateVisibility()
    }

    private fun showFailed() {
        inProgress = false
        setSubtitle("")
        // Dimming the gradient overlay to 0.2 marks the failed look; the other paths restore it to
        // 1.0.
        binding?.bookCoverGradientImageView?.alpha = 0.2f
        updateVisibility()
    }

    /**
     * Only sets the flag, with no subtitle, so the next tap cancels the update.
     */
    private fun setInProgress() {
        inProgress = true
    }

    private fun updateVisibility() {
        // The more icon shows only when the card is active, has no action icon, allows the
        // three-dot icon and has no progress text.
        if (inactive || itemData.showActionIcon || !itemData.isShowThreeDotIcon || !itemData.actionIconText.isNullOrEmpty()) {
            binding?.moreImageView?.visibility = GONE
        } else {
            binding?.moreImageView?.visibility = VISIBLE
        }
    }

    private fun updateContentDescription() {
        // Only a title with non-whitespace text replaces the description; otherwise the previous
        // description stays.
        if (itemData.title.isNotEmpty()) {
            if (itemData.title.isNotBlank()) {
                binding?.cardRoot?.contentDescription = itemData.title
            }
        }
    }

    // endregion
}
