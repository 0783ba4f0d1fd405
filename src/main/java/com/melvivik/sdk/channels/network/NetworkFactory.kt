/*
 * Builds the SDK's network layer on demand: one disk-cached OkHttp client, Retrofit instances with
 * Gson converters for five base URLs, Retrofit API interfaces, and remote data source
 * implementations that wrap those APIs. Every member is a `by lazy` delegate except the cache, so
 * reading a public data source triggers the whole chain once: data source, then API interface,
 * then Retrofit, then the intercepted OkHttp client, then the base client and cache. All Retrofit
 * instances share one OkHttp client and one converter list, and every data source that takes an
 * error handler gets the same `networkErrorHandler`. Only the data sources, the error handler,
 * `startStudies` and `completionAssetsApi` are public; the clients and Retrofit instances stay
 * private.
 */
package com.melvivik.sdk.channels.network

import android.content.Context
import com.google.gson.GsonBuilder
import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.config.NetworkConfig
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetDataDeserializer
import com.melvivik.sdk.channels.base.network.services.channels.BrisaBexRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.AssetViewsCounterRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoInfoRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoTokenRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.BrazeRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsAndPracticeAssetUpdateTimeSource
import com.melvivik.sdk.channels.base.network.services.channels.ClutchVideoSignedUrlRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.CommentsRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.CourseStudyRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.FlashcardsRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.MyCourseRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.PracticeRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.SchoolsInfoRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.StartYourStudiesRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.SubscriptionRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.UserRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.file.FileNetworkService
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider
import com.melvivik.sdk.channels.network.api.channels.BrisaBexApi
import com.melvivik.sdk.channels.network.api.channels.AssetViewsCountingApi
import com.melvivik.sdk.channels.network.api.channels.BoclipsVideoInfoApi
import com.melvivik.sdk.channels.network.api.channels.BoclipsVideoTokenApi
import com.melvivik.sdk.channels.network.api.channels.BrazeApi
import com.melvivik.sdk.channels.network.api.channels.ChannelAndPracticeUpdateTimeApi
import com.melvivik.sdk.channels.network.api.channels.ClutchVideoSignedUrlApi
import com.melvivik.sdk.channels.network.api.channels.CommentsApi
import com.melvivik.sdk.channels.network.api.channels.CompletionAssetsApi
import com.melvivik.sdk.channels.network.api.channels.CourseStudyApi
import com.melvivik.sdk.channels.network.api.channels.FlashcardsApi
import com.melvivik.sdk.channels.network.api.channels.FreemiumUserAssetsApi
import com.melvivik.sdk.channels.network.api.channels.MyCourseApi
import com.melvivik.sdk.channels.network.api.channels.PearsonCdnApi
import com.melvivik.sdk.channels.network.api.channels.PearsonChannelsApi
import com.melvivik.sdk.channels.network.api.channels.PracticeApi
import com.melvivik.sdk.channels.network.api.channels.SchoolsInfoApi
import com.melvivik.sdk.channels.network.api.channels.StartStudiesApi
import com.melvivik.sdk.channels.network.api.channels.UserApi
import com.melvivik.sdk.channels.network.api.file.DownloadApi
import com.melvivik.sdk.channels.network.api.interceptor.AnnotationProcessingInterceptor
import com.melvivik.sdk.channels.network.api.interceptor.AuthHeader
import com.melvivik.sdk.channels.network.api.interceptor.HeaderInterceptor
import com.melvivik.sdk.channels.network.api.interceptor.NetworkConnectivityInterceptor
import com.melvivik.sdk.channels.network.api.v1.UploadApi
import com.melvivik.sdk.channels.network.errors.NetworkErrorHandler
import com.melvivik.sdk.channels.network.services.channels.BrisaBexRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.AssetViewsCounterRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.BoclipsVideoInfoRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.BoclipsVideoTokenRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.BrazeRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.ChannelsAndPracticeAssetUpdateTimeSourceImpl
import com.melvivik.sdk.channels.network.services.channels.ChannelsRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.ClutchVideoSignedUrlRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.CommentsRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.CourseStudyRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.FlashcardsRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.FreemiumUserAssetsRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.MyCourseRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.PracticeRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.SchoolsInfoRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.StartYourStudiesRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.SubscriptionRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.channels.UserRemoteDataSourceImpl
import com.melvivik.sdk.channels.network.services.file.FileNetworkServiceImpl
import com.melvivik.sdk.channels.network.utils.OkHttpClientBuilder
import com.melvivik.sdk.channels.network.utils.RetrofitWithFactories
import okhttp3.Cache
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.lang.ref.WeakReference

