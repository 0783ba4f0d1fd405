/*
 * Shows one card item in an expanded bottom sheet, with its details, cover, study features,
 * download progress and an overflow menu, and passes each user action to a CardActionListener.
 * newInstance stores the item and listener. onCreateView inflates the binding. onViewCreated
 * closes the sheet when no item is set; otherwise bindCard wires the buttons, content and click
 * listeners and then calls displayCard. displayCard is public and can be called again with a newer
 * item: it replaces currentItem and reruns updateDownloadState, which moves the downloading flag
 * and drives the progress views through setSubtitle. The notActive flag, set while binding
 * content, is read by the cover greying, the menu entries and the button enabling.
 */
package app.library.card

import android.app.Dialog
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.libraryview.binding.LibraryViewBottomsheetBinding
import app.menu.CardMenuAdapter
import app.menu.CardMenuItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.libraryview.R
import library.BottomSheetAdapter
import download.CardActionListener
import com.dratetia.aqua.utils.hideViews
import com.dratetia.aqua.utils.loadImage
import com.dratetia.aqua.utils.showViews
import toc.util.ifNotEmpty
import model.CardDetail
import model.CardItem
import model.CardState
import model.SubscriptionStatus

class CardActionSheet : BottomSheetFragment() {

    /**
     * The item being shown. displayCard replaces it, and the menu, the shared dismiss listener and
     * the progress rendering read it.
     */
    private var currentItem: CardItem? = null
    private var handler: CardActionListener? = null
    /**
     * Set to true once a progress or pending update arrives. An empty progress text closes the
     * sheet only while this is true, and it keeps the download button hidden during a transfer.
     */
    private var downloading: Boolean = false
    /**
     * While true, numeric progress below 100 is not rendered by updateDownloadState.
     */
    private var wasExtracted: Boolean = false
    /**
     * True when the card's state is anything other than ACTIVE. It is assigned in bindCardContent,
     * so it must run before displayCard and before the menu is built.
     */
    private var notActive = false
    /**
     * The menu currently on screen. It is cleared by its own dismiss listener.
     */
    private var popupWindow: ListPopupWindow? = null
    /**
     * Null before onCreateView, so every view access goes through a safe call.
     */
    private var binding: LibraryViewBottomsheetBinding? = null

    fun getCardItem(): CardItem? = currentItem
    fun setCardItem(item: CardItem?) { currentItem = item }

    /**
     * Shared by the two study prep views. The sheet is dismissed first, and the card is then
     * reported to the listener only if an item is set.
     */
    private val dismissClickListener = View.OnClickListener {
        dismissAllowingStateLoss()
        currentItem?.let { handler?.onCardReported(it) }
    }

    companion object {
        /**
         * The item and listener are set as plain fields, not fragment arguments. A fragment
         * rebuilt with the default constructor therefore has no item, and onViewCreated closes it.
         */
        fun newInstance(cardItem: CardItem, cardActionPresenter: CardActionListener?): CardActionSheet {
            return CardActionSheet().apply {
                setCardItem(cardItem)
                handler = cardActionPresenter
            }
        }
    }

    /**
     * When the dialog shows, the material bottom sheet frame is forced to the expanded state.
     * skipCollapsed makes a downward drag hide the sheet instead of stopping at the collapsed
     * height.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { d ->
            val bottomSheet = (d as BottomSheetDialog)
                .findViewById<FrameLayout>(MaterialR.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment attaches the returned root itself.
        binding = LibraryViewBottomsheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied to a local so it can be smart cast. A missing item both cancels the dialog and
        // dismisses the fragment before any binding runs.
        val item = currentItem
        if (item == null) {
            dialog?.cancel()
            dismiss()
            return
        }
        bindCard(item)
    }


    /**
     * Order matters: bindCardContent sets notActive, and displayCard reads it afterwards to enable
     * or disable actions.
     */
    private fun bindCard(item: CardItem?) {
        item ?: return
        bindFeatureButtons(item)
        bindCardContent(item)
        setClickListeners(item)
        displayCard(item)
    }


