/*
 * Shows a book's table of contents in the reader and sends the reader's choice of entry back to
 * the host screen. On view creation, readArguments restores the book fields and creates the view
 * model. setupToc then builds an ExpandableItemListCollection from DataManager.bookToc or
 * AppUtil.loadBookItems, fills in print page numbers and hands the list to binding.tocExpList.
 * Clicks and expansions come back through ExpandableItemListener and become an Intent carrying a
 * page id, urn or basket item. On tablets that Intent goes to tocCallback with request code 10001;
 * on phones it becomes the activity result and the activity finishes. Routing reads shared state
 * in DataManager (bookType, bookToc, printPageInfo, enableTOCPrintPage, currentTheme), and the
 * host must call setUpdatedTocList and setScrollPosition before the view is created for them to
 * take effect.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import audiostate.ActivityIntentListener
import com.melvivik.android.vegareader.model.Children
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.ServiceModule
import com.melvivik.vegareader.viewmodel.BookHistoryViewModel2
import app.binding3.FragmentTocBinding
import app.expandable2.ExpandableItem2
import app.expandable2.ExpandableItem3
import app.expandable2.ExpandableItemListCollection
import app.expandable2.ExpandableItemLocalization
import app.expandable2.HeaderItem2
import app.expandable2.SectionType
import expandable.listener.ExpandableItemListener
import app.viewmodel3.BookHistoryViewModelFactory
import java.util.Calendar

/**
 * Implements ExpandableItemListener, so tocExpList reports item clicks, expansions and header
 * clicks here. It also supplies the prepareUrl, headers and trackEvent hooks that
 * BaseReaderFragment declares.
 */
class TocFragment : BaseReaderFragment(), ExpandableItemListener{

    /**
     * Set in onCreateView; getListCount, getExpandableItems, refreshToc and applyTocBackground
     * throw UninitializedPropertyAccessException if they are called before then.
     */
    private lateinit var binding: FragmentTocBinding
    /**
     * Set when the view is inflated; setupToc subtracts it from the time the list is ready and
     * reports the difference as the screen load duration.
     */
    private var startTimeMillis : Long = 0
    /**
     * Readable from outside but written only here. It stays null until setupToc runs, and the
     * last-read observer skips its refresh while it is null.
     */
    var tocCollection: ExpandableItemListCollection? = null
        private set
    /**
     * Supplied by the host through setUpdatedTocList and setScrollPosition. setupToc applies them
     * once, right after the first refresh, to restore an earlier list state.
     */
    private var updatedTocList: List<ExpandableItem2>? = null
    private var scrollPosition: Int = 0

    private var bookTitle  = ""
    private var bookAuthor = ""
    private var bookId = ""
    private var bookThumbnailUrl = ""
    private var currentPageId = ""
    /**
     * Stays -1 until readArguments runs. buildTocCollection's when has no branch for -1, so a
     * collection built in that state has a null item list.
     */
    private var bookType = -1

    /**
     * Held only in this field, not in the arguments bundle. On tablets every selection is reported
     * through it, and a null callback means the selection goes nowhere.
     */
    private var tocCallback: ActivityIntentListener? = null


    /**
     * Created in readArguments and scoped to this fragment. refreshToc checks isInitialized
     * because the host may call it before onViewCreated.
     */
    private lateinit var tocViewModel : BookHistoryViewModel2



