/*
 * Declares the core Koin module of shared services. Each entry is a single, so the container
 * builds one instance per type on first request and gives the same instance to every consumer.
 * Most entries bind an implementation under its interface, so consumers must ask for the interface
 * type. Constructor arguments come from get() by type. Context is not declared in this module, so
 * it has to come from another module in the same container before any file manager is first
 * requested.
 */
package com.melvivik.sdk.channels.main.di

import android.content.Context
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.event.EventBus
import com.melvivik.sdk.channels.base.managers.cleanup.CleanUpManager
import com.melvivik.sdk.channels.base.managers.file.AbFeatureFileManager
import com.melvivik.sdk.channels.base.managers.file.AudioProgressFileManager
import com.melvivik.sdk.channels.base.managers.file.DownloadManager
import com.melvivik.sdk.channels.base.managers.file.ExternalDirectoryManager
import com.melvivik.sdk.channels.base.managers.file.FileManager
import com.melvivik.sdk.channels.base.managers.file.UploadManager
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.base.providers.config.ChannelsSdkBuildConfigProvider
import com.melvivik.sdk.channels.base.providers.coroutines.ChannelsCoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.event.EventBusImpl
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepositoryImpl
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureStorage
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureStorageImpl
import com.melvivik.sdk.channels.main.helpers.AudioRetrieverHelper
import com.melvivik.sdk.channels.main.helpers.AudioRetrieverHelperImpl
import com.melvivik.sdk.channels.main.helpers.ImageRetrieverHelper
import com.melvivik.sdk.channels.main.helpers.ImageRetrieverHelperImpl
import com.melvivik.sdk.channels.main.managers.cleanup.CleanUpManagerImpl
import com.melvivik.sdk.channels.main.managers.file.AbFeatureFileManagerImpl
import com.melvivik.sdk.channels.main.managers.file.AudioProgressFileManagerImpl
import com.melvivik.sdk.channels.main.features.channel.common.internal.downloader.FileDownloaderManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.downloader.FileDownloaderManagerImpl
import com.melvivik.sdk.channels.main.managers.file.DownloadManagerImpl
import com.melvivik.sdk.channels.main.managers.file.ExternalDirectoryManagerImpl
import com.melvivik.sdk.channels.main.managers.file.FileManagerImpl
import com.melvivik.sdk.channels.main.managers.file.UploadManagerImpl
import com.melvivik.sdk.channels.main.providers.config.ChannelsSdkBuildConfigProviderImpl
import com.melvivik.sdk.channels.main.providers.config.NetworkConfigProviderImpl
import com.melvivik.sdk.channels.base.addons.Resources
import org.koin.dsl.module

/**
 * The SDK's own services: build and network settings, files kept under the host's files
 * directory, clean-up on logout, A/B flags and the event flow to the host.
 */
val coreModule = module {
    // The implementation is used without a constructor call, so it is a Kotlin object; the single
    // only exposes it under the provider interface.
    single<ChannelsSdkBuildConfigProvider> { ChannelsSdkBuildConfigProviderImpl }
    // Both arguments are resolved by parameter type; the network factory reads the resulting
    // config when it is first built.
    single<NetworkConfigProvider> { NetworkConfigProviderImpl(get(), get()) }
    // Binding the dispatchers provider under its interface lets other modules ask for
    // CoroutineDispatchersProvider without knowing the implementation.
    single<CoroutineDispatchersProvider> { ChannelsCoroutineDispatchersProvider() }
    // A single Gson instance is shared by every consumer that asks for one.
    single { Gson() }
    // the SDK's string lookup that the screens' view models take
    single { Resources(get()) }
    // Each file manager receives the Context's filesDir, read when that manager is first
    // requested.
    single<FileManager> { FileManagerImpl(get<Context>().filesDir) }
    single<AudioProgressFileManager> { AudioProgressFileManagerImpl(get<Context>().filesDir) }
    single<AbFeatureFileManager> { AbFeatureFileManagerImpl(get<Context>().filesDir) }
    // This one works through the content resolver, not through filesDir.
    single<ExternalDirectoryManager> { ExternalDirectoryManagerImpl(get<Context>().contentResolver) }
    // The download managers and the upload manager take their collaborators by type from the
    // container, so the services they need must be bound as well.
    single<DownloadManager> { DownloadManagerImpl(get(), get()) }
    single<FileDownloaderManager> { FileDownloaderManagerImpl(get(), get(), get()) }
    single<UploadManager> { UploadManagerImpl(get()) }
    // Five dependencies are resolved by type; a binding missing for any of them makes the first
    // request for CleanUpManager fail.
    single<CleanUpManager> { CleanUpManagerImpl(get(), get(), get(), get(), get()) }
    single<AudioRetrieverHelper> { AudioRetrieverHelperImpl(get()) }
    single<ImageRetrieverHelper> { ImageRetrieverHelperImpl(get()) }
    // Storage and repository are separate singles, so the repository is built on top of the one
    // storage instance the container holds.
    single<AbTestingFeatureStorage> { AbTestingFeatureStorageImpl(get(), get()) }
    single<AbTestingFeatureRepository> { AbTestingFeatureRepositoryImpl(get()) }
    // Bound under its own class, with no interface, so consumers must request
    // ChannelsSdkEventDispatcher itself.
    single { ChannelsSdkEventDispatcher() }
    // One EventBusImpl per container, so every class that asks for EventBus gets the same
    // instance.
    single<EventBus> { EventBusImpl() }
}