    private fun bindCardContent(cardItem: CardItem) {
        notActive = cardItem.state != CardState.ACTIVE

        binding?.bookInfoTitle?.text = cardItem.title
        binding?.bookInfo?.text = cardItem.copyRightYear

        // The info list is filled only through ifNotEmpty. The entries are handed to
        // BottomSheetAdapter as an ArrayList of CardDetail, and with no context the adapter set is
        // null.
        cardItem.cardItemInfo?.infoMap.ifNotEmpty { cardDetails ->
            val bottomSheetAdapter = context?.let {
                BottomSheetAdapter(cardDetails as ArrayList<CardDetail>, it)
            }
            binding?.bookInfoRecyclerView?.layoutManager = LinearLayoutManager(context)
            binding?.bookInfoRecyclerView?.isNestedScrollingEnabled = true
            binding?.bookInfoRecyclerView?.adapter = bottomSheetAdapter
        }

        val url = cardItem.coverImage
        // The listener may rewrite the cover URL. If there is no listener, or prepareUrl gives
        // null, the raw URL is used unchanged.
        val processedUrl = url?.let { handler?.prepareUrl(it) ?: it }
        val imageView = binding?.ivBookCover
        if (processedUrl != null && imageView != null) {
            val mar = requireContext().resources.getDimensionPixelSize(R.dimen.margin_8dp)
            // Loads with the listener's headers for the processed URL. On success onImageLoaded
            // applies or clears the grey filter.
            imageView.loadImage(
                processedUrl,
                R.drawable.ada_book_placeholder,
                mar,
                handler?.headers(processedUrl),
                onSuccess = ::onImageLoaded
            )
        } else {
            // No cover URL, or no view, leaves the placeholder image.
            imageView?.setImageResource(R.drawable.ada_book_placeholder)
        }

        if (cardItem.showContentCard) {
            binding?.studyPrepContainer?.visibility = View.VISIBLE

            // A null channel cover sets the placeholder as the thumbnail background; otherwise
            // Glide loads it centre-cropped with the same placeholder.
            cardItem.channelCoverImageUrl.let { channelCoverImageUrl ->
                if (channelCoverImageUrl == null) {
                    binding?.studyPrepThumbnailImage?.background =
                        ResourcesCompat.getDrawable(resources, R.drawable.ada_book_placeholder, null)
                } else {
                    Glide.with(this)
                        .load(GlideUrl(channelCoverImageUrl))
                        .apply(RequestOptions().centerCrop())
                        .placeholder(ContextCompat.getDrawable(requireContext(), R.drawable.ada_book_placeholder))
                        .into(binding!!.studyPrepThumbnailImage)
                }
            }

            // Tutor avatar and subtitle depend on the channel mapping type
            if (cardItem.channelMappingType == "EXACT") {
                val tutorImgUrl = cardItem.tutorImageUrl
                // Null and empty tutor URLs both fall back to the default avatar. Any other value
                // is loaded circle-cropped through the application context, with every disk cache
                // strategy enabled.
                when {
                    tutorImgUrl == null -> {
                        binding?.studyPrepTutorImage?.setImageResource(R.drawable.ic_study_prep_default_avatar)
                    }

                    tutorImgUrl.isEmpty() -> {
                        binding?.studyPrepTutorImage?.setImageResource(R.drawable.ic_study_prep_default_avatar)
                    }

                    else -> {
                        Glide.with(requireActivity().applicationContext)
                            .load(tutorImgUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(RequestOptions().circleCrop())
                            .placeholder(
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_study_prep_default_avatar)
                            )
                            .into(binding!!.studyPrepTutorImage)
                    }

                }
                // EXACT mapping shows the tutor avatar and its background with one subtitle. Any
                // other mapping type uses the alternative subtitle and hides both avatar views.
                binding?.studyPrepSubTitleTextview2?.text =
                    context?.resources?.getString(R.string.content_card_sub_text_bottom_sheet)
                binding?.studyPrepTutorImage?.let { showViews(it) }
                binding?.studyPrepTutorImageBg?.let { showViews(it) }
            } else {
                binding?.studyPrepSubTitleTextview2?.text =
                    context?.resources?.getString(R.string.content_card_ai_gen_sub_text_bottom_sheet)
                binding?.studyPrepTutorImage?.let { hideViews(it) }
                binding?.studyPrepTutorImageBg?.let { hideViews(it) }
            }

        } else {
            binding?.studyPrepContainer?.visibility = View.GONE
        }

    }


