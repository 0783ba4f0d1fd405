package com.dratetia.aqua.bookShelf.viewmodel

import android.app.Application
import apptentive.com.android.feedback.Apptentive
import app.account.SubscriptionRepository2
import app.audiobook.AudioBookManager
import app.auth.config.AuthenticationHelper
import app.firebase.events.AnalyticsScreen
import app.firebase.events.AnalyticsTracker
import app.network4.NetworkState2
import app.network4.Result2
import app.store.BookShelfRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.model.Location
import com.dratetia.aqua.R
import com.dratetia.aqua.bookShelf.model.AudioBook
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import com.dratetia.aqua.bookShelf.model.CollectionsModel
import com.dratetia.aqua.bookShelf.model.ContentSelector
import com.dratetia.aqua.utils.BookShelfUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class BookshelfViewModel(app: Application) : BookshelfViewModelBase(app) {

    private suspend fun sendFeedbackCoroutine(viewModel: BookshelfViewModel) {
        // Without a user profile, the message center is never shown.
        val profile = viewModel.getProgressTracker(viewModel).getUserProfile() ?: return

        val subscriptionClient = SubscriptionRepository2(viewModel.app)

        val userSubscriptions = subscriptionClient.fetchSubscriptions(profile.identityId)
        val map = HashMap<String, Any>()

        // Fetch and partition user books
        val userBooks = BookShelfRepository(viewModel.app).getUserBooks(profile.identityId)
        // Only isActive == 1 counts as active. Any other value lands in the inactive list.
        val partition = userBooks.partition { it.isActive == 1 }
        val activeUserBooksList = partition.first
        val inactiveUserBooksList = partition.second

        // Counts
        val numPearsonPlusTitle = BookShelfRepository(viewModel.app).getUserBooks(profile.identityId)
            .count { it.businessModelCode == "directToConsumerSubscription" }

        val numPearsonPlusIATitle = BookShelfRepository(viewModel.app).getUserBooks(profile.identityId)
            .count { it.businessModelCode == "directToConsumerIA" }

        // Populate map
        map["AccountId"] = profile.identityId
        map["Pearson_Plus_Subscription"] = subscriptionClient.hasActive(profile.identityId)

        // Keys are numbered from 1, so the first subscription fills Subscription_Type1,
        // Subscription_Status1 and Subscription_ID1. Null fields become "".
        for ((index, sub) in userSubscriptions.withIndex()) {
            val pos = index + 1
            map["Subscription_Type$pos"] = sub.entitlementTier ?: ""
            map["Subscription_Status$pos"] = sub.subscriptionStatus ?: ""
            map["Subscription_ID$pos"] = sub.subscriptionId ?: ""
        }

        map["No_of_Pearson_Plus_titles"] = numPearsonPlusTitle
        map["No_of_Pearson_Plus_IA_titles"] = numPearsonPlusIATitle
        // Active and inactive counts are stored as strings, while the Pearson Plus counts above
        // are stored as Int.
        map["Active_Titles"] = activeUserBooksList.size.toString()
        map["Inactive_Titles"] = inactiveUserBooksList.size.toString()

        Apptentive.showMessageCenter(map)
    }

    private suspend fun updateExistingBookshelfInnerCoroutine(
        viewModel: BookshelfViewModel,
        result: List<BookShelfEntity>,
        updateTitle: Boolean
    ) {
        viewModel.bookShelfRepository.saveBooks(result)
        viewModel.fetchUserLocationDetailsFor(viewModel)
        val userId = AuthenticationHelper.Companion.getUserIdentityId() ?: ""
        val bookshelfEntities = viewModel.bookShelfRepository.getUserBooks(userId)
        viewModel.updateBookEntities(bookshelfEntities)
        // Home is refreshed only when updateTitle is set, the same as on the no-data path.
        if (updateTitle) {
            viewModel.manageHome()
        }
    }

    private suspend fun updateExistingBookshelfCoroutine(
        data: Result2.Success<List<BookShelfModel>>,
        viewModel: BookshelfViewModel,
        updateTitle: Boolean,
        showOnlyDads: Boolean
    ) {
        val result = data.data
        val bookShelfModelList = if (result != null) {
            val userId = AuthenticationHelper.Companion.getUserIdentityId() ?: ""
            val util = BookShelfUtility()
            // The error flag is true only when the headers' string form contains
            // "x-bookshelf-error". Null headers give false.
            val bookshelfError = data.headers?.toString()?.contains("x-bookshelf-error") ?: false
            util.syncBookShelf(result, userId, bookshelfError, viewModel.app, showOnlyDads)
        } else {
            null
        }

        // A null or empty sync result takes the no-data path: it logs an API error, clears the
        // entities, posts a no-data state and returns before the reset, preferences and success
        // steps.
        if (!bookShelfModelList.isNullOrEmpty()) {
            // Saving, then reloading from the repository, runs on the IO dispatcher. The entities
            // shown are the reloaded rows, not the sync result itself.
            withContext(Dispatchers.IO) {
                viewModel.updateExistingBookshelfInnerCoroutine(
                    viewModel,
                    bookShelfModelList,
                    updateTitle
                )
            }
            viewModel.applyBrisaBexUsage(bookShelfModelList)
            viewModel.fetchUserLocationDetailsFor(viewModel)
        } else {
            val gson = Gson()
            AnalyticsTracker.trackApiError(
                "100002",
                gson.toJson(data.data) ?: "Empty Bookshelf",
                AnalyticsScreen.BOOKSHELF, "BOOKSHELF"
            )
            viewModel.updateBookEntities(emptyList())

            if (updateTitle) {
                viewModel.manageHome()
            }

            viewModel.getNavigationLiveData(viewModel)
                .postValue(
                    NetworkState2.factory.noData(
                        viewModel.app.getString(
                            R.string.no_course_available
                        )
                    )
                )
            return
        }

        viewModel.resetBookshelfState(viewModel)
        viewModel.fetchUserPreferencesFor(viewModel)
        // When no card items are set yet, waits one second before posting success.
        if (viewModel.getCardItems().value == null) {
            Thread.sleep(1000)
        }
        viewModel.getNavigationLiveData(viewModel).postValue(NetworkState2.factory.success())
    }

    private suspend fun CoroutineScope.fetchBookDataCoroutine(
        viewModel: BookshelfViewModel,
        bookId: String,
        colId: String,
        callback: AudioBookManager.BookDataCallback
    ) {
        val deferredBookData = async(Dispatchers.IO) {
            viewModel.bookDataFor(viewModel, bookId, colId)
        }

        val bookData = deferredBookData.await()

        // A null result never reaches the callback.
        if (bookData != null) {
            callback.onBookLoaded(bookData)
        }
    }


    /**
     * compareValues sorts a null name before any non-null name.
     */
    private class CollectionNameComparator : Comparator<CollectionsModel> {
        override fun compare(o1: CollectionsModel, o2: CollectionsModel): Int {
            return compareValues(o1.name, o2.name)
        }
    }

    /**
     * The signature fits a joinToString transform, producing each entity's bookId.
     */
    private object BookIdSelector : Function1<BookShelfEntity, CharSequence> {
        override fun invoke(it: BookShelfEntity): CharSequence {
            return it.bookId
        }
    }

    private class CollectionNameOrderComparator : Comparator<CollectionsModel> {
        override fun compare(o1: CollectionsModel, o2: CollectionsModel): Int {
            return compareValues(o1.name, o2.name)
        }
    }


    /**
     * Subclassing TypeToken keeps the generic type for Gson, which the JVM would otherwise erase,
     * for example List<Location>.
     */
    private class AudioBookTypeToken : TypeToken<AudioBook>()

    private class ContentSelectorTypeToken : TypeToken<ContentSelector>()

    private class LocationListTypeToken : TypeToken<List<Location>>()


    private class TitleComparator : Comparator<BookShelfEntity> {
        override fun compare(o1: BookShelfEntity, o2: BookShelfEntity): Int {
            return compareValues(o1.title, o2.title)
        }
    }
}
