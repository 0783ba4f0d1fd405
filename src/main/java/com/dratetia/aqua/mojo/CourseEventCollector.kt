/*
 * Routes course create and delete requests from the channels SDK to the fragment's course view
 * model. Each call uses its signed-in variant when isTailoredOf reports true and its unauth
 * variant otherwise. A create request becomes a one-element list of CourseItem, which is posted at
 * once or only after the user accepts a dialog. Other event types are ignored.
 */
package com.dratetia.aqua.mojo

import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.dratetia.aqua.mojo.channels.CourseItem
import com.dratetia.aqua.mojo.channels.CourseType
import app.featureflags.RemoteConfigHelper
import com.dratetia.aqua.utils.findCourseTitleAndThumbnail
import com.dratetia.aqua.utils.showAlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Handles course events from the channels SDK.
 *
 * - `RequestToCreateCourse`: builds a `CourseItem` for the channel, with the title and thumbnail
 *   looked up in the popular courses JSON, and posts it to the collections right away, or after
 *   a confirmation dialog when `shouldShowConfirmation` is set. Cancelling the dialog invokes
 *   `callback(false)`.
 * - `RequestToDeleteCourse`: deletes the course from the collections.
 */
class CourseEventCollector(private val fragment: SeeAllFragment) : FlowCollector<ChannelsSdkEvent> {
    override suspend fun emit(event: ChannelsSdkEvent) {
        when (event) {
            is ChannelsSdkEvent.RequestToCreateCourse -> {
                // Collections calls take a list, so the single new course is wrapped in one.
                val newCourseCollectionList = ArrayList<CourseItem>()
                val mCoursesDataString = RemoteConfigHelper.getPopularCoursesJson()
                val courseTitleThumbnail = findCourseTitleAndThumbnail(mCoursesDataString, event.channelId)
                // Title and thumbnail come from the popular courses JSON, matched by channelId; a
                // missing title becomes an empty string, while the thumbnail is passed as found.
                val newCoursesList = CourseItem(
                    id = event.channelId,
                    courseTitle = courseTitleThumbnail.first ?: "",
                    type = CourseType.CHANNEL_ONLY,
                    thumbnailUrl = courseTitleThumbnail.second
                )
                newCourseCollectionList.add(newCoursesList)

                // Without confirmation, the list and event are posted straight away with no third
                // argument.
                if (!event.shouldShowConfirmation) {
                    if (SeeAllFragment.isTailoredOf(fragment))
                        SeeAllFragment.getCourseViewModelOf(fragment).postCollections(newCourseCollectionList, event)
                    else
                        SeeAllFragment.getCourseViewModelOf(fragment)
                            .postUnAuthCollections(newCourseCollectionList, event)
                } else {
                    // When the fragment has no context, no dialog appears and nothing is posted.
                    fragment.context?.showAlertDialog {
                        // The dialog is not cancelable, so it closes only through one of its two
                        // buttons.
                        setCancelable(false)
                        setTitle(fragment.getString(R.string.saved_courses))
                        setMessage(fragment.getString(R.string.sign_in_to_save_msg))
                        setPositiveButton(com.melvivik.sdk.channels.main.R.string.add_course) { _, _ ->
                            CoroutineScope(Dispatchers.Main).launch {
                                // The confirmed path checks isTailoredOf again when the button is
                                // tapped, and passes true as a third argument, unlike the direct
                                // path.
                                if (SeeAllFragment.isTailoredOf(fragment))
                                    SeeAllFragment.getCourseViewModelOf(fragment).postCollections(newCourseCollectionList, event, true)
                                else
                                    SeeAllFragment.getCourseViewModelOf(fragment).postUnAuthCollections(newCourseCollectionList, event, true)
                            }
                        }
                        setNegativeButton(fragment.getString(com.zaltero.sdk.R.string.cancel)) { _, _ ->
                            MainScope().launch {
                                // Declining reports false through the event's own callback, and
                                // nothing is posted.
                                event.callback(false)
                            }
                        }
                    }
                }
            }
            is ChannelsSdkEvent.RequestToDeleteCourse -> {
                // Deletion uses the same signed-in versus unauth split as creation.
                if (SeeAllFragment.isTailoredOf(fragment))
                    SeeAllFragment.getCourseViewModelOf(fragment).deleteCollections(event)
                else
                    SeeAllFragment.getCourseViewModelOf(fragment).deleteUnAuthCollections(event)
            }
            else -> {}
        }
    }
}
