/*
 * Shows the table of contents of a book or channel as a dialog and reports a tapped entry to its
 * host. show stores the inputs as arguments. onViewCreated reads them, loads the contents through
 * BookshelfViewModel, converts them with TocBuilder and gives them, with a header, to the list
 * view. Item and title taps go to AuthHomeTocActivity.returnSelection. A header tap, the back key,
 * a dismissal outside bottom-sheet mode or any failed load finishes the activity without setting a
 * result.
 */
package com.dratetia.aqua.toc

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.binding.ExpandableListBinding
import bottomsheet.PeekBottomSheetDialog
import toc.util.TocBuilder
import com.dratetia.aqua.R
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.toc.model.CustomExpandableListCollection
import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.toc.model.HeaderItem
import com.dratetia.aqua.utils.isNotNullOrBlank
import listener.TocItemViewHandler

class AuthHomeTocFragment : PeekBottomSheetDialog(), TocItemViewHandler {

    /**
     * Kept across view recreations so onCreateView can reuse the inflated layout; it is null until
     * the first inflation.
     */
    private var binding : ExpandableListBinding? = null
    private var bookshelfViewModel: BookshelfViewModel? = null

    /**
     * Handled only while the fragment is attached, not being removed and hosted by
     * AuthHomeTocActivity; otherwise the tap is ignored.
     */
    override fun onItemSelected(expandableItem: ExpandableItem) {
        if (isAdded && !isRemoving && requireActivity() is AuthHomeTocActivity)
        {
            (requireActivity() as AuthHomeTocActivity).returnSelection(expandableItem)
            requireActivity().finish()
        }
    }

    /**
     * Treated like an item selection: the title's item is returned whatever the value of
     * isExpanded.
     */
    override fun onTitleSelected(expandableItem: ExpandableItem, isExpanded: Boolean) {
        if (isAdded && !isRemoving && requireActivity() is AuthHomeTocActivity)
        {
            (requireActivity() as AuthHomeTocActivity).returnSelection(expandableItem)
            requireActivity().finish()
        }
    }

    override fun onHeaderTapped() {
        requireActivity().finish()
    }

