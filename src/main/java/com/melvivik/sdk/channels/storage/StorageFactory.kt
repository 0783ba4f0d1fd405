/*
 * Builds and caches every local storage and local data source the channels SDK uses, from one
 * Context, one Gson and one FileManager passed in at construction. Each public property is a lazy
 * delegate, so its implementation is created the first time it is read and the same instance is
 * returned afterwards. Nothing is built when the factory itself is constructed. Most
 * preference-backed stores share the main DataStore, while content options, asset update times,
 * TOC selection and caption settings each get their own DataStore. The channels local data source
 * sits on a private JSON storage that combines the cache directory, the main DataStore and the
 * file manager.
 */
package com.melvivik.sdk.channels.storage

import android.content.Context
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.managers.file.FileManager
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.TOCSelectionLocalDataSource
import com.melvivik.sdk.channels.base.storage.brisabex.BrisaBexStorage
import com.melvivik.sdk.channels.base.storage.assets.ChannelsAndPracticeAssetUpdateTimeStorage
import com.melvivik.sdk.channels.base.storage.bookmarks.ChannelsBookmarksStorage
import com.melvivik.sdk.channels.base.storage.captionsettings.CaptionSettingsStorage
import com.melvivik.sdk.channels.base.storage.channels.ChannelsJsonStorage
import com.melvivik.sdk.channels.base.storage.channels.content.ContentOptionsStorage
import com.melvivik.sdk.channels.base.storage.course.CoursePermissionLocalStorage
import com.melvivik.sdk.channels.base.storage.eventlocation.ChannelsAppActivityAreaInfoLocalStorage
import com.melvivik.sdk.channels.base.storage.progress.ChannelProgressStorage
import com.melvivik.sdk.channels.base.storage.subscription.SubscriptionLastLocationStorage
import com.melvivik.sdk.channels.base.storage.user.CommentsUserStorage
import com.melvivik.sdk.channels.base.storage.user.UserStorage
import com.melvivik.sdk.channels.base.storage.viewcounting.ChannelsAssetViewsCounterStorage
import com.melvivik.sdk.channels.storage.brisabex.BrisaBexStorageImpl
import com.melvivik.sdk.channels.storage.assets.ChannelsAndPracticeAssetUpdateTimeStorageImpl
import com.melvivik.sdk.channels.storage.bookmarks.ChannelsBookmarksStorageImpl
import com.melvivik.sdk.channels.storage.bookmarks.ContentOptionsStorageImpl
import com.melvivik.sdk.channels.storage.captionsettings.CaptionsSettingsStorageImpl
import com.melvivik.sdk.channels.storage.content.ChannelsFileJsonStorageImpl
import com.melvivik.sdk.channels.storage.content.ChannelsLocalDataSourceImpl
import com.melvivik.sdk.channels.storage.course.CoursePermissionLocalStorageImpl
import com.melvivik.sdk.channels.storage.eventlocation.ChannelsAppActivityAreaInfoLocalStorageImpl
import com.melvivik.sdk.channels.storage.freemium.FreemiumUserAssetsLocalDataSourceImpl
import com.melvivik.sdk.channels.storage.progress.ChannelProgressStorageImpl
import com.melvivik.sdk.channels.storage.subscription.SubscriptionLastLocationStorageImpl
import com.melvivik.sdk.channels.storage.tocselection.TOCSelectionLocalDataSourceImpl
import com.melvivik.sdk.channels.storage.user.CommentsUserStorageImpl
import com.melvivik.sdk.channels.storage.user.UserStorageImpl
import com.melvivik.sdk.channels.storage.viewcounting.ChannelsAssetViewsCounterStorageImpl

/**
 * Holds the context only to reach its DataStore extension properties and its cache directory. The
 * same gson and FileManager instances are handed to every implementation that takes them.
 */