    private fun bindFeatureButtons(cardItem: CardItem) {
        // Index i of tools lines up with index i of icons and labels, so reordering one of the
        // three requires reordering the others. Icons or labels missing from the binding are
        // skipped by the safe calls.
        val tools = listOf(StudyTool.STUDY, StudyTool.AI_STUDY, StudyTool.AUDIO, StudyTool.FLASH_CARD)

        val icons = arrayOf(
            binding?.studyIcon,
            binding?.aiStudyIcon,
            binding?.audioBookIcon,
            binding?.flashCardIcon
        )

        val labels = arrayOf(
            binding?.studyLabel,
            binding?.aiStudyLabel,
            binding?.audioBookLabel,
            binding?.flashCardLabel
        )

        tools.forEachIndexed { i, tool ->
            icons[i]?.setImageResource(tool.iconRes)
            labels[i]?.setText(tool.labelRes)
            // The click captures the item bound now. A later displayCard with a newer item does
            // not change what these buttons send.
            icons[i]?.setOnClickListener { dispatchFeature(tool, cardItem) }
        }
    }


    private fun setClickListeners(item: CardItem) {
        // The drag handle reports the close with true before dismissing; onDismissRequested
        // reports false, so the listener can tell the two apart.
        binding?.dragDownView?.setOnClickListener { view: View? ->
            handler?.onCloseIconTapped(true)
            dismiss()
        }

        // Notifies onSignInRequested first, then opens the menu anchored to this view. The view is
        // cast to ImageView so it can be re-tinted when the menu closes.
        binding?.more?.setOnClickListener { view: View ->
            handler?.onSignInRequested()
            showPopup(view as ImageView, view, R.color.mojo_bg_white)
        }

        // The main button and the cover both close the sheet before asking to download.
        // downloadBtn below asks to download and keeps the sheet open.
        binding?.button?.setOnClickListener { _: View? ->
            dismissAllowingStateLoss()
            handler?.onDownloadTapped(item)
        }

        binding?.ivBookCover?.setOnClickListener { _: View? ->
            dismissAllowingStateLoss()
            handler?.onDownloadTapped(item)
        }

        binding?.downloadBtn?.setOnClickListener { _: View? ->
            handler?.onDownloadTapped(item)
        }

        // Tapping the progress bar or the status text cancels the transfer.
        binding?.progressBar?.setOnClickListener {
            cancelDownload(item)
        }

        binding?.downloadStatusTextView?.setOnClickListener {
            cancelDownload(item)
        }

        binding?.addMultimediaTextView?.setOnClickListener { _: View? ->
            handler?.onCardInfoTapped(item)
        }

        binding?.studyPrepChannelsContainer?.setOnClickListener(dismissClickListener)
        binding?.goToStudyPrepButton?.setOnClickListener(dismissClickListener)
    }

    /**
     * Tells the listener to unlink the card, then resets the same views as showReadyState. The
     * empty subtitle hides the progress views.
     */
    private fun cancelDownload(item: CardItem) {
        handler?.onCardUnlinkTapped(item)
        downloading = false
        binding?.downloadLabel?.visibility = View.VISIBLE
        binding?.downloadBtn?.visibility = View.VISIBLE
        setSubtitle("")
    }

    /**
     * Reports a close that did not come from the drag handle.
     */
    override fun onDismissRequested() {
        handler?.onCloseIconTapped(false)
    }

