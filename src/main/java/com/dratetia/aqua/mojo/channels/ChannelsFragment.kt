/*
 * Shows a course widget area whose header label and child widget follow the course selected in a
 * view model shared across the activity. On view creation it sets the subtitle from the arguments,
 * loads the all-courses widget, and wires "see all" to a flag on ChannelsViewModel. One observer
 * records how many courses the list holds. The other uses that count and the selected course's
 * type to pick either the related-courses widget or the all-courses widget. Each branch sets
 * locationInApp before loading, because the loaders copy its current value into the widget's
 * tracking parameters.
 */
package com.dratetia.aqua.mojo.channels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.melvivik.sdk.channels.main.features.HomeWidgetFragment
import com.melvivik.sdk.channels.main.features.relatedcourses.RelatedWidgetFragment
import com.dratetia.aqua.R

class ChannelsFragment : Fragment() {

    companion object {

        private const val ARG_SHOW_SUBTITLE = "show_subtitle"
        fun newInstance(showSubtitle: Boolean): ChannelsFragment {
            val fragment = ChannelsFragment()
            val args = Bundle();
            args.putBoolean(ARG_SHOW_SUBTITLE, showSubtitle);
            fragment.arguments = args;
            return fragment
        }

    }

    /**
     * Last list size seen by the list observer; if a selection arrives before any list, it is
     * still 0 and the no-course branch runs.
     */
    private var courseItemCount = 0
    /**
     * Scoped to the activity, so other fragments of the same activity share this instance;
     * requireActivity throws if first read while detached.
     */
    private val channelsViewModel: ChannelsViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ChannelsViewModel::class.java)
    }
    private val coursesViewModel: CourseViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CourseViewModel::class.java)
    }

    /**
     * Tracking label passed as "location_in_app"; the observers overwrite it before each reload.
     */
    private var locationInApp: String = "get_study_help"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_channels, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or bundle both yield false, hiding the subtitle.
        val show = arguments?.getBoolean(ARG_SHOW_SUBTITLE) ?: false
        view.findViewById<TextView>(R.id.headerSubtitle).visibility =  if (show) View.VISIBLE else View.GONE
        // First load uses the default label "get_study_help".
        loadAllCourses()
        view.findViewById<TextView>(R.id.see_all).setOnClickListener {
            channelsViewModel.onChannelsSeeAllTapped.value = true
        }
        ViewCompat.setAccessibilityHeading(view.findViewById(R.id.related_course_label), true)


        // An empty list forces the root visible and switches to the generic label without
        // reloading; the count is updated in every case.
        coursesViewModel.list.observe(viewLifecycleOwner, Observer { courseItems ->
            if (courseItems.isEmpty()) {
                setRootViewVisibility(View.VISIBLE)
                view.findViewById<TextView>(R.id.related_course_label).text = getString(R.string.channels_label_related_courses_other)
                locationInApp = "get_study_help"
            }
            courseItemCount = courseItems.size
        })

        coursesViewModel.selectedCourseItem.observe(viewLifecycleOwner, Observer {
            // With no courses, any selection falls back to all courses, e.g. count 0 and a
            // CHANNEL_ONLY item still loads all courses.
            if (courseItemCount == 0) {
                view.findViewById<TextView>(R.id.related_course_label).text = getString(R.string.channels_label_related_courses_other)
                locationInApp = "get_study_help"
                loadAllCourses()
            } else {
                // A null selection has a null type and takes the else branch.
                when (it?.type) {
                    CourseType.BOOK_WITH_MAPPED_CHANNEL -> {
                        view.findViewById<TextView>(R.id.related_course_label).text = getString(R.string.channels_label_related_courses)
                        locationInApp = "related_study_courses"
                        loadRelatedCourses(it.id)
                    }
                    CourseType.CHANNEL_ONLY -> {
                        view.findViewById<TextView>(R.id.related_course_label).text = getString(R.string.channels_label_related_courses)
                        locationInApp = "related_study_courses"
                        loadRelatedCourses(it.id)
                    }

                    else -> {
                        view.findViewById<TextView>(R.id.related_course_label).text = getString(R.string.channels_label_all_courses)
                        // Forced visible because a previous related widget may have hidden the
                        // root through its onComplete callback.
                        setRootViewVisibility(View.VISIBLE)
                        locationInApp = "other_study_courses"
                        loadAllCourses()
                    }
                }
            }

        })
    }

    private fun loadAllCourses() {
        // replace keeps exactly one widget in the container; commit runs asynchronously.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.homeWidgetContainer,
                HomeWidgetFragment.newInstance(
                    showFullScreen = false,
                    isAllowedCourseCreation = false,
                    isProCourses = false,
                    additionalTrackingParameters = mapOf("location_in_app" to locationInApp)
                )
            )
            .commit()
    }

    private fun loadRelatedCourses(channelId: String?) {
        // A null channelId is sent as an empty string; the widget's onComplete result shows the
        // root only when it found items.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.homeWidgetContainer,
                RelatedWidgetFragment.newInstance(showFullScreen = false,
                                                  channelId = channelId.orEmpty(),
                                                  isAllowedCourseCreation = false,
                                                  additionalTrackingParameters = mapOf("location_in_app" to locationInApp),
                                                  onComplete = { hasItems ->
                                                      setRootViewVisibility(if (hasItems) View.VISIBLE else View.GONE)
                                                  })
            )
            .commit()
    }

    /**
     * Does nothing once the fragment's view is gone, since view is then null.
     */
    private fun setRootViewVisibility(visibility: Int) {
        view?.findViewById<View>(R.id.rootView)?.visibility = visibility
    }
}
