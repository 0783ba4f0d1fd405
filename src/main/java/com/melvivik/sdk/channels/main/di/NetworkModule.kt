package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.network.NetworkFactory
import org.koin.dsl.module

val networkModule = module {
    // One NetworkFactory for the container: it owns the OkHttp cache, so a second one would open
    // the same cache directory again. The config is read once, when the factory is first built.
    single {
        NetworkFactory(get(), get<NetworkConfigProvider>().networkConfig, get(), get())
    }
    // Each remote source is bound under its property's type, as storageModule does for storages.
    single {
        get<NetworkFactory>().networkErrorHandler
    }
    single {
        get<NetworkFactory>().pearsonChannelsRemoteDataSource
    }
    single {
        get<NetworkFactory>().brisaBexRemoteDataSource
    }
    single {
        get<NetworkFactory>().myCourseRemoteDataSource
    }
    single {
        get<NetworkFactory>().commentsRemoteDataSource
    }
    single {
        get<NetworkFactory>().practiceRemoteDataSource
    }
    single {
        get<NetworkFactory>().userRemoteDataSource
    }
    single {
        get<NetworkFactory>().courseStudyRemoteDataSource
    }
    single {
        get<NetworkFactory>().boclipsTokenRemoteDataSource
    }
    single {
        get<NetworkFactory>().boclipsInfoRemoteDataSource
    }
    single {
        get<NetworkFactory>().fileNetworkService
    }
    single {
        get<NetworkFactory>().assetCounterRemoteDataSource
    }
    single {
        get<NetworkFactory>().clutchAssetSignedUrlRemoteDataSource
    }
    single {
        get<NetworkFactory>().freemiumRemoteDataSource
    }
    single {
        get<NetworkFactory>().subscriptionRemoteDataSource
    }
    single {
        get<NetworkFactory>().brazeRemoteDatasource
    }
    single {
        get<NetworkFactory>().channelsAndPracticeAssetUpdateTimeSource
    }
    single {
        get<NetworkFactory>().startYourStudiesRemoteDataSource
    }
    single {
        get<NetworkFactory>().schoolsInfoRemoteDataSource
    }
    single {
        get<NetworkFactory>().flashcardsRemoteDataSource
    }
    single {
        get<NetworkFactory>().completionAssetsApi
    }
}
