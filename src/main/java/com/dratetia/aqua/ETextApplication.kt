/*
 * Acts as the process-wide entry point. onCreate sets up authentication, environment config,
 * feature flags, analytics, crash keys, the Channels SDK event stream, AppsFlyer attribution and
 * Braze push in a fixed order, and the class also listens to its own activity lifecycle. Counting
 * started activities turns lifecycle callbacks into foreground, background and kill analytics, and
 * the background time is kept in shared preferences for the next splash launch. Channels SDK wall
 * requests are stored here through the companion setters and answered by the dismiss methods, each
 * of which fires its stored callback once. Deferred deeplinks and push opens pass their target to
 * the splash screen through the companion's launch data fields.
 */
package com.dratetia.aqua

import app.account.SubscriptionRepository2
import app.account.UserProfileRepository
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.media.session.MediaButtonReceiver
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.ApptentiveConfiguration
import app.auth.config.AuthMode
import app.auth.config.AuthenticationHelper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.sdk.providers.ChannelsSdkController
import app.sdk.providers.ChannelsSdkProvider2
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.braze.support.BrazeLogger
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureName
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureState
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.autobhan.AutobahnProducerSDK
import com.dratetia.aqua.deeplink.model.AppLaunchData
import com.dratetia.aqua.deeplink.model.AppLaunchType
import com.dratetia.aqua.deeplink.model.CustomAppLaunchData
import com.dratetia.aqua.utils.AuthPromptAction
import com.dratetia.aqua.utils.FileUtility
import com.dratetia.aqua.utils.LoginStatusReceiver
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.getAndroidId
import com.dratetia.aqua.utils.isNotNullOrBlank
import com.dratetia.aqua.utils.isTablet
import com.dratetia.aqua.utils.toStringOrEmpty
import app.config.AppConfig
import app.environment.EnvironmentSettings
import app.environment.EnvironmentType2
import app.featureflags.FeatureFlagManager
import app.featureflags.RemoteConfigHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import lifecycle.AppLifecycleHook
import logging.AppLogger
import apptentive.com.android.util.LogLevel

/**
 * Application Class for the Ereader application
 */
class ETextApplication : Application(),Application.ActivityLifecycleCallbacks {

    /**
     * Each of the three repositories is built on first access through its lazy rather than in
     * onCreate. storageHelperLazy is the one forced during startup, by initChannelsSdk.
     */
    private val sessionManagerLazy = lazy { UserProfileRepository(this) }
    private val storageHelperLazy = lazy { ChannelsSdkProvider2(this) }
    private val trackingManagerLazy = lazy { SubscriptionRepository2(this) }

    /**
     * Number of activities between onActivityStarted and onActivityStopped. A value of 0 means no
     * activity is visible.
     */
    private var startedActivityCount = 0
    /**
     * Set from the last stopped activity, so a stop and restart caused by a configuration change
     * such as rotation is not counted as leaving or returning to the app.
     */
    private var changingConfigurations: Boolean = false

    /**
     * Pending wall requests from the Channels SDK. Each is kept until the matching dismiss method
     * answers its callback and clears it.
     */
    private var regWallRequest: ChannelsSdkEvent.RequestToOpenRegWall? = null
    private var regularPaywallRequest: ChannelsSdkEvent.RequestToOpenRegularPaywall? = null
    private var pausedPaywallRequest: ChannelsSdkEvent.RequestToOpenPausedSubscriptionPaywall? = null

    private var paywallFlag:Boolean = false

