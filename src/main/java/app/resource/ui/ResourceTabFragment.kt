/*
 * Hosts either a card child or a list child inside resItemContainer, depending on the view model's
 * layoutMode. The child receives this fragment's tabType. After recreation, an existing child
 * found by tag is reused instead of adding a new one.
 */
package app.resource.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.content2.LayoutMode
import app.content2.ResourceListViewModel
import app.resource.binding.FragmentResourceListBinding
import com.dratetia.resource.R

/**
 * A fragment that displays a list of resources in a tabbed view.
 * It can switch between a list view and a card view based on the selected layout mode.
 */
class ResourceTabFragment : Fragment() {

    private lateinit var binding: FragmentResourceListBinding
    private lateinit var resourceViewModel: ResourceListViewModel
    /**
     * Only the field for the current layout mode is assigned, so reading the other one throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resourceListViewFragment: ResourceFragment2
    lateinit var resourceCardViewFragment: ResourceCardFragment

    /**
     * The child fragment manager ties the child to this fragment's lifecycle; commit is
     * asynchronous, so the child is attached later.
     */
    private fun addChildFragment(childFragment: Fragment, tagName: String) {
        childFragmentManager.beginTransaction()
            .add(R.id.resItemContainer, childFragment, tagName)
            .commit()
    }

    companion object {
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.let {
            resourceViewModel = ViewModelProvider(it).get(ResourceListViewModel::class.java)
        }
        binding = FragmentResourceListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (resourceViewModel.layoutMode == LayoutMode.CARD) {
            // After a configuration change the child manager has already restored the child, so
            // finding it by tag avoids adding a duplicate.
            val restored = childFragmentManager.findFragmentByTag("CardViewFragment") as? ResourceCardFragment
            if (restored != null) {
                resourceCardViewFragment = restored
                return
            }
            resourceCardViewFragment = ResourceCardFragment()
            resourceCardViewFragment.arguments =
                Bundle().apply { putInt("tabType", arguments?.getInt("tabType") ?: -1) }
            addChildFragment(resourceCardViewFragment, "CardViewFragment")
        } else {
            // The list branch mirrors the card branch, but uses the "ListViewFragment" tag and
            // ResourceFragment2.
            val restored = childFragmentManager.findFragmentByTag("ListViewFragment") as? ResourceFragment2
            if (restored != null) {
                resourceListViewFragment = restored
                return
            }
            resourceListViewFragment = ResourceFragment2()
            resourceListViewFragment.arguments =
                Bundle().apply { putInt("tabType", arguments?.getInt("tabType") ?: -1) }
            addChildFragment(resourceListViewFragment, "ListViewFragment")
        }
    }
}