    /**
     * An empty string hides the status text, the downloading text, the progress bar and the cover
     * overlay. Any other string shows them all; for example "42%" appears as the status text.
     */
    fun setSubtitle(subTitleText: String) {
        val visibilityState = if (subTitleText.isNotEmpty()) View.VISIBLE else View.GONE
        binding?.downloadStatusTextView?.visibility = visibilityState
        binding?.downloadingTextView?.visibility = visibilityState
        binding?.progressBar?.visibility = visibilityState
        binding?.bookCoverOverlay?.visibility = visibilityState
        binding?.downloadStatusTextView?.text = subTitleText
    }

    private fun showPopup(
        anchor: ImageView?,
        anchorParentView: View,
        defaultDotColor: Int
    ) {
        // Without an anchor nothing happens. Without a context, popup is null, so nothing is shown
        // and popupWindow stays null.
        anchor ?: return

        val popup = context?.let {
            buildPopupMenu(anchorParentView, it, currentItem!!)
        }

        popupWindow = popup

        popupWindow?.show()

        // On close, the anchor is tinted with the given colour and the reference is dropped.
        popupWindow?.setOnDismissListener {
            anchor.setColorFilter(ContextCompat.getColor(anchor.context, defaultDotColor))
            popupWindow = null
        }
    }