    override fun onCreate() {
        super.onCreate()

        // Registered first so this class receives onActivityCreated and onActivityStarted for the
        // very first activity.
        registerActivityLifecycleCallbacks(this)

        setCrashlyticsKeys()

        //Initialize the Autobahn Producer SDK with Application Context. Context object is set as global and used to initialise Autobahn SDK wherever Autobahn SDK objects are required.
        AutobahnProducerSDK.appContext = applicationContext

        // Configures sign-in once per process. The account and token types come from resources,
        // web session conversion is allowed, and PROD is the default environment.
        AuthenticationHelper.let {
            it.initialize(
                applicationContext,
                getString(R.string.account_type),
                getString(R.string.auth_token_type),
                AppConfig.serviceConfigs,
                isOfflineLogin = false,
                isPracticeModeEnabled = false,
                isWebSessionConversionEnabled = true,
                appCloseAlertTimeout = 300,
                defaultEnvironment = EnvironmentType2.valueOf("PROD"),
                authMode = AuthMode.PearsonPlus
            )
            it.setWebSessionConversionEnabled(true)
            // App constants and token validation configuration
            it.setPortraitLocked(!isTablet(this))
            it.setAppVersionCode(219)
            it.setAppVersionName("1.2.118")
            it.setForceMobileLogin(true)
        }

        // Applies the settings of whatever environment is current, after the authentication helper
        // has been given its default environment.
        AppConfig.applyEnvironment(EnvironmentSettings.currentEnvironment.value)

        // Runs before initChannelsSdk, whose coroutine reads two flags from this manager.
        FeatureFlagManager.initialize(this)

        // A BroadcastReceiver is registered to listen to login authentication status changes
        LocalBroadcastManager.getInstance(this).registerReceiver(LoginStatusReceiver(),
            IntentFilter("com.dratetia.auth.login.authentication.status")
        )

        checkCrashOnPreviousExecution()

        //Initialize Apptentive SDK
        val configuration = ApptentiveConfiguration(
                "YOUR_APPTENTIVE_APP_KEY",
                "YOUR_APPTENTIVE_APP_SIGNATURE"
        )

        // Apptentive logs at Info level, and its screens do not inherit the app theme.
        configuration.logLevel = LogLevel.Info
        configuration.shouldInheritAppTheme = false

        Apptentive.register(this, configuration)
        AnalyticsTracker.init(applicationContext)
        analytics2.AnalyticsManager2.init(applicationContext)
        app.analytics2.AnalyticsManager2.init(applicationContext)
        RemoteConfigHelper.init(applicationContext)

        // Clear the app cache in the background
        GlobalScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher in GlobalScope, so onCreate does not wait for the cache
            // deletion and the job is not tied to any activity.
            FileUtility().deleteAppCache(applicationContext)
        }

        // Disable the media button receiver
        val componentName = ComponentName(applicationContext, MediaButtonReceiver::class.java)
        // DONT_KILL_APP keeps the running process alive while the receiver component is switched
        // off. The setting stays in the package manager across launches.
        packageManager.setComponentEnabledSetting(componentName,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)

        // Channels SDK, AppsFlyer and Braze are started last, after configuration and feature
        // flags are in place.
        initChannelsSdk()

        // AppsFlyer init
        initAppsFlyer()

