/*
 * Keeps the home screen's course list in LiveData and keeps it in step with the user's
 * collections. For signed-in users this goes through the collections service; for signed-out users
 * it goes only through shared preferences. Create requests turn course items into collection
 * models, and a successful result is merged by rearrangeCoursesList, which puts courses not yet
 * listed at the front and posts the new list. Delete requests find the course by id, remove it
 * from the current list object in place, post that object again and report the outcome through the
 * SDK event's callback. Other methods read the list to find a deep-linked course's position or
 * whether the selected course has channel progress.
 */
package com.dratetia.aqua.mojo.channels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.featureflags.FeatureFlagManager
import app.featureflags.RemoteConfigHelper
import app.config.AppConfig
import app.network4.Result2
import app.network4.ServiceFactory
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.dratetia.aqua.bookShelf.model.CollectionsDeletePayload
import com.dratetia.aqua.bookShelf.model.CollectionsModel
import com.dratetia.aqua.bookShelf.repo.CollectionsApi
import com.dratetia.aqua.deeplink.model.CustomAppLaunchData
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.findCourseTitleAndThumbnail
import com.dratetia.aqua.utils.isNotNullOrBlank
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger

class CourseViewModel(val context: Application) : AndroidViewModel(context) {

    /**
     * Courses shown on the home screen; rearrangeCoursesList puts new ones at the front, and both
     * delete methods remove entries from this same list object before posting it again.
     */
    var list = MutableLiveData<List<CourseItem>>(emptyList())
    var itemHandler: CourseCarouselHandler? = null
    var deepLinkData: CustomAppLaunchData? = null
    var selectedCourseItem = MutableLiveData<CourseItem>(null)
    /**
     * Posted true after a successful create when the caller passed isFromL2.
     */
    val goHome = MutableLiveData<Boolean>(false)
    val refreshSelection = MutableLiveData<Boolean>(false)
    val onChannelProgressUpdate = MutableLiveData<Boolean>(null)

    /**
     * Passes each course id as both constructor arguments, so the models sent to the service carry
     * the id that rearrangeCoursesList later matches against CourseItem.id.
     */
    private fun convertCoursesListToCollectionModelList(coursesList: List<CourseItem>): List<CollectionsModel> {
        return coursesList.map {
            CollectionsModel(it.id, it.id)
        }
    }

    /**
     * Builds the new list as the new courses followed by the existing ones, and saves it to
     * preferences when the user is signed out. For example, current [A, B] and models [C, A] give
     * [C, A, B] with only C selected.
     */
    private fun rearrangeCoursesList(
        collectionsModels: List<CollectionsModel>?,
        isAuthenticated: Boolean
    ) {

        // Clears isSelected on every existing course, so only a newly built item can end up
        // selected.
        this.list.value.let { courseList ->
            courseList?.let {
                resetSelection(it)
            }
        }
        // The remote config JSON is the source of each new course's title and thumbnail.
        val popularCoursesTitleThumbnail = RemoteConfigHelper.getPopularCoursesJson()
        val filteredCourseItems = mutableListOf<CourseItem>()
        collectionsModels?.forEachIndexed { index, collectionsModel ->
            val list = this.list.value
            // Only courses that are not already in the current list are added
            if (list != null && list.none {
                    it.id == collectionsModel.name && collectionsModel.name.isNotNullOrBlank()
                }
            ) {
                // A title that is not found becomes an empty string below, while the thumbnail is
                // passed on as found.
                val (courseTitle, courseThumbnail) = findCourseTitleAndThumbnail(
                    popularCoursesTitleThumbnail, collectionsModel.name!!
                )

                // isSelected follows the position in collectionsModels, not in
                // filteredCourseItems: with models [A, C] and A already listed, A is skipped and C
                // is not selected, so nothing in the result is selected.
                val newCourseItem = CourseItem(
                    id = collectionsModel.name ?: "",
                    isSelected = index == 0,
                    courseTitle = courseTitle ?: "",
                    type = CourseType.CHANNEL_ONLY,
                    thumbnailUrl = courseThumbnail
                )
                filteredCourseItems.add(newCourseItem)
            }
        }

        filteredCourseItems.addAll(list.value ?: emptyList())

        // Only the signed-out path writes the merged list to shared preferences here.
        if (!isAuthenticated) {
            SharedPreferenceUtility.setUnAuthHomeCourses(context, filteredCourseItems)
        }
        // postValue is needed because postCollections calls this from an IO coroutine rather than
        // the main thread.
        list.postValue(filteredCourseItems)
    }