class StorageFactory(
    private val context: Context,
    private val gson: Gson,
    private val fileStorage: FileManager
) {
    /**
     * Shares the main DataStore with the user, bookmarks, progress, activity-area,
     * subscription-location, freemium and channels JSON stores, so all of them read and write one
     * preferences file.
     */
    val commentsUserStorage: CommentsUserStorage by lazy {
        CommentsUserStorageImpl(
            dataStore = context.mainDataStore,
            gson = gson
        )
    }

    val userStorage: UserStorage by lazy {
        UserStorageImpl(
            dataStore = context.mainDataStore,
            gson = gson
        )
    }

    /**
     * Reading this property first forces channelsJsonStorage to be built. Because both are lazy,
     * it does not matter that the private property is declared further down.
     */
    val channelsLocalDataSource: ChannelsLocalDataSource by lazy {
        ChannelsLocalDataSourceImpl(
            storage = channelsJsonStorage
        )
    }

    val channelsBookmarksStorage: ChannelsBookmarksStorage by lazy {
        ChannelsBookmarksStorageImpl(
            dataStore = context.mainDataStore,
            gson = gson
        )
    }

    val channelProgressStorage: ChannelProgressStorage by lazy {
        ChannelProgressStorageImpl(
            dataStore = context.mainDataStore,
            gson = gson
        )
    }

    /**
     * Takes the cache directory as an absolute path string, resolved once when this property is
     * first read.
     */
    val coursePermissionLocalStorage: CoursePermissionLocalStorage by lazy {
        CoursePermissionLocalStorageImpl(
            cacheDir = context.cacheDir.absolutePath,
            fileManager = fileStorage,
            gson = gson
        )
    }

    /**
     * Receives the whole Context rather than a DataStore, so where its data is kept is decided
     * inside that implementation.
     */
    val channelsViewRequestsPostInfoStorage: ChannelsAssetViewsCounterStorage by lazy {
        ChannelsAssetViewsCounterStorageImpl(
            context = context
        )
    }

    /**
     * Uses its own DataStore, so its keys are kept apart from those in the main preferences file.
     */
    val contentOptionsStorage: ContentOptionsStorage by lazy {
        ContentOptionsStorageImpl(
            dataStore = context.contentOptionsDataStore,
            gson = gson
        )
    }

    val appActivityAreaInfoStorage: ChannelsAppActivityAreaInfoLocalStorage by lazy {
        ChannelsAppActivityAreaInfoLocalStorageImpl(
            dataStore = context.mainDataStore
        )
    }

    val subscriptionLastLocationStorage: SubscriptionLastLocationStorage by lazy {
        SubscriptionLastLocationStorageImpl(
            dataStore = context.mainDataStore,
        )
    }

    val freemiumLocalDataSource: FreemiumUserAssetsLocalDataSource by lazy {
        FreemiumUserAssetsLocalDataSourceImpl(
            dataStore = context.mainDataStore,
            gson = gson
        )
    }

    /**
     * Private, so callers reach channel JSON only through channelsLocalDataSource. It combines
     * files under the cache directory, handled by the file manager, with the main DataStore.
     */
    private val channelsJsonStorage: ChannelsJsonStorage by lazy {
        ChannelsFileJsonStorageImpl(
            cacheDir = context.cacheDir.absolutePath,
            dataStore = context.mainDataStore,
            fileManager = fileStorage,
            gson = gson
        )
    }

    val channelsAndPracticeAssetUpdateTimeStorage: ChannelsAndPracticeAssetUpdateTimeStorage by lazy {
        ChannelsAndPracticeAssetUpdateTimeStorageImpl(
            dataStore = context.assetUpdateTimeDataStore
        )
    }

    /**
     * Unlike the other members, it is built without any of the factory's dependencies.
     */
    val brisaBexStorage: BrisaBexStorage by lazy {
        BrisaBexStorageImpl()
    }

    val tocSelectionLocalDataSource: TOCSelectionLocalDataSource by lazy {
        TOCSelectionLocalDataSourceImpl(
            dataStore = context.tocSelectionDataStore,
            gson = gson
        )
    }

    /**
     * Gets no Gson, unlike the TOC selection store, and writes to its own caption settings
     * DataStore.
     */
    val captionsSettingsStorage: CaptionSettingsStorage by lazy {
        CaptionsSettingsStorageImpl(
            dataStore = context.captionsSettingsDataStore
        )
    }
}