/**
 * Holds one object graph per instance, so two factories built with the same context would each
 * open their own cache on the same directory. `context` is not a property; it is read for the
 * cache directory and captured by the connectivity interceptor's initializer. `authProvider` is
 * used only through `AuthHeader`, and `boclipsParamsProvider` only by the Boclips token data
 * source. Lazy delegates use Kotlin's default synchronized mode, so concurrent first reads still
 * build each member once.
 */
class NetworkFactory(
    context: Context,
    private val config: NetworkConfig,
    private val authProvider: AuthProvider,
    private val boclipsParamsProvider: PearsonTokenRequestBodyParamsProvider,
) {

    /**
     * Created eagerly in the constructor, unlike every other member, under the app's cache
     * directory. It is attached only to `baseOkHttpClient`, and the derived `okHttpClient` carries
     * it over, so every Retrofit instance writes to this one cache.
     */
    private val cache: Cache = Cache(
        directory = File(context.cacheDir, "okhttp_cache"),
        maxSize = CACHE_MAX_SIZE
    )

    companion object {
        // Evaluates to 256 × 1024 × 1024 = 268,435,456 bytes (256 MiB). The multiplication happens
        // in Int and is then widened to Long, which is safe here because the product is below
        // Int.MAX_VALUE (2,147,483,647).
        private const val CACHE_MAX_SIZE: Long = 256 * 1024 * 1024
    }

    /**
     * BODY logs headers and full request and response bodies. The interceptor is only added to the
     * client in `baseOkHttpClient` when `config.isDebugLogs` is true, so its level is read under
     * that same flag.
     */
    private val httpLoggingInterceptor: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor().apply {
            level = if (config.isDebugLogs) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
        }
    }
    /**
     * Built from `authProvider`; its only consumer in this class is
     * `annotationProcessingInterceptor`.
     */
    private val authHeader: AuthHeader by lazy {
        AuthHeader(authProvider)
    }
    private val annotationProcessingInterceptor: AnnotationProcessingInterceptor by lazy {
        AnnotationProcessingInterceptor(authHeader)
    }
    private val headerInterceptor: HeaderInterceptor by lazy {
        HeaderInterceptor()
    }
    /**
     * Passes the context through a `WeakReference`, so the interceptor does not keep the context
     * alive by itself.
     */
    private val networkConnectivityInterceptor by lazy {
        NetworkConnectivityInterceptor(WeakReference(context))
    }
    /**
     * Configures the cache and the optional debug logger through the receiver lambda of
     * `OkHttpClientBuilder.build`. This client is never handed to Retrofit directly; it only
     * serves as the template that `okHttpClient` derives from.
     */
    private val baseOkHttpClient by lazy {
        OkHttpClientBuilder().build {
            addCache(this@NetworkFactory.cache)
            if (config.isDebugLogs) {
                addInterceptor(httpLoggingInterceptor)
            }
        }
    }
    /**
     * `newBuilder()` copies the base client's settings, including its cache and any interceptors
     * already added, and shares its connection pool and dispatcher. The three interceptors are
     * then appended in this order: annotation processing, extra headers, connectivity check.
     * Reordering these calls changes the order in which they see each request.
     */
    private val okHttpClient by lazy {
        baseOkHttpClient.newBuilder()
            .addInterceptor(annotationProcessingInterceptor)
            .addInterceptor(headerInterceptor)
            .addInterceptor(networkConnectivityInterceptor)
            .build()
    }
    /**
     * A single Gson instance with a custom deserializer for `SearchAssetData` backs one
     * `GsonConverterFactory`. Every Retrofit instance gets this same list, so any response
     * containing `SearchAssetData` is parsed the same way whichever base URL served it.
     */
    private val converterFactories by lazy {
        buildList {
            val gson = GsonBuilder()
                .registerTypeAdapter(SearchAssetData::class.java, SearchAssetDataDeserializer())
                .create()
            this.add(GsonConverterFactory.create(gson))
        }
    }
    /**
     * Targets the main channels API. Most API interfaces below are created from this instance,
     * including download and upload.
     */
    private val retrofit: Retrofit by lazy {
        RetrofitWithFactories.create(
            okHttpClient = okHttpClient,
            baseUrl = config.channelsApiUrl,
            converterFactories = converterFactories,
        )
    }
    /**
     * Targets the CDN URL. Only `practiceApi` and `pearsonCdnApi` are created from it.
     */
    private val cdnRetrofit: Retrofit by lazy {
        RetrofitWithFactories.create(
            okHttpClient = okHttpClient,
            baseUrl = config.channelsCdnUrl,
            converterFactories = converterFactories,
        )
    }
    /**
     * Targets the social API URL and serves only `commentsApi`.
     */
    private val commentsRetrofit: Retrofit by lazy {
        RetrofitWithFactories.create(
            okHttpClient = okHttpClient,
            baseUrl = config.socialApiUrl,
            converterFactories = converterFactories,
        )
    }
    /**
     * Targets the Boclips URL and serves both the video token and video info interfaces.
     */
    private val boclipsRetrofit: Retrofit by lazy {
        RetrofitWithFactories.create(
            okHttpClient = okHttpClient,
            baseUrl = config.boclipsApiUrl,
            converterFactories = converterFactories,
        )
    }
    /**
     * Targets the enrollment URL and serves only the schools info interface.
     */
    private val enrollmentRetrofit: Retrofit by lazy {
        RetrofitWithFactories.create(
            okHttpClient = okHttpClient,
            baseUrl = config.enrollmentApiUrl,
            converterFactories = converterFactories,
        )
    }
    /**
     * Each `retrofit.create` call builds a proxy for the interface; the lazy delegate ensures each
     * proxy is created once and then reused.
     */
    private val downloadApi by lazy { retrofit.create(DownloadApi::class.java) }
    private val uploadApi by lazy { retrofit.create(UploadApi::class.java) }
    private val pearsonChannelsApi by lazy { retrofit.create(PearsonChannelsApi::class.java) }
    private val myCourseApi by lazy { retrofit.create(MyCourseApi::class.java) }
    /**
     * Comes from the CDN instance rather than the main API, so practice requests resolve against
     * `config.channelsCdnUrl`.
     */
    private val practiceApi by lazy { cdnRetrofit.create(PracticeApi::class.java) }
    private val commentsApi by lazy { commentsRetrofit.create(CommentsApi::class.java) }
    private val courseStudyApi by lazy { retrofit.create(CourseStudyApi::class.java) }
    private val pearsonCdnApi by lazy { cdnRetrofit.create(PearsonCdnApi::class.java) }
    private val brisaBexApi by lazy { retrofit.create(BrisaBexApi::class.java) }
    private val boclipsTokenApi by lazy { boclipsRetrofit.create(BoclipsVideoTokenApi::class.java) }
    private val boclipsVideoInfoApi by lazy {
        boclipsRetrofit.create(BoclipsVideoInfoApi::class.java)
    }
    private val assetViewsCountingApi by lazy {
        retrofit.create(AssetViewsCountingApi::class.java)
    }
    private val clutchAssetSignedUrlApi by lazy {
        retrofit.create(ClutchVideoSignedUrlApi::class.java)
    }
    private val freemiumApi by lazy {
        retrofit.create(FreemiumUserAssetsApi::class.java)
    }
    /**
     * Shared by two data sources: `userRemoteDataSource` and `subscriptionRemoteDataSource`
     * receive the same proxy.
     */
    private val userApi by lazy {
        retrofit.create(UserApi::class.java)
    }
    private val brazeApi by lazy {
        retrofit.create(BrazeApi::class.java)
    }
    private val updateTimeApi by lazy {
        retrofit.create(ChannelAndPracticeUpdateTimeApi::class.java)
    }
    private val flashcardsApi by lazy {
        retrofit.create(FlashcardsApi::class.java)
    }
    private val schoolsInfo by lazy {
        enrollmentRetrofit.create(SchoolsInfoApi::class.java)
    }
    /**
     * Public so callers can use it directly. `startYourStudiesRemoteDataSource` wraps this same
     * instance, so both paths share one proxy.
     */
    val startStudies: StartStudiesApi by lazy {
        retrofit.create(StartStudiesApi::class.java)
    }
    /**
     * Exposed as a raw API interface; no data source in this class wraps it or applies
     * `networkErrorHandler` to its calls.
     */
    val completionAssetsApi: CompletionAssetsApi by lazy {
        retrofit.create(CompletionAssetsApi::class.java)
    }

    /**
     * Each data source below that takes an error handler receives this one instance, so changing
     * it changes error mapping for all of them at once.
     */
    val networkErrorHandler: ErrorHandler by lazy { NetworkErrorHandler() }
    /**
     * Combines two APIs on different base URLs: the main channels API and the CDN API.
     */
    val pearsonChannelsRemoteDataSource: PearsonChannelsRemoteDataSource by lazy {
        ChannelsRemoteDataSourceImpl(pearsonChannelsApi, pearsonCdnApi, networkErrorHandler)
    }
    val brisaBexRemoteDataSource: BrisaBexRemoteDataSource by lazy {
        BrisaBexRemoteDataSourceImpl(brisaBexApi, networkErrorHandler)
    }
    val myCourseRemoteDataSource: MyCourseRemoteDataSource by lazy {
        MyCourseRemoteDataSourceImpl(myCourseApi, networkErrorHandler)
    }
    val commentsRemoteDataSource: CommentsRemoteDataSource by lazy {
        CommentsRemoteDataSourceImpl(commentsApi, networkErrorHandler)
    }
    val practiceRemoteDataSource: PracticeRemoteDataSource by lazy {
        PracticeRemoteDataSourceImpl(practiceApi, networkErrorHandler)
    }
    val userRemoteDataSource: UserRemoteDataSource by lazy {
        UserRemoteDataSourceImpl(userApi, networkErrorHandler)
    }
    val courseStudyRemoteDataSource: CourseStudyRemoteDataSource by lazy {
        CourseStudyRemoteDataSourceImpl(courseStudyApi, networkErrorHandler)
    }
    /**
     * The only data source here that also takes the token request parameters provider, alongside
     * the Boclips token API.
     */
    val boclipsTokenRemoteDataSource: BoclipsVideoTokenRemoteDataSource by lazy {
        BoclipsVideoTokenRemoteDataSourceImpl(
            boclipsTokenApi,
            boclipsParamsProvider,
            networkErrorHandler,
        )
    }
    val boclipsInfoRemoteDataSource: BoclipsVideoInfoRemoteDataSource by lazy {
        BoclipsVideoInfoRemoteDataSourceImpl(
            boclipsVideoInfoApi,
            networkErrorHandler,
        )
    }
    /**
     * Download and upload both go through the main `retrofit` instance, so file requests pass
     * through the same interceptors and cache as the other channels calls.
     */
    val fileNetworkService: FileNetworkService by lazy {
        FileNetworkServiceImpl(
            downloadApi = downloadApi,
            uploadApi = uploadApi,
            errorHandler = networkErrorHandler,
        )
    }
    val assetCounterRemoteDataSource: AssetViewsCounterRemoteDataSource by lazy {
        AssetViewsCounterRemoteDataSourceImpl(
            assetViewsCountingApi,
            networkErrorHandler,
        )
    }
    val clutchAssetSignedUrlRemoteDataSource: ClutchVideoSignedUrlRemoteDataSource by lazy {
        ClutchVideoSignedUrlRemoteDataSourceImpl(
            clutchAssetSignedUrlApi,
            networkErrorHandler,
        )
    }
    val freemiumRemoteDataSource: FreemiumUserAssetsRemoteDataSource by lazy {
        FreemiumUserAssetsRemoteDataSourceImpl(
            freemiumApi, networkErrorHandler,
        )
    }
    /**
     * Uses `userApi` rather than an API of its own, passed by named arguments in an order that
     * differs from the other constructors.
     */
    val subscriptionRemoteDataSource: SubscriptionRemoteDataSource by lazy {
        SubscriptionRemoteDataSourceImpl(
            errorHandler = networkErrorHandler,
            userApi = userApi,
        )
    }
    val brazeRemoteDatasource: BrazeRemoteDataSource by lazy {
        BrazeRemoteDataSourceImpl(
            errorHandler = networkErrorHandler,
            brazeApi = brazeApi,
        )
    }
    /**
     * Wraps the API from the main base URL that reports update times for channel and practice
     * assets.
     */
    val channelsAndPracticeAssetUpdateTimeSource:
            ChannelsAndPracticeAssetUpdateTimeSource by lazy {
        ChannelsAndPracticeAssetUpdateTimeSourceImpl(
            api = updateTimeApi,
            errorHandler = networkErrorHandler,
        )
    }
    /**
     * Passes the public `startStudies` property, so reading this data source first also
     * initializes that property.
     */
    val startYourStudiesRemoteDataSource: StartYourStudiesRemoteDataSource by lazy {
        StartYourStudiesRemoteDataSourceImpl(
            startStudies,
            networkErrorHandler
        )
    }
    /**
     * Uses the interface built from `enrollmentRetrofit`, so school lookups go to
     * `config.enrollmentApiUrl`.
     */
    val schoolsInfoRemoteDataSource: SchoolsInfoRemoteDataSource by lazy {
        SchoolsInfoRemoteDataSourceImpl(
            schoolsInfo,
            networkErrorHandler,
        )
    }
    /**
     * Built on the main `retrofit` instance like most data sources, with the shared error handler.
     */
    val flashcardsRemoteDataSource: FlashcardsRemoteDataSource by lazy {
        FlashcardsRemoteDataSourceImpl(
            flashcardsApi,
            networkErrorHandler,
        )
    }

}