    /**
     * Builds up to three entries, in this order: archive or unarchive (id 5) when archiving is
     * enabled; remove from device (id 3) when the card is active, shows no action icon and has no
     * progress text; and remove title (id 4). The list can be empty. displayCard uses the same
     * conditions to decide whether the menu button is visible.
     */
    private fun buildPopupMenu(
        anchor: View,
        context: Context,
        item: CardItem
    ): ListPopupWindow {
        val popup = ListPopupWindow(context)

        val popupList = mutableListOf<CardMenuItem>()

        if (item.isArchiveEnabled) {
            popupList.add(
                CardMenuItem(
                    id = 5L,
                    icon = R.drawable.archive_etextbook_icon,
                    name = context.getString(
                        if (item.isArchived) R.string.unarchive_etextbook
                        else R.string.archive_etextbook),
                    textColor = R.color.archive_etext_book_color
                )
            )
        }

        if (!notActive && !item.showActionIcon && item.actionIconText.isNullOrEmpty()) {
            popupList.add(
                CardMenuItem(
                    id = 3L,
                    icon = R.drawable.ic_info_delete,
                    name = context.getString(R.string.remove_from_device),
                    textColor = R.color.popup_text_pink
                )
            )
        }

        if (item.showRemoveTitleAction) {
            popupList.add(
                CardMenuItem(
                    id = 4L,
                    icon = R.drawable.ic_circle_remove,
                    name = context.getString(R.string.remove_title),
                    textColor = R.color.popup_text_pink
                )
            )
        }

        val adapter = CardMenuAdapter(context, popupList)
        popup.setAdapter(adapter)
        popup.width = adapter.maxWidth
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.isModal = true
        popup.anchorView = anchor

        // Centres the popup on the anchor's layout width. For example, an anchor width of 48 and a
        // popup width of 200 give an offset of (48 - 200) / 2 = -76.
        val anchorCenterX = (anchor.layoutParams.width - popup.width) / 2
        popup.setHorizontalOffset(anchorCenterX)
        popup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.tooltip_bg))

        // Maps the clicked row id to a listener call. Ids 4 and 5 also close the sheet, and the
        // popup itself closes after every click.
        popup.setOnItemClickListener { _, _, _, id ->
            when {
                id == 0L -> handler?.onCardShareTapped(item)
                id == 1L -> handler?.onStudyTapped(item)
                id == 2L -> handler?.onCardDeleteTapped(item)
                id == 3L -> handler?.onCardClicked(item)
                id == 4L -> {
                    handler?.onRemoveFromListTapped(item)
                    dismiss()
                }
                id == 5L -> {
                    handler?.onCardAddTapped(item)
                    dismiss()
                }
            }
            popup.dismiss()
        }

        return popup
    }

    private fun onImageLoaded() {
        // Zero saturation turns the cover greyscale. The filter is cleared for active cards, so a
        // reused view does not stay grey.
        val matrix = ColorMatrix().apply { setSaturation(0f) }
        binding?.ivBookCover?.colorFilter =
            if (notActive) ColorMatrixColorFilter(matrix) else null
    }

    /**
     * Returns the download controls to their idle look: the label and button are shown and the
     * progress views are hidden.
     */
    private fun showReadyState() {
        downloading = false
        binding?.downloadLabel?.visibility = View.VISIBLE
        binding?.downloadBtn?.visibility   = View.VISIBLE
        setSubtitle("")
    }

    /**
     * A finished download clears the progress views and closes the sheet.
     */
    private fun onDownloadFinished() {
        downloading = false
        setSubtitle("")
        dismissAllowingStateLoss()
    }

    /**
     * Reads the progress text from currentItem, not from the item given to updateDownloadState.
     * Values above 98 show the extracting text, so "99" reads as extracting, while "42" reads as
     * downloading, shows subtitle "42%" and sets the bar to 42.
     */
    private fun onDownloadProgress() {
        downloading = true

        currentItem?.actionIconText?.let { text ->
            text.toLongOrNull()?.let { percent ->
                binding?.downloadingTextView?.text = getString(
                    if (percent > 98) R.string.extracting_text
                    else R.string.downloading_text
                )
            }
        }
        setSubtitle("${currentItem?.actionIconText}%")
        binding?.progressBar?.progress = currentItem?.actionIconText?.toInt()!!
        binding?.downloadLabel?.visibility = View.GONE
        binding?.downloadBtn?.visibility   = View.GONE
    }

    private fun onPendingState() {
        // Only marks a transfer as under way, so that a later empty progress text closes the
        // sheet.
        downloading = true
    }


    /**
     * Branch order matters: the action icon wins over a pending update, which wins over progress
     * text. Null or empty progress text counts as finished, which dismisses the sheet only when a
     * download was under way.
     */
    private fun updateDownloadState(cardItem: CardItem) {
        when {
            cardItem.showActionIcon -> {
                showReadyState()
            }
            cardItem.isUpdate -> {
                onPendingState()
            }
            // Only digit-only text is handled, so "abc" changes nothing. "100" finishes the
            // download. A digit string too large for toInt, such as "99999999999", throws
            // NumberFormatException inside onDownloadProgress and falls back to the ready state.
            !cardItem.actionIconText.isNullOrEmpty() -> {
                try {
                    if (TextUtils.isDigitsOnly(cardItem.actionIconText)) {
                        val progress = cardItem.actionIconText?.toFloat() ?: 0f
                        if (progress.toInt() == 100) {
                            onDownloadFinished()
                        } else if (!wasExtracted) {
                            onDownloadProgress()
                        }
                    }
                } catch (e: NumberFormatException) {
                    showReadyState()
                }
            }
            else -> {
                if (downloading) onDownloadFinished()
            }
        }
    }


    /**
     * Hides the action row together with its divider line.
     */
    private fun hideDownloadViews() {
        binding?.actionContainer?.visibility = View.GONE
        binding?.line2?.visibility = View.GONE
    }


    /**
     * Only an explicit true shows the view; both null and false hide it.
     */
    private fun updateActionText(
        bottomView: TextView,
        show: Boolean?,
        btnLabel: String?
    ) {
        if (show == true) {
            showViews(bottomView)
            bottomView.text = btnLabel
        } else {
            hideViews(bottomView)
        }
    }


    fun displayCard(cardItem: CardItem) {
        // Skipped when the fragment is detached, being removed or without a context, because
        // getString and requireContext need an attached fragment.
        if (!isAdded || isRemoving || context == null) return

        this.currentItem = cardItem

        // An inactive card disables its actions, hides the download controls, shows a subscription
        // message and returns early, so its download state is never updated.
        if (cardItem.state != CardState.ACTIVE) {
            hideDownloadViews()
            binding?.button?.isEnabled = false
            binding?.ivBookCover?.isEnabled = false
            binding?.audioBookIcon?.isEnabled = false
            binding?.flashCardIcon?.isEnabled = false
            binding?.studyIcon?.isEnabled = false

            binding?.button?.alpha = .32f
            binding?.button?.visibility = View.GONE

            binding?.line1?.visibility = View.GONE
            binding?.actionContainer?.alpha = .32f
            binding?.downloadLabel?.visibility = View.GONE
            binding?.downloadBtn?.visibility = View.GONE

            val subStatus = cardItem.subscriptionStatus

            // The status string is compared to each enum value's toString. An unmatched status
            // shows a message only when the book is not active; an active book with no matching
            // status shows none.
            when (subStatus) {
                SubscriptionStatus.PAUSED.toString() -> {
                    binding?.bookStatusTextView?.text = getString(R.string.subscription_paused_message)
                    binding?.inactiveMessageCardView?.visibility = View.VISIBLE
                    binding?.inactiveTextView?.text = getString(R.string.paused)
                    binding?.inactiveTextView?.visibility = View.VISIBLE
                }

                SubscriptionStatus.EXPIRED.toString() -> {
                    binding?.bookStatusTextView?.text = getString(R.string.subscription_expired_message, cardItem.subscriptionEndDate)
                    binding?.inactiveMessageCardView?.visibility = View.VISIBLE
                    binding?.inactiveTextView?.text = getString(R.string.expired)
                    binding?.inactiveTextView?.visibility = View.VISIBLE
                }

                SubscriptionStatus.CANCELLED.toString()-> {
                    binding?.bookStatusTextView?.text = getString(R.string.subscription_cancelled_message)
                    binding?.inactiveMessageCardView?.visibility = View.VISIBLE
                    binding?.inactiveTextView?.text = getString(R.string.cancelled)
                    binding?.inactiveTextView?.visibility = View.VISIBLE
                }

                else ->
                    if(!cardItem.isBookActive) {
                        binding?.bookStatusTextView?.text = getString(R.string.inactive_message, cardItem.endDate)
                        binding?.inactiveMessageCardView?.visibility = View.VISIBLE
                        binding?.inactiveTextView?.text = getString(R.string.inactive)
                        binding?.inactiveTextView?.visibility = View.VISIBLE
                    }
            }


            // The remove-from-device entry needs an active card, so only archiving or remove title
            // can make the menu worth showing here.
            if (cardItem.isArchiveEnabled || cardItem.showRemoveTitleAction)
                binding?.more?.visibility = View.VISIBLE

            return
        }

        // Every step below runs inside a catch-all. An exception stops the remaining updates and
        // leaves those views as they were.
        try {
            updateDownloadState(cardItem)
            if (cardItem.isBrisaBexEnabled) {
                binding?.aiStudyLabel?.visibility = View.VISIBLE
                binding?.aiStudyIcon?.visibility = View.VISIBLE
            } else {
                binding?.aiStudyLabel?.visibility = View.GONE
                binding?.aiStudyIcon?.visibility = View.GONE
            }

            // A null or blank label falls back to the default downloading-more text.
            val downloadExtraContentMessage = cardItem.labelText?.takeIf { !it.isBlank() } ?: getString(R.string.downloading_more)

            // True when no progress text is present, meaning no transfer is shown.
            val showPrompt = cardItem.actionIconText.isNullOrEmpty()

            // The menu button is shown only when the popup menu has entries
            if (cardItem.isArchiveEnabled || cardItem.showRemoveTitleAction
                || (!notActive && !cardItem.showActionIcon && showPrompt)
            ) binding?.more?.visibility = View.VISIBLE
            else binding?.more?.visibility = View.INVISIBLE

            // Actions are disabled and dimmed to 0.32 alpha while the card is inactive, an action
            // icon shows, or progress text exists.
            if (notActive || cardItem.showActionIcon || !showPrompt) {
                binding?.button?.isEnabled = false
                binding?.audioBookIcon?.isEnabled = false
                binding?.flashCardIcon?.isEnabled = false
                binding?.aiStudyIcon?.isEnabled = false
                binding?.studyIcon?.isEnabled = false

                binding?.button?.alpha = .32f
                binding?.actionContainer?.alpha = .32f

            } else {
                binding?.button?.isEnabled = true
                binding?.audioBookIcon?.isEnabled = true
                binding?.flashCardIcon?.isEnabled = true
                binding?.studyIcon?.isEnabled = true
                binding?.aiStudyIcon?.isEnabled = true

                binding?.button?.alpha = 1.0f
                binding?.actionContainer?.alpha = 1.0f

            }


            binding?.audioBookIcon?.visibility = if (cardItem.showAudioButton) View.VISIBLE else View.GONE
            binding?.audioBookLabel?.visibility = if (cardItem.showAudioButton) View.VISIBLE else View.GONE

            val isChannelCourseIdValid = !cardItem.channelCourseId.isNullOrBlank()

            // The study tool appears only without a content card, with channel support, and with a
            // non-blank course id.
            if (!cardItem.showContentCard && cardItem.isChannelSupported && isChannelCourseIdValid) {
                binding?.studyLabel?.visibility = View.VISIBLE
                binding?.studyIcon?.visibility = View.VISIBLE
            } else {
                binding?.studyLabel?.visibility = View.GONE
                binding?.studyIcon?.visibility = View.GONE
            }

            // With no AI study, no audio and no usable channel, no feature button is left, so the
            // whole action row is hidden.
            if (!cardItem.isBrisaBexEnabled && !cardItem.showAudioButton) {
                if (!cardItem.isChannelSupported || !isChannelCourseIdValid) {
                    hideDownloadViews()
                }
            }

            if (cardItem.isDownloadExtraContent) {
                binding?.downloadExtraProgressInfo?.let { showViews(it) }
                binding?.downloadExtraProgressInfo?.text = downloadExtraContentMessage
            } else {
                binding?.downloadExtraProgressInfo?.let { hideViews(it) }
                // The download controls are visible when an action icon shows or progress text
                // exists, and invisible otherwise. While downloading is true the button and label
                // stay invisible either way.
                val visibilityState = if (cardItem.showActionIcon || !showPrompt) View.VISIBLE else View.INVISIBLE
                binding?.downloadLabel?.visibility = visibilityState
                binding?.downloadBtn?.visibility = visibilityState
                binding?.bookCoverOverlay?.visibility = visibilityState
                if (downloading) {
                    binding?.downloadBtn?.visibility = View.INVISIBLE
                    binding?.downloadLabel?.visibility = View.INVISIBLE
                }
            }

            binding?.addMultimediaTextView?.let { bottomView ->
                updateActionText(
                    bottomView,
                    cardItem.cardItemInfo?.showMultimediaBtn,
                    cardItem.cardItemInfo?.multimediaBtnLabel
                )
            }
        } catch (e: Exception) {
            // ignored
        }
    }


    /**
     * Each tool closes the sheet before calling its listener method. Any other StudyTool value
     * does nothing.
     */
    private fun dispatchFeature(feature: StudyTool, cardItem: CardItem) {
        when (feature) {
            StudyTool.AI_STUDY -> {
                dismissAllowingStateLoss()
                handler?.onCardLongPressed(cardItem)
            }
            StudyTool.STUDY -> {
                dismissAllowingStateLoss()
                handler?.onCardReported(cardItem)
            }
            StudyTool.AUDIO -> {
                dismissAllowingStateLoss()
                handler?.onDetailsTapped(cardItem, true)
            }
            StudyTool.FLASH_CARD -> {
                dismissAllowingStateLoss()
                handler?.onStudyTapped(cardItem, true)
            }
            else -> {}
        }
    }
}