    companion object {
        /**
         * Stores the values under the keys readArguments reads back. Bundle.getString with a
         * default returns that default when a null was stored, so a null bookAuthor or
         * thumbnailUrl comes back as "". The callback is set directly on the instance rather than
         * through the bundle.
         */
        fun newInstance(
            bookType: Int, bookTitle: String, productId: String, bookAuthor: String?,
            thumbnailUrl: String?, tocCallback: ActivityIntentListener?
        ): TocFragment {
            val fragment = TocFragment()
            fragment.setTocCallback(tocCallback)
            val args = Bundle()
            args.putString("book_id", productId)
            args.putInt("book_type", bookType)
            args.putString("book_title", bookTitle)
            args.putString("book_author", bookAuthor)
            args.putString("book_thumbnail_url", thumbnailUrl)
            fragment.arguments = args
            return fragment
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Marks the start of the timing that setupToc reports to analytics.
        startTimeMillis = Calendar.getInstance().timeInMillis
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentTocBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The toolbar's home (up) button acts as back. The item still goes on to super, so the
        // return value comes from the base class.
        if(item.itemId == android.R.id.home) {
            activity?.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Order matters here. The background needs binding from onCreateView, setupToc needs the
        // fields and view model set by readArguments, and the observer needs bookId.
        applyTocBackground()

        readArguments()
        setupToc()
        observeTocUpdates()
    }

    private fun readArguments() {
        arguments?.let {
            bookTitle = it.getString("book_title", "")
            bookAuthor = it.getString("book_author", "")
            bookId = it.getString("book_id", "")
            bookThumbnailUrl = it.getString("book_thumbnail_url", "")
            bookType = it.getInt("book_type")
        }
        // The factory comes from ServiceModule.provideAuthRepository. Passing this to
        // ViewModelProvider ties the BookHistoryViewModel2 instance to this fragment's lifecycle.
        val app = requireActivity().application
        val bookHistoryViewModelFactory : BookHistoryViewModelFactory = ServiceModule.provideAuthRepository(app)
        tocViewModel = ViewModelProvider(
            this,
            bookHistoryViewModelFactory
        ).get(BookHistoryViewModel2::class.java)
    }

    private fun observeTocUpdates() {
        // Only tablets observe last-read updates. The observer is tied to the fragment view's
        // lifecycle. Each emission rebuilds the list from the current
        // tocCollection and does nothing while it is null.
        if(isTablet()) {
            tocViewModel.getLastReadPageLiveData(bookId).observe(viewLifecycleOwner) {
                tocCollection?.let {
                    binding.tocExpList.refreshItem(
                        tocViewModel.buildExpandableItem(
                            bookId, currentPageId, bookType,
                            it
                        )
                    )
                }
            }
        }
    }


    private fun isTablet(): Boolean {
        // Falls back to true when there is no activity or application, so a detached fragment
        // takes the tablet path and reports through tocCallback.
        return activity?.application?.resources?.getBoolean(R.bool.is_tablet) ?: true
    }

    /**
     * Media URLs are used exactly as given.
     */
    override fun prepareUrl(mediaUrl: String): String {
        return mediaUrl
    }

    /**
     * Chooses what to send by DataManager.bookType, the global value, not this fragment's bookType
     * argument. For type 11 with a loaded bookToc, a CHAPTER item sends its id as page_number and
     * any other type sends a matching Children as a basket item. For type 15 with no bookToc
     * nothing is sent, but the item is still saved below. Types 10, 11 without bookToc and all
     * others send the urn.
     */
    override fun onItemClicked(expandableItem: ExpandableItem3) {
        when(DataManager.bookType) {
            10 -> {
                returnPageNumber(expandableItem.urn)
            }
            11 -> {
                if (DataManager.bookToc != null) {
                    if(expandableItem.type == SectionType.SUBMODULE
                        || expandableItem.type == SectionType.CHAPTER
                        || expandableItem.type == SectionType.MODULE
                        || expandableItem.type == SectionType.PART
                        || expandableItem.type == SectionType.SLATE) {
                        returnPageNumber(expandableItem.id)
                    } else {
                        val children = AppUtil.findChildForItem(expandableItem = expandableItem)
                        // This branch relies on findChildForItem finding a child; a null result
                        // throws NullPointerException before anything is sent.
                        returnBasketItem(children!!)
                    }
                } else {
                    returnPageNumber(expandableItem.urn)
                }
            }
            15 -> {
               if(DataManager.bookToc != null) {
                   returnPageNumber(expandableItem.id)
               }
            }
            else -> {
                returnPageNumber(expandableItem.urn)
            }
        }
        // Runs after the result is sent. On phones finish() only requests that the activity close,
        // so this call still runs.
        tocViewModel.saveExpandableItem(expandableItem, bookId, currentPageId)
    }

    /**
     * Only expansion acts; collapsing an item does nothing. Several branches descend to the first
     * leaf. For example, expanding a PART whose first child is a CHAPTER with a first PAGE child
     * sends that PAGE's urn for types outside 10, 11, 13, 14 and 15.
     */
    override fun onItemExpandChanged(expandableItem: ExpandableItem3, isExpanded: Boolean) {
        if(isExpanded) {

            when(DataManager.bookType) {
                10 -> {
                    returnPageNumber(expandableItem.urn)
                }
                11 -> {
                    if (DataManager.bookToc != null) {
                        if(expandableItem.type == SectionType.SUBMODULE
                            || expandableItem.type == SectionType.CHAPTER
                            || expandableItem.type == SectionType.MODULE
                            || expandableItem.type == SectionType.PART
                            || expandableItem.type == SectionType.SLATE
                        ) {
                            returnPageNumber(expandableItem.id)
                        } else {
                            val children = AppUtil.findChildForItem(expandableItem = findFirstLeafItem(expandableItem))
                            returnBasketItem(children!!)
                        }
                    } else {
                        returnPageNumber(expandableItem.urn)
                    }
                }
                15 -> {
                    // Unlike onItemClicked, type 15 sends the first leaf's id here whether or not
                    // bookToc is loaded.
                    returnPageNumber(findFirstLeafItem(expandableItem).id)
                }
                13, 14 -> {
                    // For types 13 and 14 the item's own urn wins when it has one. Otherwise only
                    // the five section types fall back to their first leaf's urn, and any other
                    // empty-urn item sends nothing.
                    if (!TextUtils.isEmpty(expandableItem.urn)) {
                        returnPageNumber(expandableItem.urn)
                    } else if (expandableItem.type  == SectionType.SUBMODULE
                        || expandableItem.type == SectionType.CHAPTER
                        || expandableItem.type == SectionType.MODULE
                        || expandableItem.type == SectionType.PART
                        || expandableItem.type == SectionType.SLATE) {
                        returnPageNumber(findFirstLeafItem(expandableItem).urn)
                    }
                }
                else -> {
                    if (expandableItem.type  == SectionType.SUBMODULE
                        || expandableItem.type == SectionType.CHAPTER
                        || expandableItem.type == SectionType.MODULE
                        || expandableItem.type == SectionType.PART
                        || expandableItem.type == SectionType.SLATE
                    ) {
                        returnPageNumber(findFirstLeafItem(expandableItem).urn)
                    }
                }
            }


            tocViewModel.saveExpandableItem(expandableItem, bookId, currentPageId)
        }
    }

    /**
     * Header clicks are deliberately ignored.
     */
    override fun onHeaderClicked(headerItem: HeaderItem2) {
    }


    /**
     * No extra request headers are added for any URL.
     */
    override fun headers(url: String): Map<String, String> {
        return HashMap()
    }



    /**
     * Wraps the target in an Intent with is_from_toc set. On tablets the Intent goes to
     * tocCallback with request code 10001 and the fragment stays on screen. On phones it becomes
     * the RESULT_OK result and the activity finishes, closing the TOC. A null pageNo is stored as
     * a null extra.
     */
    private fun returnPageNumber(pageNo: String?) {
        val returnIntent = Intent()
        returnIntent.putExtra("page_number", pageNo)
        returnIntent.putExtra("is_from_toc", true)


        if(isTablet()) {
            tocCallback?.launchIntentForResult(returnIntent, 10001)
        } else {
            activity?.apply {
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    /**
     * Same delivery as returnPageNumber, but the payload is a Children flagged by
     * has_custom_basket_item, so the receiver can tell the two kinds of result apart.
     */
    private fun returnBasketItem(mChild: Children) {
        val returnIntent = Intent()
        returnIntent.putExtra("has_custom_basket_item", true)
        returnIntent.putExtra("custom_basket_item", mChild)
        if(isTablet()) {
            tocCallback?.launchIntentForResult(returnIntent, 10001)
        } else {

            activity?.apply {
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    /**
     * Picks how print page numbers are matched using DataManager.bookType, and only when
     * enableTOCPrintPage is on and printPageInfo is non-empty. Type 11 matches against bookToc
     * slates, type 10 matches by urn, and every other type matches by id. Each matcher mutates the
     * collection in place, and applyPrintPageNumbers then fills the gaps.
     */
    private fun setupToc() {
        if(bookAuthor.equals("na", true) || bookAuthor.equals("n/a", true)) {
        }

        // Built from the arguments that readArguments stored in the fields.
        tocCollection = buildTocCollection(bookTitle, bookAuthor, bookId, bookThumbnailUrl)

        if (!getPrintPageInfo().isNullOrEmpty() && tocCollection != null
            && DataManager.bookType != 11
            && DataManager.bookType != 10
            && DataManager.enableTOCPrintPage) {
            applyPrintPageNumbers(matchPageIdNumbers(tocCollection!!, getPrintPageInfo()!!))
        } else if (DataManager.bookType == 11 &&
            !getPrintPageInfo().isNullOrEmpty() && DataManager.enableTOCPrintPage) {
            applyPrintPageNumbers(matchBookTocPageNumbers(tocCollection!!, getPrintPageInfo()!!))
        } else {

            if (DataManager.bookType == 10 &&
                !getPrintPageInfo().isNullOrEmpty() && DataManager.enableTOCPrintPage ) {
                applyPrintPageNumbers(matchPageUriNumbers(tocCollection!!, getPrintPageInfo()!!))
            } else {
                // No print page numbers are applied in this case; the collection is built again
                // from the same fields.
                tocCollection = buildTocCollection(bookTitle, bookAuthor, bookId, bookThumbnailUrl)
            }
        }



        //Localization info for the expandable list headers.
        val expandableItemLocalization = ExpandableItemLocalization(
            getString(R.string.code_header_title), getString(R.string.code_filter_title),
            getString(R.string.code_expand_state), getString(R.string.code_collapse_state)
        )

        // Shows the TOC in the current theme and restores a previously updated list and scroll position.
        tocCollection?.let {
            // Passes this fragment as the listener, so the callbacks above receive the list's
            // events. The list is drawn in DataManager.currentTheme.
            binding.tocExpList.setupList(requireContext(), this, it, expandableItemLocalization, DataManager.currentTheme)
            // The view model derives the displayed items from the collection, the book id, the
            // page id and the book type; the last-read observer and refreshToc repeat this same
            // call later.
            binding.tocExpList.refreshItem(tocViewModel.buildExpandableItem(bookId, currentPageId, bookType, it))

            // The restored list replaces the freshly built items. It is applied after the refresh,
            // so it is the one that stays on screen.
            if(!updatedTocList.isNullOrEmpty()) {
                binding.tocExpList.setTocList(this.updatedTocList!!)
                binding.tocExpList.updatePosition(scrollPosition)
            }

            // Elapsed time since onCreateView, sent as text; for example, 350 ms becomes "350".
            val endTimeMillis = Calendar.getInstance().timeInMillis
            val duration = endTimeMillis - startTimeMillis
            AnalyticsHelper.sendScreenTrackingView(duration.toString(), "Toc", "Toc view")
            AnalyticsEvents.trackScreenView("TOC")
        }
    }

    /**
     * Maps the current theme to a colour resource through AppUtil.getThemeColor and paints the
     * list background before any items are shown.
     */
    private fun applyTocBackground() {
        val currentTheme = DataManager.currentTheme
        val themeBackgroundColor = AppUtil.getThemeColor(currentTheme)
        val backgroundColor = ContextCompat.getColor(requireActivity(), themeBackgroundColor)
        binding.tocExpList.setBackgroundColor(backgroundColor)
    }

    /**
     * Chooses the item source by this fragment's bookType field, not by DataManager.bookType, even
     * when refreshToc passes DataManager values. Types 12 to 15 read only bookToc, so they get a
     * null list when it is missing. Types 10 and 11 fall back to AppUtil.loadBookItems, and any
     * other type gets a null list.
     */
    fun buildTocCollection(
        title: String,
        author: String,
        id: String,
        thumbnailUrl: String
    ): ExpandableItemListCollection {

        // An empty thumbnail URL is replaced by the text "N/A" before it reaches the header.
        val headerItem = HeaderItem2(title, author, if (thumbnailUrl.isEmpty()) "N/A" else thumbnailUrl, null, null, false)

        var expandableList: List<ExpandableItem3>? = null
        when(bookType) {
            12, 13, 14, 15 -> {
                expandableList = DataManager.bookToc?.let { AppUtil.getTocItems(it) }
            }
            10 -> {
                if(DataManager.bookToc == null) {
                    expandableList = AppUtil.loadBookItems(id, false)
                } else {
                    DataManager.bookToc?.let {
                        expandableList = AppUtil.getTocItems(it)
                    }
                }

            }
            11 -> {
                expandableList = DataManager.bookToc?.let { AppUtil.getTocItems(it) }
                // Type 11 also falls back when bookToc exists but getTocItems returns null.
                if(expandableList == null)
                    expandableList = AppUtil.loadBookItems(id, false)
            }
        }


        return ExpandableItemListCollection( headerItem, expandableList ,-1)
    }

    // Fills in missing print page numbers from the first child, the previous sibling,
    // the print page info or the last number seen.
    private fun applyPrintPageNumbers(printPageInfo: ExpandableItemListCollection) {

        // pageNo, subItemId and subItemPageNo carry over from one item to the next and start as
        // "-". Later gaps therefore inherit the last number seen, even from an earlier chapter.
        // Any exception stops the fill partway, keeping whatever was already assigned.
        try {
            var pageNo = "-"
            var subItemId = "-"
            var subItemPageNo = "-"
            printPageInfo.expandableList?.let {
                for (item in it) {
                    // A top item without a number takes its first child's number, else the last
                    // print-info entry for its id, else "". An empty string still counts as
                    // missing, so the child loop below can overwrite it.
                    if (item.printPageNumber.isNullOrEmpty()) {
                        if (!item.expandableSubItemList.isNullOrEmpty()
                            && !item.expandableSubItemList?.get(0)?.printPageNumber.isNullOrEmpty()) {
                            item.printPageNumber = item.expandableSubItemList?.get(0)?.printPageNumber
                        } else if (!findPrintPageNumbers(item.id).isNullOrEmpty()) {
                            item.printPageNumber = findPrintPageNumbers(item.id)?.last()
                        } else {
                            item.printPageNumber = ""
                        }
                    }


                    item.expandableSubItemList?.let { subItems ->
                        for (subItem in subItems) {

                            // A sub-item that already has a number becomes the running pageNo, and
                            // its id becomes the key that later numberless siblings look up.
                            if (!subItem.printPageNumber.isNullOrEmpty()) {
                                pageNo = subItem.printPageNumber.toString()
                                subItemId = subItem.id.toString()
                                if (item.printPageNumber.isNullOrEmpty())
                                    item.printPageNumber = pageNo
                            } else if (!subItem.expandableSubItemList.isNullOrEmpty() && subItem.printPageNumber.isNullOrEmpty() &&
                                subItem.expandableSubItemList?.get(0)?.printPageNumber.isNullOrEmpty()
                            ) {
                                if (!findPrintPageNumbers(subItem.id).isNullOrEmpty())
                                    subItem.printPageNumber = findPrintPageNumbers(subItem.id)?.last()
                                pageNo = subItem.printPageNumber ?: ""
                                if (item.printPageNumber.isNullOrEmpty())
                                    item.printPageNumber = subItem.printPageNumber
                            } else if (!subItem.expandableSubItemList.isNullOrEmpty() && !subItem.expandableSubItemList?.get(0)?.printPageNumber.isNullOrEmpty()) {
                                subItem.printPageNumber = subItem.expandableSubItemList?.get(0)?.printPageNumber?: pageNo
                                pageNo = subItem.printPageNumber.toString()
                                subItemId = subItem.id.toString()
                                if (item.printPageNumber.isNullOrEmpty())
                                    item.printPageNumber = subItem.printPageNumber
                            } else {
                                // A leaf sub-item with no number takes the last print-info entry
                                // for the most recent numbered sibling's id, else the running
                                // pageNo.
                                subItem.printPageNumber = if(!findPrintPageNumbers(subItemId).isNullOrEmpty())findPrintPageNumbers(subItemId)?.last() else pageNo
                                if (item.printPageNumber.isNullOrEmpty())
                                    item.printPageNumber = subItem.printPageNumber
                            }

                            subItem.expandableSubItemList?.let {
                                for ((index , list) in it.withIndex()) {
                                    // A third-level entry with a number updates subItemPageNo. It
                                    // also fills the top item when that item is empty or still
                                    // "-", preferring the sub-item's own number.
                                    if (!list.printPageNumber.isNullOrEmpty()) {
                                        if (item.printPageNumber.isNullOrEmpty() || item.printPageNumber.equals("-"))
                                            item.printPageNumber = if (!subItem.printPageNumber.isNullOrEmpty()) subItem.printPageNumber else list.printPageNumber
                                        subItemPageNo = list.printPageNumber.toString()
                                    } else if(!subItem.expandableSubItemList.isNullOrEmpty() && index == 0){
                                        list.printPageNumber =  if(!subItem.printPageNumber.isNullOrEmpty())subItem.printPageNumber else (findPrintPageNumbers(list.id)?.last() ?: pageNo)
                                        subItemPageNo = list.printPageNumber!!
                                    }else {
                                        // This branch is reached only when index is 1 or more,
                                        // because index 0 always takes the branch above inside
                                        // this loop, so index - 1 stays in range. An empty entry
                                        // copies the previous sibling's number; for example,
                                        // entries [empty, empty] under sub-item "20" both end as
                                        // "20".
                                        if(!subItem.expandableSubItemList.isNullOrEmpty()
                                            && index < subItem.expandableSubItemList!!.size
                                            && !subItem.expandableSubItemList!![index - 1].printPageNumber.isNullOrEmpty()){
                                            val pageNumber=subItem.expandableSubItemList!![index  - 1].printPageNumber?:subItemPageNo
                                            list.printPageNumber=pageNumber

                                        }else {
                                            // Fallback when the previous sibling has no number: a
                                            // missing number takes subItemPageNo, which then
                                            // tracks the value this entry ends with.
                                            list.printPageNumber = list.printPageNumber?: subItemPageNo
                                            subItemPageNo = list.printPageNumber.toString()
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e:Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Both accessors read binding, so they are valid only after onCreateView.
     */
    fun getListCount() = binding.tocExpList.getItemCount()

    fun getExpandableItems() = binding.tocExpList.getTocList()

    /**
     * Reads the shared print page list; null and empty are both treated as "no print numbers" by
     * setupToc.
     */
    private fun getPrintPageInfo(): List<PrintPageChildren>? = DataManager.printPageInfo


    fun setTocCallback(tocCallback: ActivityIntentListener?) {
        this.tocCallback = tocCallback
    }

    /**
     * For each print-page entry, scans three levels of the TOC. An item matches when its id equals
     * pageId ignoring case, or when pageId contains the id. Only empty numbers are filled, so the
     * first matching entry in printPageInfo order wins for each item.
     */
    private fun matchPageIdNumbers(expCollections: ExpandableItemListCollection, printPageInfo: List<PrintPageChildren>): ExpandableItemListCollection {
        return expCollections.apply {
            for (children in printPageInfo) {
                expandableList?.apply {
                    for (item in this) {

                        if(children.pageId.equals(item.id, true) ||
                            children.pageId?.contains(item.id.toString()) == true) {
                            if(item.printPageNumber.isNullOrEmpty())
                                item.printPageNumber = children.pageNo
                        }

                        item.expandableSubItemList?.apply {
                            for (subItem in this) {
                                if(children.pageId.equals(subItem.id, true) || children.pageId?.contains(subItem.id.toString()) == true) {
                                    if(subItem.printPageNumber.isNullOrEmpty())
                                        subItem.printPageNumber = children.pageNo
                                }

                                subItem.expandableSubItemList?.apply {
                                    for (item in this) {
                                        if(children.pageId.equals(item.id, true) || children.pageId?.contains(item.id.toString()) == true) {
                                            if(item.printPageNumber.isNullOrEmpty())
                                                item.printPageNumber = children.pageNo
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same three-level scan as matchPageIdNumbers, but keyed mainly on the entry's pageUri against
     * item urns. Only empty numbers are filled, in printPageInfo order.
     */
    private fun matchPageUriNumbers(expCollections: ExpandableItemListCollection, printPageInfo: List<PrintPageChildren>): ExpandableItemListCollection {
        return expCollections.apply {
            for (children in printPageInfo) {
                expandableList?.apply {
                    for (item in this) {

                        if(children.pageUri.equals(item.urn, true) ||
                            children.pageId?.contains(item.urn.toString()) == true) {
                            if(item.printPageNumber.isNullOrEmpty())
                                item.printPageNumber = children.pageNo
                        }

                        item.expandableSubItemList?.apply {
                            for (subItem in this) {
                                if(children.pageUri.equals(subItem.urn, true) || children.pageUri?.contains(subItem.urn.toString()) == true) {
                                    if(subItem.printPageNumber.isNullOrEmpty())
                                        subItem.printPageNumber = children.pageNo
                                }

                                subItem.expandableSubItemList?.apply {
                                    for (item in this) {
                                        if(children.pageUri.equals(item.id, true) || children.pageUri?.contains(item.urn.toString()) == true) {
                                            if(item.printPageNumber.isNullOrEmpty())
                                                item.printPageNumber = children.pageNo
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes numbers from the slates of DataManager.bookToc and matches a slate's uri to an item's
     * urn exactly, with case counting, at up to five levels. Only empty numbers are filled. When
     * bookToc or its slates are null, the collection is returned unchanged.
     */
    private fun matchBookTocPageNumbers(expCollections: ExpandableItemListCollection, printPageInfo: List<PrintPageChildren>): ExpandableItemListCollection {

        DataManager.bookToc?.apply {
            this.slates?.apply {
                for (children in this) {
                    expCollections.expandableList?.apply {
                        for (item in this) {
                            if (children.uri?.equals(item.urn) == true) {
                                if (item.printPageNumber.isNullOrEmpty())
                                    item.printPageNumber = children.pageno
                            }
                            item.expandableSubItemList?.apply {
                                for (subItem in this) {
                                    if (children.uri?.equals(subItem.urn) == true) {
                                        if (subItem.printPageNumber.isNullOrEmpty())
                                            subItem.printPageNumber = children.pageno
                                    }

                                    subItem.expandableSubItemList?.apply {
                                        for (item in this) {
                                            if (children.uri?.equals(item.urn) == true) {
                                                if (item.printPageNumber.isNullOrEmpty())
                                                    item.printPageNumber = children.pageno
                                            }

                                            item.expandableSubItemList?.apply {
                                                for (subItem1 in this) {
                                                    if (children.uri?.equals(subItem1.urn) == true) {
                                                        if (subItem1.printPageNumber.isNullOrEmpty())
                                                            subItem1.printPageNumber = children.pageno
                                                    }

                                                    subItem1.expandableSubItemList?.apply {
                                                        for (subItem2 in this) {
                                                            if (children.uri?.equals(subItem2.urn) == true) {
                                                                if (subItem2.printPageNumber.isNullOrEmpty())
                                                                    subItem2.printPageNumber =
                                                                        children.pageno
                                                            }

                                                            subItem2.expandableSubItemList?.apply {
                                                                for (subItem3 in this) {
                                                                    if (children.uri?.equals(subItem3.urn) == true) {
                                                                        if (subItem3.printPageNumber.isNullOrEmpty())
                                                                            subItem3.printPageNumber =
                                                                                children.pageno
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return expCollections

    }


    /**
     * Follows the first child downward at most four levels. An item with no children is returned
     * as is, and an item four levels down is returned even if it has children of its own. For
     * example, PART > CHAPTER > PAGE returns the PAGE.
     */
    private fun findFirstLeafItem(expandableItem: ExpandableItem3): ExpandableItem3 {

        if(expandableItem.expandableSubItemList.isNullOrEmpty()) {
            return expandableItem
        } else {
            val item = expandableItem.expandableSubItemList?.get(0)
            if(item?.expandableSubItemList.isNullOrEmpty()) {
                return item!!
            }
            val item1 = item?.expandableSubItemList?.get(0)
            if(item1?.expandableSubItemList.isNullOrEmpty()) {
                return item1!!
            }
            val item2 = item1?.expandableSubItemList?.get(0)
            if(item2?.expandableSubItemList.isNullOrEmpty()) {
                return item2!!
            }
            return item2?.expandableSubItemList?.get(0)!!
        }
    }

    /**
     * Matches pageId to the given id exactly, with case counting, and returns every matching
     * pageNo in printPageInfo order; callers use the last one. It returns null rather than an
     * empty list when printPageInfo is null or nothing matches.
     */
    fun findPrintPageNumbers(currentPageId: String?): List<String?>? {

        val matchingPages = DataManager.printPageInfo?.filter { printPage ->
            printPage.pageId.equals(currentPageId)
        }
        if (!matchingPages.isNullOrEmpty()) {
            return matchingPages.map { it.pageNo }
        }

        return null

    }

    /**
     * Returns the type read from the arguments, which can differ from DataManager.bookType.
     */
    fun getBookType(): Int {
        return bookType
    }

    /**
     * Rebuilds the list from the book fields held in DataManager rather than from the arguments,
     * and applies no print page numbers. It needs binding, so the host must call it only after
     * onCreateView. isTablet is passed to refreshItem as its second argument.
     */
    fun refreshToc() {
        val mTocCollection = buildTocCollection(
            DataManager.bookTitle, DataManager.bookAuthor,
            DataManager.productId, DataManager.bookthumbnailURL
        )
        if (mTocCollection != null && this::tocViewModel.isInitialized)
            binding.tocExpList.refreshItem(
                tocViewModel.buildExpandableItem(bookId, currentPageId, bookType, mTocCollection), isTablet()
            )
    }

    /**
     * Read only inside setupToc, so it affects the list only if it is set before onViewCreated.
     */
    fun setScrollPosition(position: Int) {
        this.scrollPosition = position
    }

    /**
     * The stored list replaces the built items in setupToc; an empty list is ignored there.
     */
    fun setUpdatedTocList(updatedTocList: List<ExpandableItem2>) {
        this.updatedTocList = updatedTocList
    }


    /**
     * Every label from the base class is reported as a navigate-to-page action on TOC content.
     */
    override fun trackEvent(eventLabel: String) {
        AnalyticsEvents.trackTocContentEvent(
            AnalyticsEvents.TocNavigationAction.NAVIGATE_TO_PAGE,
            AnalyticsEvents.TocContentAction.TOC_CONTENT, eventLabel
        )
    }
}
