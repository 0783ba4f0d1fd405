/*
 * Shows a full-height bottom sheet listing chapters and lets the user pick which ones to download
 * or remove. `configure` builds a `ChapterListAdapter` and gives it `getSelectedChapterList` as
 * its callback. Each callback goes through `handleFooter`, which sorts the selected items into a
 * download list and a delete list, stores the pair and redraws the footer through `updateFooter`.
 * Tapping the action text dismisses the sheet and passes `cardItemId` and both lists to the
 * caller's function. `configure` has to run before the view is created, or the list is shown with
 * no adapter.
 */
package bottomsheet

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.BottomSheetBinding
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.utils.hideView
import com.dratetia.aqua.utils.showView

class ChapterDownloadDialog : PeekBottomSheetDialog(), View.OnClickListener {

    /**
     * Stays null if `configure` was never called or got a null list; the RecyclerView is then left
     * with no adapter.
     */
    private var adapter: ChapterListAdapter? = null

    /**
     * Read from the "bottom_sheet_title" argument; a null or empty value keeps whatever title the
     * layout already has.
     */
    private var title: String? = null
    private lateinit var cardItemId: String
    /**
     * First holds selected items not yet downloaded and second holds selected items already
     * downloaded; only `handleFooter` assigns it, so it must have run before the action text is
     * tapped.
     */
    private lateinit var userSelectedList: Pair<List<MultimediaEntity>?, List<MultimediaEntity>?>
    /**
     * Called with the card id, the list to download and the list to delete, in that order.
     */
    private lateinit var downloadChapterList: Function3<String, List<MultimediaEntity>?, List<MultimediaEntity>?, Unit>
    private lateinit var binding: BottomSheetBinding



    companion object {
        fun newInstance(): ChapterDownloadDialog {
            return ChapterDownloadDialog()
        }
    }

    /**
     * Sets the two lateinit fields that `onClick` reads, and wires `getSelectedChapterList` into
     * the adapter so selection changes reach the footer.
     */
    fun configure(
        context: Context,
        cardItemId: String,
        chapterList: List<MultimediaEntity>?,
        downloadChapterList: Function3<String, List<MultimediaEntity>?, List<MultimediaEntity>?, Unit>,
        isCourseListScreen: Boolean) {
        this.downloadChapterList = downloadChapterList
        this.cardItemId = cardItemId
        adapter = chapterList?.let { ChapterListAdapter(context, it , ::getSelectedChapterList, isCourseListScreen ) }
    }

    /**
     * Replaces the parent's dialog setup without calling it, so `peekHeight` is never read here
     * and the sheet always opens expanded at full height.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<View>(R.id.design_bottom_sheet)

            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)

                // The height is set to MATCH_PARENT before expanding, so the expanded state fills
                // the available height.
                setupFullHeight(sheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        title = arguments?.getString("bottom_sheet_title")

        binding = BottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?

    ) {
        super.onViewCreated(view, savedInstanceState)

        // Make the container transparent
        val parent = requireView().parent as View
        parent.backgroundTintMode = PorterDuff.Mode.CLEAR
        parent.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        parent.setBackgroundColor(Color.TRANSPARENT)

        // Records the screen name only while the fragment is attached and not being removed, and
        // only when the application object is the app's own application class.
        if (isAdded && !isRemoving) {
            activity?.let {
                if (it.application is ETextApplication)
                    (requireActivity().application as ETextApplication).setLastAccessedScreen("BottomSheet")
            }
        }

        if (!title.isNullOrEmpty()) {
            binding.titleText.text = title
        }
        binding.closeIcon.setOnClickListener(this)
        binding.actionText.setOnClickListener(this)
        binding.itemList.setHasFixedSize(true)
        binding.itemList.layoutManager = LinearLayoutManager(context)
        // This may be null when `configure` got no list.
        binding.itemList.adapter = adapter
        // add a divider between recyclerview rows
        val itemDecorator = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        binding.itemList.addItemDecoration(itemDecorator)
        adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        v?.let {
            when (v) {
                binding.actionText -> {
                    dialog?.dismiss()
                    // Passes the lists as `handleFooter` last computed them, not the adapter's
                    // current state.
                    downloadChapterList.invoke(cardItemId, userSelectedList.first, userSelectedList.second)
                }

                binding.closeIcon -> {
                    dialog?.dismiss()
                }
            }
        }
    }


    /**
     * Updates the footer UI based on list selected and method will call from chapter listing screen
     */
    private fun handleFooter(chapterList: List<MultimediaEntity>?) {
        // A selected item whose status matches neither value goes into neither list.
        val list = chapterList?.filter { it.isSelected && it.downloadStatus == MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value }
        val deleteList = chapterList?.filter { it.isSelected && it.downloadStatus == MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value }
        userSelectedList = Pair(list, deleteList)
        updateFooter(userSelectedList)
    }

    /**
     * Updates the footer UI based on the downloaded and not downloaded or selected audio listing
     * @param chapterSelectedList selected items to download and selected downloaded items to remove
     */
    private fun updateFooter(chapterSelectedList: Pair<List<MultimediaEntity>?, List<MultimediaEntity>?>) {
        val list = chapterSelectedList.first
        val deleteList = chapterSelectedList.second
        when {
            // For example, with two items to download whose counts are 3 and 4 and nothing to
            // delete, the footer shows and the download format gets 7. The sums are never null
            // where they are used, because each branch only formats a list that is non-empty.
            !list.isNullOrEmpty() || !deleteList.isNullOrEmpty() -> {
                val totalSelectedChaptersAbstractCount = list?.sumOf { it.count }
                val totalSelectedChaptersAudioCount = deleteList?.sumOf { it.count }
                binding.bottomSheetBottomView.showView()
                binding.bottomSheetBottomView.setOnClickListener(this)
                if(!list.isNullOrEmpty() && deleteList.isNullOrEmpty()) { /* all are non downloaded chapters*/
                    binding.actionText.text =
                        getString(com.melvivik.android.gutenberg.R.string.download)
                    binding.footerText.text =
                        String.format(resources.getString(2132018333), totalSelectedChaptersAbstractCount)
                }else{
                    // Used whenever any downloaded item is selected, whether alone or mixed with
                    // items to download.
                    binding.actionText.text = getString(2132021008)
                    if(!deleteList.isNullOrEmpty() && list.isNullOrEmpty()){ /* all are downloaded chapter*/
                        binding.footerText.text =
                            String.format(resources.getString(2132018335), totalSelectedChaptersAudioCount)
                    }else{ /* selected chapter contains both downloaded and non-downloaded items*/
                        // In the mixed case the delete-list sum comes first in the format
                        // arguments and the download-list sum second.
                        binding.footerText.text =
                            String.format(resources.getString(2132018334), totalSelectedChaptersAudioCount, totalSelectedChaptersAbstractCount)
                    }
                }
            }

            else -> {
                // With nothing selected, or both lists null or empty, the footer is hidden.
                binding.bottomSheetBottomView.hideView()
            }
        }

    }

    /**
     * The adapter calls this with its list; it just forwards to `handleFooter`.
     */
    private fun getSelectedChapterList(chapterList: List<MultimediaEntity>?) {
        handleFooter(chapterList)
    }

    /**
     * Sets up the dialog to use 100% of available height
     */
    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = CoordinatorLayout.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }
}