    /**
     * Reapplies the fixed peek height and sheet width, because dimension resources can differ
     * after rotation or resizing; does nothing when is_bottom_sheet is false.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.getBoolean(R.bool.is_bottom_sheet)){
            val layoutParams = binding?.list?.layoutParams
            layoutParams?.height = resources.getDimensionPixelSize(R.dimen.peek_height)
            layoutParams?.width = resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
            binding?.list?.layoutParams = layoutParams
        }
    }

    /**
     * When is_bottom_sheet is true, builds a plain Dialog with the fragment's theme that neither
     * the back key nor an outside touch can cancel; otherwise the superclass dialog is used.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if(resources.getBoolean(R.bool.is_bottom_sheet)) Dialog(requireContext(), theme).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        } else super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? { // Reuse an existing binding, detaching its root from the previous parent
        if(binding == null || binding?.root == null) binding = ExpandableListBinding.inflate(inflater, container, false)
        else {
            binding?.root?.let{
                (it.parent as? ViewGroup)?.removeView(it)
            }
        }
        return binding?.root
    }

    /**
     * Outside bottom-sheet mode, dismissing the dialog also finishes the host activity, so the
     * host does not stay open once the list is gone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(resources.getBoolean(R.bool.is_bottom_sheet).not()) requireActivity().finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments fall back to an empty id and title and to false flags; the three
        // optional strings stay null.
        val id = arguments?.getString("id") ?: ""
        val headerTitle = arguments?.getString("header_title") ?: ""
        val isChannelOnly = arguments?.getBoolean("is_channel_only") ?: false
        val addAlbum = arguments?.getBoolean("add_album") ?: false
        val bookTitle = arguments?.getString("book_title")
        val albumUrl = arguments?.getString("album_url")
        val lastItemId = arguments?.getString("last_item_id")

        bookshelfViewModel = ViewModelProvider(this).get(BookshelfViewModel::class.java)
        // Channel path: the contents come from loadChannelToc(id); if that returns null the host
        // finishes and no list is shown.
        if(isChannelOnly) {
            val toc = bookshelfViewModel?.loadChannelToc(id)
            if(toc != null) {
                val expandableToc = TocBuilder.fromChannelToc(toc)
                // The header marks the last active entry by id only; without a last_item_id that
                // id is null.
                val header = HeaderItem(
                    lastActiveItem = ExpandableItem(
                        id= lastItemId
                    ),
                    title = headerTitle
                )
                binding?.list?.initializeExpandableListItemView(requireContext(), this,
                    CustomExpandableListCollection(header, expandableToc.toMutableList(), -1))
            } else requireActivity().finish()
        } else {
            // The book path has three steps that must succeed in order: find the book by id, get a
            // non-blank contents path, then read the contents from it. Any null or blank result
            // finishes the host.
            val book = bookshelfViewModel?.bookShelfRepository?.getBookByResId(id)
            if(book != null) {
                val tocPath = bookshelfViewModel?.getBookTocPath(book)
                if(tocPath.isNotNullOrBlank()) {
                    val toc = bookshelfViewModel?.readBookToc(tocPath!!)
                    if(toc != null) {
                        val expandableToc = TocBuilder.fromBookToc(toc)
                        // With addAlbum the header also carries the book title and album URL,
                        // passed as given and possibly null.
                        val header = if (addAlbum) HeaderItem(
                            lastActiveItem = ExpandableItem(
                                id = lastItemId
                            ),
                            addAlbum = true,
                            bookTitle = bookTitle,
                            albumUrl = albumUrl,
                            title = headerTitle,
                        ) else HeaderItem(
                            title = headerTitle,
                            lastActiveItem = ExpandableItem(
                                id = lastItemId
                            ),
                        )
                        binding?.list?.initializeExpandableListItemView(
                            requireContext(), this,
                            CustomExpandableListCollection(header, expandableToc.toMutableList(), -1)
                        )
                    } else requireActivity().finish()
                } else requireActivity().finish()
            } else requireActivity().finish()
        }

        // Same sizing as onConfigurationChanged, applied once for the initial layout; it still
        // runs after a failed load has called finish.
        if (resources.getBoolean(R.bool.is_bottom_sheet)){
            val layoutParams = binding?.list?.layoutParams
            layoutParams?.height = resources.getDimensionPixelSize(R.dimen.peek_height)
            layoutParams?.width = resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
            binding?.list?.layoutParams = layoutParams
        }

        // The root must be focusable in touch mode and focused to receive the key events the
        // listener below depends on.
        binding?.root?.isFocusableInTouchMode = true
        binding?.root?.requestFocus()
        // Finishes on release of the back key (any action other than ACTION_DOWN) and returns
        // false, so the event is not consumed.
        binding?.root?.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action != KeyEvent.ACTION_DOWN) requireActivity().finish()

            return@setOnKeyListener false
        }
    }

    companion object {
        /**
         * Puts every parameter into the arguments Bundle under the keys onViewCreated reads, so
         * the values survive recreation of the fragment.
         */
        private fun newInstance(id: String?,
                                headerTitle: String?,
                                isChannelOnly: Boolean,
                                addAlbum: Boolean,
                                bookTitle: String?,
                                albumUrl: String?,
                                tocLastItemId: String?) = AuthHomeTocFragment().apply {
            val args = Bundle()
            args.putString("id", id)
            args.putString("header_title", headerTitle)
            args.putBoolean("is_channel_only", isChannelOnly)
            args.putBoolean("add_album", addAlbum)
            args.putString("book_title", bookTitle)
            args.putString("album_url", albumUrl)
            args.putString("last_item_id", tocLastItemId)
            arguments = args
        }

        /**
         * Creates the fragment and shows it under the tag "AuthHomeTocFragment", returning the
         * instance.
         */
        fun show(
            fragmentManager : FragmentManager,
            id : String?,
            headerTitle: String?,
            isChannelOnly: Boolean,
            addAlbum: Boolean,
            bookTitle: String?,
            albumUrl: String?,
            tocLastItemId: String?,
        ) = newInstance(id, headerTitle, isChannelOnly, addAlbum, bookTitle, albumUrl, tocLastItemId).apply {
            show(fragmentManager, "AuthHomeTocFragment")
        }
    }
}
