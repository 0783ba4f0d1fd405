/*
 * Registers the SDK's storage objects as Koin singletons. One StorageFactory is built first, and
 * each storage after it is read from a property of that same factory, so they all come from one
 * instance. The last two bindings build their implementations directly and bind them to their
 * interfaces.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.storage.audio.AudioProgressStorage
import com.melvivik.sdk.channels.base.storage.shared.SharedDataHolder
import com.melvivik.sdk.channels.storage.StorageFactory
import com.melvivik.sdk.channels.storage.audio.AudioProgressStorageImpl
import com.melvivik.sdk.channels.storage.shared.SharedDataHolderImpl
import org.koin.dsl.module

val storageModule = module {
    single {
        // Koin resolves the three constructor arguments by type from other loaded modules.
        StorageFactory(get(), get(), get())
    }
    single {
        // Each binding like this one is keyed by the property's declared type, so consumers inject
        // that type rather than the factory.
        get<StorageFactory>().commentsUserStorage
    }
    single {
        get<StorageFactory>().userStorage
    }
    single {
        get<StorageFactory>().channelsLocalDataSource
    }
    single {
        get<StorageFactory>().channelsBookmarksStorage
    }
    single {
        get<StorageFactory>().channelProgressStorage
    }
    single {
        get<StorageFactory>().coursePermissionLocalStorage
    }
    single {
        get<StorageFactory>().channelsViewRequestsPostInfoStorage
    }
    single {
        get<StorageFactory>().contentOptionsStorage
    }
    single {
        get<StorageFactory>().appActivityAreaInfoStorage
    }
    single {
        get<StorageFactory>().subscriptionLastLocationStorage
    }
    single {
        get<StorageFactory>().freemiumLocalDataSource
    }
    single {
        get<StorageFactory>().channelsAndPracticeAssetUpdateTimeStorage
    }
    single {
        get<StorageFactory>().brisaBexStorage
    }
    single {
        get<StorageFactory>().tocSelectionLocalDataSource
    }
    single {
        get<StorageFactory>().captionsSettingsStorage
    }
    single<SharedDataHolder> {
        // The explicit interface type makes injections of SharedDataHolder resolve to this single
        // instance.
        SharedDataHolderImpl()
    }
    single<AudioProgressStorage> { AudioProgressStorageImpl(get()) }
}