    private fun resetSelection(coursesList: List<CourseItem>) {
        coursesList.forEach {
            it.isSelected = false
        }
    }

    /**
     * Returns null when no course is found, when the course is not BOOK_WITH_MAPPED_CHANNEL, or
     * when channel progress is disabled. Returns false when the persistent content card is
     * enabled, and otherwise the SDK's answer for the course id.
     */
    fun checkIfActiveCourseHasChannelProgress(courseItem: CourseItem? = null): Boolean? {
        // When no item is passed, this falls back to the first course flagged isSelected in the
        // current list.
        val selectedCourseItem = courseItem ?: list.value?.find { it.isSelected }
        var hasProgress: Boolean? = null
        selectedCourseItem?.let {
            if (it.type == CourseType.BOOK_WITH_MAPPED_CHANNEL) {
                if (FeatureFlagManager.canShowChannelProgress()) {
                    if (FeatureFlagManager.isPersistentContentCardEnabled()) {
                        hasProgress = false
                    } else {
                        hasProgress = ChannelsSdkProvider.courseStudyInterface
                            .hasProgress(selectedCourseItem.id)
                    }
                }

            }
        }
        return hasProgress
    }

    /**
     * Runs on an IO coroutine, so the SDK callback is invoked off the main thread. It gets true on
     * a server success and false on a failure result or any exception.
     */
    fun deleteCollections(requestToDeleteCourse: ChannelsSdkEvent.RequestToDeleteCourse) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val collectionsApi =
                    ServiceFactory.get(getApplication())
                        .service(
                            CollectionsApi::class.java
                        )
                val deletePayload = CollectionsDeletePayload(requestToDeleteCourse.channelId)
                val response: Result2<Unit> =
                    collectionsApi.deleteCollections(
                        emetaApiEndpoint = AppConfig.userCollectionsUrl,
                        payload = deletePayload
                    )
                when (response) {
                    is Result2.Success -> {
                        val coursesList = list.value
                        val index =
                            coursesList?.indexOfFirst { it.id == requestToDeleteCourse.channelId }
                                ?: -1
                        // The local list is changed only after the server confirms the delete. On
                        // success, the callback runs whether or not the course is still in the list.
                        if (coursesList != null && index in coursesList.indices) {

                            // remove index
                            (coursesList as MutableList<CourseItem>).removeAt(index)

                            // update un auth courses
                            val list = SharedPreferenceUtility.getUnAuthHomeCourses(context)
                            // The signed-out copy in shared preferences loses the same id too, and
                            // is saved only if the id was found there.
                            if (list.isNotEmpty()) {
                                val index = list.indexOfFirst { it.id == requestToDeleteCourse.channelId }
                                if (index in list.indices) {
                                    // remove index
                                    (list as MutableList<CourseItem>).removeAt(index)
                                    SharedPreferenceUtility.setUnAuthHomeCourses(context, list)
                                }
                            }

                            // notify
                            this@CourseViewModel.list.postValue(coursesList)
                        }
                        requestToDeleteCourse.callback.invoke(true)
                        AppLogger.info("Delete collections success")
                    }

                    is Result2.Failure -> {
                        requestToDeleteCourse.callback.invoke(false)
                        AppLogger.info("Delete collections failed")

                    }
                }
            } catch (ex: Exception) {
                // Exceptions from building the service or from the call itself are both reported
                // to the SDK as false.
                requestToDeleteCourse.callback.invoke(false)
                AppLogger.withTag("Delete collections").logException(ex)
            }
        }
    }

    // Deletes a course from the locally stored course list
    fun deleteUnAuthCollections(requestToDeleteCourse: ChannelsSdkEvent.RequestToDeleteCourse) {
        // Works only on the in-memory list and then saves it. The callback gets false when the
        // list is null or holds no course with that id.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val courseList = list.value
                courseList?.let { courses ->
                    val index = courses.indexOfFirst { it.id == requestToDeleteCourse.channelId }
                    if (index in courses.indices) {
                        (courses as MutableList<CourseItem>).removeAt(index)
                        list.postValue(courses)
                        SharedPreferenceUtility.setUnAuthHomeCourses(context, courses)
                        requestToDeleteCourse.callback.invoke(true)
                    } else {
                        requestToDeleteCourse.callback.invoke(false)
                    }
                } ?: requestToDeleteCourse.callback.invoke(false)
            } catch (e: Exception) {
                requestToDeleteCourse.callback.invoke(false)
                AppLogger.withTag("deleteUnAuthCollections").logException(e)
            }
        }
    }

    /**
     * Matches the launch data against the current list using rules chosen by courseType. It
     * returns -1 for an unknown type, a null list or no match.
     */
    fun getDeepLinkedCourseIndex(launchData: CustomAppLaunchData): Int {

        val courseList = list.value
        val index = when (launchData.courseType) {
            "book_mapped_channel" -> courseList?.indexOfFirst {
                it.id == launchData.channelId &&
                        it.bookId == launchData.bookId &&
                        it.type == CourseType.BOOK_WITH_MAPPED_CHANNEL
            }

            "book_course" -> {
                // For example, bookId B1, productId P2 and courseId C3 give the id "B1:P2:C3".
                val bookCourseId = listOf(
                    launchData.bookId,
                    launchData.productId,
                    launchData.courseId
                ).joinToString(":")

                courseList?.indexOfFirst {
                    it.id == bookCourseId &&
                            it.bookId == launchData.bookId &&
                            (it.type == CourseType.COURSE_ONLY || it.type == CourseType.MLM_COURSE)
                }
            }

            "channel_only" -> courseList?.indexOfFirst {
                it.id == launchData.channelId &&
                        it.type == CourseType.CHANNEL_ONLY
            }

            "book_only" -> courseList?.indexOfFirst {
                // For example, bookId B1 and bmc X match a BOOK_ONLY course whose id is "B1+X".
                it.id == launchData.bookId + "+" + launchData.bmc &&
                        it.bookId == launchData.bookId &&
                        it.type == CourseType.BOOK_ONLY
            }

            else -> -1
        }
        return index ?: -1
    }


    /**
     * Suspends the caller until the IO coroutine finishes. It returns true only on a server
     * success, after the merged list has been posted.
     */
    suspend fun postCollections(
        coursesList: List<CourseItem>,
        requestToCreateCourse: ChannelsSdkEvent.RequestToCreateCourse? = null,
        isFromL2: Boolean = false
    ): Boolean {
        // Bridges the launched coroutine back to this suspend call; each branch completes it once,
        // so await below always resumes.
        val completionSignal = CompletableDeferred<Boolean>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val collectionsApi = ServiceFactory.get(getApplication())
                    .service(CollectionsApi::class.java)
                val response: Result2<List<CollectionsModel>> = collectionsApi.postCollections(
                    emetaApiEndpoint = AppConfig.userCollectionsUrl,
                    collectionsModel = convertCoursesListToCollectionModelList(coursesList)
                )
                when (response) {
                    is Result2.Success -> {
                        AppLogger.info("Post collections success")
                        // The SDK callback fires before the list is merged and posted.
                        requestToCreateCourse?.callback?.invoke(true)
                        // The merge uses the models the server returned, not the ones that were
                        // sent.
                        rearrangeCoursesList(response.data, true)
                        completionSignal.complete(true)
                        if (isFromL2) {
                            goHome.postValue(true)
                        }
                    }

                    is Result2.Failure -> {
                        AppLogger.info("Post collections failed")
                        requestToCreateCourse?.callback?.invoke(false)
                        completionSignal.complete(false)
                    }
                }
            } catch (ex: Exception) {
                requestToCreateCourse?.callback?.invoke(false)
                AppLogger.withTag("Post collections").logException(ex)
                completionSignal.complete(false)
            }
        }
        return completionSignal.await()
    }

    /**
     * Merges the courses locally without a network call, and rearrangeCoursesList saves them to
     * shared preferences. It returns false and reports false to the callback only if something
     * throws.
     */
    suspend fun postUnAuthCollections(
        coursesList: List<CourseItem>,
        requestToCreateCourse: ChannelsSdkEvent.RequestToCreateCourse? = null,
        isFromL2: Boolean = false
    ): Boolean {
        try {
            val collectionsModels = convertCoursesListToCollectionModelList(coursesList)
            rearrangeCoursesList(collectionsModels, false)
            requestToCreateCourse?.callback?.invoke(true)
            if (isFromL2) {
                goHome.postValue(true)
            }
            return true
        } catch (ex: Exception) {
            AppLogger.withTag("postUnAuthCollections").logException(ex)
            requestToCreateCourse?.callback?.invoke(false)
        }
        return false
    }
}