        // All four options are on, so Braze handles sessions, in-app messages, FCM registration
        // and push deeplinks.
        initBraze(true, true, true, true)
    }

    /**
     * onTerminate is not called when the system kills the process, so closing the Channels SDK
     * here does not happen on every exit.
     */
    override fun onTerminate() {
        ChannelsSdkController.closeSdk()
        super.onTerminate()
    }

    private fun resolveStorageHelper(): ChannelsSdkProvider2 {
        return storageHelperLazy.value
    }

    /**
     * Tags crash reports with the device id, the account type resource, and whether each of three
     * other packages has a launchable entry, as checked through isPackageInstalled.
     */
    private fun setCrashlyticsKeys() {
        val currentDeviceId = getAndroidId(this.applicationContext)
        val isMojoAppInstalled = isPackageInstalled("com.melvivik.plus")
        val isETextGlobalInstalled = isPackageInstalled("com.dratetia.etext2he")
        val isRPlusInstalled = isPackageInstalled("com.melvivik.android.readerplus")
        val accountType = resources.getString(R.string.account_type)
        FirebaseCrashlytics.getInstance().setCustomKey("currentDeviceId", currentDeviceId)
        FirebaseCrashlytics.getInstance().setCustomKey("accountType", accountType)
        FirebaseCrashlytics.getInstance().setCustomKey("isMojoAppInstalled", isMojoAppInstalled)
        FirebaseCrashlytics.getInstance().setCustomKey("isETextGlobalInstalled", isETextGlobalInstalled)
        FirebaseCrashlytics.getInstance().setCustomKey("isRPlusInstalled", isRPlusInstalled)

    }

    /**
     * Answers a paused-subscription paywall with CLOSE and forgets it. Calling again without a new
     * request does nothing because the request is then null.
     */
    fun dismissPausedPaywall() {
        pausedPaywallRequest?.callback?.invoke(ChannelsSdkEvent.PayWallCloseReason.CLOSE)
        pausedPaywallRequest = null
    }

    /**
     * Maps SIGN_IN and SIGN_UP to the close reasons of the same name and every other action to
     * CLOSE, then fires and clears the stored request. For example, AuthPromptAction.UPGRADE on
     * the reg wall reports CLOSE.
     */
    fun dismissRegWall(promptScreenCloseReason: AuthPromptAction) {
        val reason =  when(promptScreenCloseReason) {
            AuthPromptAction.SIGN_IN -> ChannelsSdkEvent.RegWallCloseReason.SIGN_IN
            AuthPromptAction.SIGN_UP -> ChannelsSdkEvent.RegWallCloseReason.SIGN_UP
            else -> ChannelsSdkEvent.RegWallCloseReason.CLOSE
        }
        regWallRequest?.callback?.invoke(reason)
        regWallRequest = null
    }

    /**
     * Only UPGRADE reports UPGRADE. Every other action, SIGN_IN included, reports CLOSE before the
     * stored request is fired and cleared.
     */
    fun dismissRegularPaywall(promptScreenCloseReason: AuthPromptAction) {

        val reason =  when(promptScreenCloseReason) {
            AuthPromptAction.UPGRADE -> ChannelsSdkEvent.PayWallCloseReason.UPGRADE
            else -> ChannelsSdkEvent.PayWallCloseReason.CLOSE
        }
        regularPaywallRequest?.callback?.invoke(reason)
        regularPaywallRequest = null
    }

    /**
     * paywallFlag is written only here and read only by isPaywallFlagSet. Nothing else in this
     * class acts on it.
     */
    fun setPaywallFlag(flag:Boolean){
        paywallFlag = flag
    }

    fun setLoggedInUser(userName: String?) {
        AppLogger.info("CurrentLoggedInUser: $userName")
        // A null or blank user name is recorded as No User, so the crash key always holds a value.
        // The !! is reached only after isNotNullOrBlank has passed.
        FirebaseCrashlytics.getInstance().setCustomKey("currentLoggedInUser", if(userName.isNotNullOrBlank()) userName!! else "No User")
    }

    fun setLastAccessedScreen(screenName: String) {
        AppLogger.info("LastAccessedScreen: $screenName")
        FirebaseCrashlytics.getInstance().setCustomKey("lastAccessedScreen", screenName)
    }

    fun setLastOperation(operationName: String) {
        AppLogger.info("LastQrOperation: $operationName")
        // Both the log label and the Crashlytics key say LastQrOperation, whatever operation name
        // is passed.
        FirebaseCrashlytics.getInstance().setCustomKey("LastQrOperation", operationName)
    }

    /**
     * Getter for Session Manager
     */
    private fun resolveSessionManager(): UserProfileRepository {
        return sessionManagerLazy.value
    }

    /**
     * Each read goes through the lazy, so every caller gets the same UserProfileRepository
     * instance for the life of the process.
     */
    val sessionManager: UserProfileRepository
        get() = resolveSessionManager()

    /**
     * Getter for Tracking Manager
     */
    private fun resolveTrackingManager(): SubscriptionRepository2 {
        return trackingManagerLazy.value
    }

    /**
     * Works like sessionManager: one SubscriptionRepository2, created on the first read.
     */
    val trackingManager: SubscriptionRepository2
        get() = resolveTrackingManager()


    /**
     * Routine to check if application exits abnormally.
     */
    private fun checkCrashOnPreviousExecution() {

        FirebaseCrashlytics.getInstance().didCrashOnPreviousExecution()

    }

    /**
     * Checks for the paywallFlag is set to true or false
     *
     */
    fun isPaywallFlagSet(): Boolean {
        return paywallFlag
    }


    /**
     * Reports an app kill only when a stored background time exists and the activity being created
     * is SplashScreenActivity. Other activities skip the check.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val preferenceUtility = SharedPreferenceUtility
        val killTime = preferenceUtility.getAppKillTime(applicationContext)
        val isSignedOutManually = preferenceUtility.isManuallySignedOut(applicationContext)

        // Checked only for the splash activity, matched by comparing the activity's class with
        // SplashScreenActivity.
        if (killTime > 0 && activity.javaClass == SplashScreenActivity::class.java) {
            // After a manual sign-out, the flag is reset and no kill event is sent for this
            // launch, so the next splash launch reports normally.
            if (isSignedOutManually) {
                // Set pref value to false, so that we may track app kill in next splash activity
                preferenceUtility.setManuallySignedOut(applicationContext, false)
            } else {

                val handler = Handler(Looper.getMainLooper())
                // The event is posted 5000 ms later on the main looper and carries the stored
                // background time. The stored time itself is not cleared here.
                handler.postDelayed( {
                    sendAppKillEvent(killTime)

                }, 5000)
            }
        }
    }

    /**
     * Example: launching from nothing takes the count from 0 to 1. If the previous stop was not a
     * configuration change, this posts APPFOREGROUND after 5000 ms. Moving between two activities
     * starts the new one before the old one stops, so the count goes from 1 to 2 and back to 1
     * with no event.
     */
    override fun onActivityStarted(activity: Activity) {
        startedActivityCount++
        // If the new Activity is the first Activity , the app is launching for the first
        // time or the app is returning from background
        if (startedActivityCount == 1 && !changingConfigurations) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed( {
                sendAppForegroundEvent()
            }, 5000)
        }
    }

    /**
     * changingConfigurations is captured before the count drops. During a rotation the count
     * briefly reaches 0, and this capture means neither a background event nor a kill time is
     * recorded. The following start of the recreated activity is then not reported as a
     * foreground.
     */
    override fun onActivityStopped(activity: Activity) {
        changingConfigurations = activity.isChangingConfigurations
        startedActivityCount--
        // If no Activity exists then it is a background transition
        if (startedActivityCount == 0 && !changingConfigurations){
            AnalyticsTracker.trackKill(AnalyticsEvent.APPBACKGROUND)
            //Save current time in shared pref while app is in backkground
            val preferenceUtility = SharedPreferenceUtility
            // The background time is saved in milliseconds. onActivityCreated later reads it as
            // the kill time when the splash screen opens.
            preferenceUtility.setAppKillTime(applicationContext,System.currentTimeMillis())
        }
    }

    /**
     * The remaining callbacks are required by the interface and have no effect here.
     */
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Starts the SDK with arguments from ChannelsSdkProvider2. Then, in a main-thread coroutine,
     * it passes two feature flags as A/B test states and collects the SDK's event flow. collect
     * does not return while the flow keeps emitting, so one ChannelsEventEmitter handles each
     * event in turn.
     */
    private fun initChannelsSdk(){
        /* Configuring Channels SDK */
        ChannelsSdkController.initSdk(resolveStorageHelper().getSdkArgs())

        // Listening to channels SDK event
        MainScope().launch {
            // Each flag maps to Enabled when true and Disabled otherwise. For example,
            // isNewL2Enabled false gives NewL2Screen Disabled.
            val isNewL2Enabled = FeatureFlagManager.isTailoredL2StudyPrepEnabled()
            val isBrisaBexSnapshotEnabled = FeatureFlagManager.isBrisaBexSnapshotEnabled()

            // All active feature flags should be configured in the SDK
            ChannelsSdkProvider.configureABTestFeatures(
                listOf(
                    AbTestingFeature(AbTestingFeatureName.NewL2Screen, if (isNewL2Enabled) AbTestingFeatureState.Enabled else AbTestingFeatureState.Disabled),
                    AbTestingFeature(AbTestingFeatureName.NewBrisaBexEntryPoints, if (isBrisaBexSnapshotEnabled) AbTestingFeatureState.Enabled else AbTestingFeatureState.Disabled),
                )
            )

            val eventFlow = ChannelsSdkProvider.channelsSdkEventFlow

            eventFlow.collect(ChannelsEventEmitter(this@ETextApplication))
        }
    }


    /**
     * Initializes AppsFlyer with the analytics key and no conversion listener, and starts it with
     * a listener that only logs success or failure. It then registers a separate conversion
     * listener. Every callback of that listener unregisters it, so only the first attribution
     * result is acted on.
     */
    private fun initAppsFlyer() {
        val appsFlyer = AppsFlyerLib.getInstance()

        // Set AppsFlyer key
        appsFlyer.init(AppConfig.analyticsKey, null, this)

        AppsFlyerLib.getInstance().start(applicationContext, AppConfig.analyticsKey, AppsFlyerStartListener())

        AppsFlyerLib.getInstance().setDebugLog(false)

        AppsFlyerLib.getInstance().registerConversionListener(
            this,
            object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(conversionDataMap: MutableMap<String, Any>) {
                    AppLogger.info("AppsFlyer:registerConversionListener:onConversionDataSuccess:Data=${Gson().toJson(conversionDataMap)}")

                    // Only a first, non-organic launch carries deferred deeplink data
                    if (conversionDataMap["is_first_launch"] == true && conversionDataMap["af_status"] == "Non-organic") {
                        // Runs only when is_first_launch is the Boolean true and af_status equals
                        // Non-organic. For example, an Organic install or a later launch is logged
                        // and then ignored.
                        handleAppsFlyerData(conversionDataMap)
                    }

                    // Stop listening to conversion changes
                    AppsFlyerLib.getInstance().unregisterConversionListener()
                }

                override fun onConversionDataFail(errorMessage: String) {
                    AppLogger.info("AppsFlyer:registerConversionListener:onConversionDataFail:Data=$errorMessage")
                    // Stop listening to conversion changes
                    AppsFlyerLib.getInstance().unregisterConversionListener()
                }

                override fun onAppOpenAttribution(attributionData: MutableMap<String, String>) {
                    AppLogger.info("AppsFlyer:registerConversionListener:onAppOpenAttribution:Data=${Gson().toJson(attributionData)}")
                    // Stop listening to app open changes
                    AppsFlyerLib.getInstance().unregisterConversionListener()
                }

                override fun onAttributionFailure(errorMessage: String) {
                    AppLogger.info("AppsFlyer:registerConversionListener:onAttributionFailure:Data=$errorMessage")
                    AppsFlyerLib.getInstance().unregisterConversionListener()
                }
            }
        )
    }

    /**
     * The arguments decide which optional parts are set up. The API key and endpoint come from
     * AppConfig, and the builder's settings take effect at Braze.configure, the last call.
     */
    private fun initBraze(
        sessionHandlingEnabled: Boolean,
        inAppMessagingRegistrationEnabled: Boolean,
        enableFirebaseCloudMessaging: Boolean,
        allowPushNotification: Boolean
    ) {
        val braze = Braze.getInstance(applicationContext)

        // This Braze lifecycle listener is registered in addition to the application itself. It
        // handles sessions and in-app message registration according to the two flags.
        registerActivityLifecycleCallbacks(
            BrazeActivityLifecycleCallbackListener(
                sessionHandlingEnabled,
                inAppMessagingRegistrationEnabled
            )
        )

        BrazeLogger.logLevel = Int.MAX_VALUE

        val builder = BrazeConfig.Builder()
            .setCustomEndpoint(AppConfig.brazeSdkEndpoint)
            .setApiKey(AppConfig.brazeAppId)

         if (enableFirebaseCloudMessaging) {
             builder.setIsFirebaseCloudMessagingRegistrationEnabled(true)
                 .setFirebaseCloudMessagingSenderIdKey(getString(R.string.gcm_defaultSenderId))

            // The FCM token arrives asynchronously, so onFcmTokenComplete may run after
            // Braze.configure below has already been called.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                onFcmTokenComplete(braze, task)
            }
        }

        // Braze opens push deeplinks itself, with SplashScreenActivity as the back stack activity,
        // and push events also go to PushEventSubscriber.
        if (allowPushNotification) {
             builder.setHandlePushDeepLinksAutomatically(true)
                .setPushDeepLinkBackStackActivityEnabled(true)
                .setPushDeepLinkBackStackActivityClass(SplashScreenActivity::class.java)

            BrazeInAppMessageManager.getInstance().ensureSubscribedToInAppMessageEvents(this)
            braze.subscribeToPushNotificationEvents(PushEventSubscriber)
        }

        Braze.configure(this, builder.build())
    }

    /**
     * Chooses a launch by deep_link_value. ereader copies books, courses, products and pages into
     * ids; channels uses deep_link_sub1 as both channel id and path, plus location_in_app;
     * auth_home keeps only the raw map. The result is stored in the companion's customLaunchData
     * before the splash screen starts. Any other value changes nothing and starts no activity.
     */
    private fun handleAppsFlyerData(customDeepLinkDataMap: MutableMap<String, Any>) {
        if (customDeepLinkDataMap["deep_link_value"] == "ereader") {
            AppLogger.info("AppsFlyer deferred deeplink received for E-Reader")

            val books = customDeepLinkDataMap["books"].toStringOrEmpty()
            val courses = customDeepLinkDataMap["courses"].toStringOrEmpty()
            val products = customDeepLinkDataMap["products"].toStringOrEmpty()
            val page = customDeepLinkDataMap["pages"].toStringOrEmpty()

            customLaunchData = CustomAppLaunchData(
                appLaunchType = AppLaunchType.APPSFLYER_E_READER,
                courseId = courses,
                bookId = books,
                productId = products,
                pageId = page,
                customDeepLinkDataMap = customDeepLinkDataMap,
            )

            launchSplashFromDeepLink()
        } else if (customDeepLinkDataMap["deep_link_value"] == "channels") {
            AppLogger.info("AppsFlyer deferred deeplink data received for Channels")

            val channelId =  customDeepLinkDataMap["deep_link_sub1"].toStringOrEmpty()
            val locationInAppString =  customDeepLinkDataMap["location_in_app"].toStringOrEmpty()

            customLaunchData = CustomAppLaunchData(
                appLaunchType = AppLaunchType.APPSFLYER_CHANNELS,
                channelId = channelId,
                channelPath = channelId, // deep_link_sub1 is the channel's path, which the homes open
                customDeepLinkDataMap = customDeepLinkDataMap,
                locationInApp = locationInAppString,
            )

            launchSplashFromDeepLink()
        } else if (customDeepLinkDataMap["deep_link_value"] == "auth_home") {
            AppLogger.info("AppsFlyer deferred deeplink received for Auth Home")

            customLaunchData = CustomAppLaunchData(
                appLaunchType = AppLaunchType.APPSFLYER_AUTH_HOME,
                customDeepLinkDataMap = customDeepLinkDataMap,
            )
            launchSplashFromDeepLink()
        }
    }

    /**
     * True only when the package manager can build a launch intent for the package. An installed
     * package with no launcher activity therefore counts as not installed.
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        return try {
            packageManager.getLaunchIntentForPackage(packageName) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context.
     * CLEAR_TOP removes any activities above an existing splash screen in that task.
     */
    private fun launchSplashFromDeepLink() {
        val splashScreenIntent = Intent(this@ETextApplication, SplashScreenActivity::class.java)
        splashScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Marks the launch as coming from a deferred deeplink
        splashScreenIntent.putExtra("IS_FROM_DEEP_LINK_ACTIVITY", true)
        startActivity(splashScreenIntent)
    }

    /**
     * attachBaseContext runs before onCreate, so the lifecycle hook is installed ahead of every
     * initialization step.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AppLifecycleHook.install(this@ETextApplication)
    }

    /**
     * These fields outlive any activity, and they carry the launch target from the deeplink and
     * push paths to the splash screen.
     */
    companion object {
        var launchData: AppLaunchData? = null
        var customLaunchData: CustomAppLaunchData? = null

        /**
         * Each setter casts the context to ETextApplication, so it must be the application
         * instance; any other Context throws ClassCastException. A new request replaces an
         * unanswered earlier one without firing its callback.
         */
        fun setPausedPaywallRequest(context: Context, data: ChannelsSdkEvent.RequestToOpenPausedSubscriptionPaywall) {
            (context as ETextApplication).pausedPaywallRequest = data
        }

        fun setRegWallRequest(context: Context, data: ChannelsSdkEvent.RequestToOpenRegWall) {
            (context as ETextApplication).regWallRequest = data
        }

        fun setRegularPaywallRequest(context: Context, data: ChannelsSdkEvent.RequestToOpenRegularPaywall) {
            (context as ETextApplication).regularPaywallRequest = data
        }

        private fun sendAppForegroundEvent() {
            AnalyticsTracker.trackKill(AnalyticsEvent.APPFOREGROUND)
        }

        /**
         * On failure the error is logged and no token is stored. On success the FCM token becomes
         * Braze's registered push token.
         */
        private fun onFcmTokenComplete(braze: Braze, task: Task<String>) {
            if (!task.isSuccessful) {
                AppLogger.error("Exception while registering FCM token with Braze SDK, errMsg: ${task.exception?.message}")
                return
            }
            braze.registeredPushToken = task.result
        }

        /**
         * Sends APPKILL with the background time saved when the app last left the foreground.
         */
        private fun sendAppKillEvent(killTime: Long){
            AnalyticsTracker.trackKill(AnalyticsEvent.APPKILL, killTime)

        }
    }
}
