/*
 * Shows one tab of grouped search results in an ExpandableListView. onCreate reads the tab type,
 * the result map, the query and a theme id from the arguments. onViewCreated builds a
 * SearchResultsAdapter from the group that matches the tab. A child click asks the adapter for the
 * product and passes it to the click listener. Two buttons expand or collapse every group.
 */
package search.ui

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import app.search.binding.FragmentBookResultBinding
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchGroupResponse
import search.items.SearchResultsAdapter

class SearchResultsFragment : Fragment() {
    private var tabType: String? = null
    private var groupedResults: HashMap<String, ArrayList<SearchGroupResponse>>? = null
    private var searchQuery = ""
    private var searchTheme = -1

    private lateinit var searchExpandableListView: ExpandableListView
    private var adapter: ExpandableListAdapter? = null
    private var mediaCallback: MediaRequestProvider? = null
    private var itemClickListener: GroupProductListener? = null
    private lateinit var binding: FragmentBookResultBinding

    /**
     * Does nothing when no adapter was built. Otherwise it walks each group index from 0 to
     * groupCount - 1.
     */
    private fun setAllGroupsExpanded(canExpand: Boolean) {
        val adapterInstance = adapter ?: return
        val groupCount = adapterInstance.groupCount
        var groupIndex = 0
        while (groupIndex < groupCount) {
            if (canExpand) {
                searchExpandableListView.expandGroup(groupIndex)
            } else {
                searchExpandableListView.collapseGroup(groupIndex)
            }
            groupIndex += 1
        }
    }

    /**
     * The adapter captures the listener when it is built in onViewCreated, so set it before then.
     * The child-click handler reads the current value on each click.
     */
    fun setItemClickListener(listener: GroupProductListener) {
        itemClickListener = listener
    }

    /**
     * Passed to the adapter only when the adapter is built, so a later change does not reach an
     * adapter that already exists.
     */
    fun setMediaCallback(callback: MediaRequestProvider?) {
        mediaCallback = callback
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            tabType = getString("SEARCH_RESULTS_TAB_TYPE")
            // The cast is unchecked. A map with other element types only fails later, when its
            // values are used.
            groupedResults = getSerializable("SEARCH_RESULTS_WITH_GROUPING") as HashMap<String, ArrayList<SearchGroupResponse>>?
            searchQuery = getString("search_query", "")
            // -1 is kept when no theme is passed, and that value goes straight into the
            // ContextThemeWrapper.
            searchTheme = getInt("search_theme", -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the layout through a themed context so its views use searchTheme.
        val themedInflater = inflater.cloneInContext(
            ContextThemeWrapper(activity, searchTheme)
        )

        binding = FragmentBookResultBinding.inflate(themedInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchExpandableListView = view.findViewById(R.id.search3ExpandableListView)

        // String?.equals is false for a null tabType. In that case, or for an unknown type, no
        // adapter is set.
        if (tabType.equals(ContentTypeNames.bookType)) {
            adapter = groupedResults?.get(ContentTypeNames.bookType)?.let {
                SearchResultsAdapter(
                    searchQuery, it, mediaCallback, itemClickListener
                )
            }
            // The adapter stays null when the map lacks this tab's key, which leaves the list
            // empty.
            searchExpandableListView.setAdapter(adapter)

        } else if (tabType.equals(ContentTypeNames.customType)) {
            adapter = groupedResults?.get(ContentTypeNames.customType)?.let {
                SearchResultsAdapter(
                    searchQuery, it, mediaCallback, itemClickListener
                )
            }
            searchExpandableListView.setAdapter(adapter)
        }

        searchExpandableListView.setOnChildClickListener(
            ExpandableListView.OnChildClickListener { _, clickedView, groupIndex, childIndex, _ ->
                val product = (adapter as SearchResultsAdapter).getProduct(groupIndex, childIndex)
                itemClickListener?.bindProduct(clickedView, product)
                // Returning true marks the click as handled.
                return@OnChildClickListener true
            }
        )

        binding.expandAll.setOnClickListener { setAllGroupsExpanded(canExpand = true) }
        binding.CollapseAll.setOnClickListener { setAllGroupsExpanded(canExpand = false) }
    }

    companion object
}
