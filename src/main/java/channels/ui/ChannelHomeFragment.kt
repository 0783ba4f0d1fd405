/*
 * Builds a home screen with several parts: an empty-content block shown when the course list is
 * empty, an optional subtitle, a see-all link that sets a flag on a shared view model, and an
 * ExpertFragment hosted as a child. Both view models are obtained from the activity, so the course
 * list and see-all flag are shared with other fragments of that activity. The subtitle choice
 * travels through the fragment arguments that newInstance sets.
 */
package channels.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melvivik.sdk.channels.main.features.ExpertFragment
import com.dratetia.aqua.mojo.R
import com.dratetia.aqua.mojo.channels.ChannelsViewModel
import com.dratetia.aqua.mojo.channels.CourseViewModel

/**
 * Home fragment showing the empty state of the user's course list, a "see all" link for channels,
 * and the ExpertVideo SDK view featuring popular videos.
 */
class ChannelHomeFragment : Fragment() {

    companion object {
        /**
         * Storing the flag in arguments lets it survive fragment recreation; onViewCreated reads
         * it back and defaults to false.
         */
        fun newInstance(showSubtitle: Boolean): ChannelHomeFragment {
            val args = Bundle()
            args.putBoolean("show_subtitle", showSubtitle)
            val f = ChannelHomeFragment()
            f.arguments = args
            return f
        }
    }

    private val channelsViewModel: ChannelsViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ChannelsViewModel::class.java)
    }

    private val courseViewModel: CourseViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CourseViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        @Suppress("RedundantNullableReturnType")
        var v: View? = inflater.inflate(R.layout.fragment_channel_home, container, false)
        return v
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val showSubtitle = arguments?.getBoolean("show_subtitle") ?: false

        // Observing with viewLifecycleOwner ties updates to this view, so they stop when the view
        // is destroyed.
        courseViewModel.list.observe(viewLifecycleOwner, { list ->
            view.findViewById<View>(R.id.myChannelsEmptyContent).visibility =
                if (list.isEmpty()) View.VISIBLE else View.GONE
        })

        view.findViewById<TextView>(R.id.channelsSubtitle).visibility =
            if (showSubtitle) View.VISIBLE else View.GONE

        view.findViewById<TextView>(R.id.seeAll).setOnClickListener {
            onSeeAllClick(it)
        }

        val expertFragment = ExpertFragment.newInstance(mapOf(
            "location_in_app" to "popular_videos" // location in app for video player
        ))

        // replace rather than add, so recreating the view swaps in a fresh ExpertFragment instead
        // of stacking another.
        childFragmentManager.beginTransaction()
            .replace(R.id.position_MojoChannels, expertFragment)
            .commit()

        ViewCompat.setAccessibilityHeading(
            view.findViewById(R.id.myChannelsLabel),
            true
        )
    }

    /**
     * Only raises the shared flag; the clicked view is not used.
     */
    private fun onSeeAllClick(view: View) {
        channelsViewModel.onChannelsSeeAllTapped.value = true
    }
}
