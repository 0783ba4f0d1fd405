/*
 * Decides where the app goes at launch. The activity reads its intent as an AppsFlyer deep link, a
 * deferred deep link or a normal start, then watches the view model's auth status to send a
 * signed-in user to home, unboxing or a store prompt. A signed-out user goes to sign-in, sign-up,
 * the landing page or the unauthenticated home. Token logins from deep links, QR scans and web
 * uids all pass through loginWithRefreshToken, which resumes the current account, asks to switch,
 * or starts a new session. Deep-link paths post to loggedInState, whose observer calls
 * initAppState, so routing waits until the token work has settled. Launch data lives in static
 * fields of the application class and is cleared or forwarded depending on the target screen.
 */
package com.dratetia.aqua.auth.view

import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.analytics3.AnalyticsListener
import app.analytics4.AnalyticsEvents
import app.auth.config.AuthResult
import app.auth.config.AuthenticationHelper
import callback.AuthResultCallback
import callback.CodeScannerCallback as ClickCallback
import callback.ClickCallback as SignUpClickCallback
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.melvivik.sdk.channels.main.ChannelsSdkInitializer
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.dratetia.aqua.BaseActivity
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.model.AccessibilityPreference
import com.dratetia.aqua.auth.model.LoginType
import com.dratetia.aqua.auth.repo.QrCodeApi
import com.dratetia.aqua.barcodescanner.view.QrCodeActivity
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.deeplink.model.AppLaunchData
import com.dratetia.aqua.deeplink.model.AppLaunchType
import com.dratetia.aqua.mojo.HomeActivity
import com.dratetia.aqua.template.model.AuthTemplate
import com.dratetia.aqua.unauthenticatedhome.UnAuthenticatedHomeActivity
import com.dratetia.aqua.unboxing.ETextChromeUnboxingMojoActivity
import com.dratetia.aqua.unboxing.ETextUnboxingMojoActivity
import com.dratetia.aqua.utils.AppSessionUtility
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.FileUtility
import com.dratetia.aqua.utils.AuthPromptAction as RegWallAction
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.SingleEventLiveData
import com.dratetia.aqua.utils.toStringOrNull as asStringOrNull
import com.dratetia.aqua.utils.getAndroidId
import com.dratetia.aqua.utils.hideView as gone
import com.dratetia.aqua.utils.isMojoApp
import com.dratetia.aqua.utils.isNotNullOrBlank
import com.dratetia.aqua.utils.isTablet
import com.dratetia.aqua.utils.openUrlInBrowser
import com.dratetia.aqua.utils.applyOrientation
import com.dratetia.aqua.utils.showView as visible
import databinding.ActivitySplashScreenBinding as MainLayoutBinding
import app.environment.EnvironmentSettings
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import app.firebase.events.ScreenName
import app.featureflags.FeatureFlagManager
import app.featureflags.RemoteConfigHelper
import java.io.File
import java.io.IOException
import java.util.UUID
import auth.TokenParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.AppLogger
import logging.AppLogger as Logger
import app.network3.ApiClient
import app.network3.ApiResult
import app.network4.Result2
import app.config.AppConfig
import com.melvivik.vegareader.utils.AppConfig as ReaderConfig
import app.sdk.providers.BookTokenManager
import analytics.BrazeAnalytics as UsageTracker
import viewmodel.UserProfileNewViewModel.LogoutCompleteListener
import viewmodel.UserProfileNewViewModel

/**
 * Order in onCreate matters: both result launchers are registered and both view models are built
 * before handleIntent runs, because every routing path below uses them.
 */
class SplashScreenActivity : BaseActivity() {
    private lateinit var binding: MainLayoutBinding
    private lateinit var vm: UserProfileNewViewModel
    private lateinit var bookshelfViewModel: BookshelfViewModel
    /**
     * Read from the exit_on_close extra in initAppState. When true, closing an auth screen or
     * leaving the account flow dismisses the reg wall with CLOSE and finishes, instead of showing
     * the landing page.
     */
    private var exitOnClose = false
    /**
     * Set only in validateMojoAppUser and kept so navigateToHome can detach bookshelfObserver
     * before leaving, stopping a later bookshelf change from routing a second time.
     */
    private var bookshelfLiveData: LiveData<List<BookShelfEntity>>? = null
    /**
     * Launches the landing page. Its handler in onCreate checks request_login, request_sign_up,
     * request_unauthenticated_home and handle_exit in that order, so only the first true flag
     * acts; a null result data does nothing.
     */
    private var activityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Launches the QR scanner. On RESULT_OK its handler logs in with the returned refresh_token or
     * falls back to sign-in. Both launchers are nulled in onDestroy, so the ?. calls do nothing
     * after that.
     */
    private var qrLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Tells initAppState whether to treat the user as logged in: true continues normal routing,
     * and false is posted while a new token session is being started. The deep-link paths only
     * route through this observer, so every branch they take must post a value or no screen is
     * ever chosen.
     */
    private val loggedInState = SingleEventLiveData<Boolean>()
    /**
     * Set to SIGNIN or SIGNUP by startSignIn and startSignUp, and handed once to the landing page,
     * which then resets it to NONE.
     */
    private var accessibilityPreference: AccessibilityPreference = AccessibilityPreference.NONE

    /**
     * Exchanges a refresh token for a session by passing it to AuthenticationHelper as a
     * "PiAuthSession=<token>" string. LOGIN_SUCCESS records a successful sign-in and runs
     * onLoginSuccessFlow. Any other status records a failed sign-in and posts true, so a failed
     * token login still lands on a screen through initAppState.
     */
    private fun startPiAuthSession(
        refreshToken: String,
        loginType: LoginType,
        isGhostAccount: String
    ) {
        AuthenticationHelper.refreshSessionToken(
            "PiAuthSession=$refreshToken",
            object : AuthResultCallback {
                override fun onAuthResult(authResultStatus: String, resultIntent: Intent?) {
                    if (authResultStatus == AuthResult.LOGIN_SUCCESS.name) {
                        AnalyticsTracker.trackSignIn(
                            AnalyticsEvent.ATTEMPT_SIGN_IN,
                            loginType.value,
                            isGhostAccount,
                            true
                        )
                        // The auth_is_canadian_user flag defaults to false when the result intent
                        // is null or lacks the extra.
                        onLoginSuccessFlow(
                            resultIntent?.getBooleanExtra("auth_is_canadian_user", false) ?: false
                        )
                    } else {
                        AnalyticsTracker.trackSignIn(
                            AnalyticsEvent.ATTEMPT_SIGN_IN,
                            loginType.value,
                            isGhostAccount,
                            false
                        )
                        loggedInState.postValue(true)
                    }
                }
            }
        )
    }

    /**
     * Loads the bundled auth_home_template.json and stores it in shared preferences only when both
     * version fields are non-blank and either nothing is stored yet or the stored copy has the
     * same templateVersion but a different templateChangeVersion. Example: stored 2/a and bundled
     * 2/b is saved; bundled 3/a is not, because its templateVersion differs from the stored one.
     */
    private fun fetchAuthHomeTemplate() {
        // runBlocking holds the calling thread until the asset read and parse are done, so the
        // template is settled before the rest of initAppState continues.
        runBlocking {
            var templateString: String? = null
            try {
                application.assets.open("auth_home_template.json")
                    .bufferedReader().use { templateString = it.readText() }
            } catch (ignore: IOException) {
            }
            // A missing or unreadable asset leaves templateString null, and nothing is stored.
            if (templateString.isNotNullOrBlank()) {
                val existingTemplate = SharedPreferenceUtility.getAuthTemplate(this@SplashScreenActivity)
                try {
                    val authTemplate =
                        Gson().fromJson(templateString, AuthTemplate::class.java)
                    if (authTemplate?.templateVersion.isNotNullOrBlank() &&
                        authTemplate?.templateChangeVersion.isNotNullOrBlank() &&
                        (existingTemplate == null || (existingTemplate.templateVersion == authTemplate?.templateVersion &&
                                existingTemplate.templateChangeVersion != authTemplate?.templateChangeVersion))
                    ) {
                        Logger.info("Auth Template version: ${authTemplate?.templateVersion}")
                        SharedPreferenceUtility.setAuthTemplate(this@SplashScreenActivity, authTemplate)
                    }
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON is logged and leaves any stored template unchanged.
                    e.printStackTrace()
                    Logger.error("Encountered error in parsing Auth template")
                }
            }
        }
    }

    /**
     * Registers for the next AppsFlyer deep-link resolution. The result arrives later in
     * handleDeepLinkResult, which is why handleIntent observes loggedInState instead of routing at
     * once.
     */
    private fun subscribeDeepLinks() {
        AppsFlyerLib.getInstance().subscribeForDeepLink { deepLinkResult ->
            handleDeepLinkResult(deepLinkResult)
        }
    }

    /**
     * Clears earlier launch data, then for a FOUND link reads auth_key, is_ghost_account (default
     * "n"), uuid and deep_link_value. Only auth_home, channels and ereader set launch data and
     * attempt a token login. Any other value, NOT_FOUND and ERROR all post true at once, so
     * routing continues without a login.
     */
    private fun handleDeepLinkResult(deepLinkResult: DeepLinkResult) {
        // Only the status is logged; the deep link may carry an auth token
        Logger.info("fetchDeeplinkData:${deepLinkResult.status}")
        // Cleared first so launch data from a previous intent cannot leak into this routing.
        ETextApplication.launchData = null
        ETextApplication.customLaunchData = null
        var launchStateUpdated = false
        when (deepLinkResult.status) {
            DeepLinkResult.Status.FOUND -> {
                val refreshToken = deepLinkResult.deepLink?.getStringValue("auth_key")
                var isGhostAccount = "n"
                val ghostAccount = deepLinkResult.deepLink?.getStringValue("is_ghost_account")
                if (ghostAccount != null) {
                    isGhostAccount = ghostAccount
                }
                val webUid = deepLinkResult.deepLink?.getStringValue("uuid")
                // The ghost flag is saved for every FOUND link, including one whose
                // deep_link_value matches none of the cases below.
                SharedPreferenceUtility.setGhostAccount(this, isGhostAccount)
                val deepLinkValue = deepLinkResult.deepLink?.getStringValue("deep_link_value")
                if (deepLinkValue != null) {
                    when (deepLinkValue) {
                        "auth_home" -> {
                            Logger.info("AppsFlyer deeplink received for Auth Home")
                            launchStateUpdated = true
                            // The whole result is serialized with Gson as the launch value.
                            // navigateToHome and navigateToUnauthenticatedHome later forward it as
                            // the appLaunchData extra, together with the type's ordinal.
                            ETextApplication.launchData = AppLaunchData(
                                AppLaunchType.APPSFLYER_AUTH_HOME,
                                true,
                                Gson().toJson(deepLinkResult)
                            )
                            // On this path handleRefreshToken, or the login it starts, is what
                            // eventually posts to loggedInState.
                            handleRefreshToken(refreshToken, webUid, isGhostAccount)
                        }

                        "channels" -> {
                            Logger.info("AppsFlyer deeplink data received for Channels")
                            launchStateUpdated = true
                            ETextApplication.launchData = AppLaunchData(
                                AppLaunchType.APPSFLYER_CHANNELS,
                                true,
                                Gson().toJson(deepLinkResult)
                            )
                            handleRefreshToken(refreshToken, webUid, isGhostAccount)
                        }

                        "ereader" -> {
                            Logger.info("AppsFlyer deeplink received for E-Reader")
                            launchStateUpdated = true
                            ETextApplication.launchData = AppLaunchData(
                                AppLaunchType.APPSFLYER_E_READER,
                                true,
                                Gson().toJson(deepLinkResult)
                            )
                            handleRefreshToken(refreshToken, webUid, isGhostAccount)
                        }
                    }
                }

                // Covers a missing or unrecognised deep_link_value; without this post the observer
                // registered in handleIntent would never call initAppState.
                if (!launchStateUpdated) {
                    loggedInState.postValue(true)
                }
            }

            DeepLinkResult.Status.NOT_FOUND -> {
                Logger.info("DeepLink not found")
                loggedInState.postValue(true)
            }

            DeepLinkResult.Status.ERROR -> {
                Logger.error("Error encountered in DeepLink response, msg = ${deepLinkResult.error}")
                loggedInState.postValue(true)
            }
        }
    }

    /**
     * Picks the login route by priority. A non-blank refresh token wins. Otherwise a web uid is
     * used only when Google sign-in is enabled and the device is not a tablet. Otherwise true is
     * posted and no login is tried. Example: a blank token and a present uuid on a tablet take the
     * last branch.
     */
    private fun handleRefreshToken(
        refreshToken: String?,
        webUid: String?,
        isGhostAccount: String
    ) {
        if (refreshToken.isNotNullOrBlank()) {
            loginWithRefreshToken(refreshToken!!, LoginType.WEB_SESSION, isGhostAccount)
        } else if (webUid.isNotNullOrBlank() && FeatureFlagManager.isSignInWithGoogleEnabled() && !isTablet())
            // Fetches a refresh token for the uid over the network, then rejoins
            // loginWithRefreshToken with the QR_CODE type.
            loginWithWebUid(webUid!!, isGhostAccount)
        else
            loggedInState.postValue(true)
    }

    /**
     * Sorts launches into three kinds. A OneLink host, or a custom-scheme URI naming ereader,
     * channels or auth_home, waits for AppsFlyer to resolve the link. A deferred link forwarded
     * from the deep-link activity with a non-empty data map is handled from that map right away.
     * Anything else routes directly through initAppState with the default true.
     */
    private fun handleIntent() {
        val isDeepLink = intent.getBooleanExtra("IS_FROM_DEEP_LINK_ACTIVITY", false)
        val intentDataHost = intent.data?.host
        val isOneLink = (intentDataHost != null && intentDataHost.equals("app.onelink.example", true))
        // && binds tighter than ||, so this reads as isOneLink || (scheme present && one of three
        // values). A OneLink host therefore qualifies whatever its deep_link_value is.
        if (isOneLink || intent.data?.toString()?.contains("exampleapp://") == true && (intent.data?.toString()?.contains("deep_link_value=ereader") == true
                    || intent?.data?.toString()?.contains("deep_link_value=channels") == true
                    || intent?.data?.toString()?.contains("deep_link_value=auth_home") == true)
        ) {
            Logger.debug("HandleIntent:Deep link encountered")
            subscribeDeepLinks()
            // Each value posted to loggedInState runs a full initAppState with that value as
            // isUserLoggedIn.
            loggedInState.observe(this) { initAppState(it) }
        } else if (isDeepLink && !ETextApplication.customLaunchData?.customDeepLinkDataMap.isNullOrEmpty()) {
            Logger.debug("HandleIntent:Deferred Deep link encountered")
            // The !! operators hold because the branch condition has just checked that the map is
            // non-empty.
            val deepLinkDataMap = ETextApplication.customLaunchData!!.customDeepLinkDataMap
            val refreshToken = deepLinkDataMap!!["auth_key"].asStringOrNull()
            var isGhostAccount = "n"
            // Unlike auth_key and uuid, the ghost flag uses toString, so any non-null map value is
            // kept in its string form.
            val ghostAccount = deepLinkDataMap["is_ghost_account"]?.toString()
            if (ghostAccount != null) {
                isGhostAccount = ghostAccount
            }
            val webUid = deepLinkDataMap["uuid"].asStringOrNull()
            SharedPreferenceUtility.setGhostAccount(this, isGhostAccount)
            handleRefreshToken(refreshToken, webUid, isGhostAccount)
            // postValue hands the value to the main thread later, so this observer, registered
            // after handleRefreshToken returns, still receives posts made inside that call.
            loggedInState.observe(this) { initAppState(it) }
        } else {
            Logger.debug("HandleIntent:Normal Login")
            initAppState()
        }
    }

    /**
     * Copies the current intent's extras to the unauthenticated home and finishes this activity.
     * With the default true the static launch data is wiped. With false, used for channels links,
     * the launch type ordinal, the launch value and the custom launch data as JSON are attached,
     * and the static fields are left as they are.
     */
    private fun navigateToUnauthenticatedHome(clearDeeplinkData: Boolean = true) {
        val intent = Intent(this, UnAuthenticatedHomeActivity::class.java)
        intent.putExtras(getIntent())
        if (clearDeeplinkData) {
            ETextApplication.launchData = null
            ETextApplication.customLaunchData = null
        } else {
            ETextApplication.launchData?.also {
                // The ordinal is sent, not the name, so the receiver has to decode it against the
                // same AppLaunchType order.
                intent.putExtra("appLaunchType", it.appLaunchType.ordinal)
                intent.putExtra("appLaunchData", it.value)
            }

            ETextApplication.customLaunchData?.also {
                intent.putExtra("customAppLaunchData", Gson().toJson(it))
            }
        }

        startActivity(intent)
        this.finish()
    }

    private val accountCallback: AccountManagerCallback<Bundle> =
        AccountManagerCallback { accountManagerFuture ->
            handleAccountResult(accountManagerFuture)
        }

    /**
     * Reads auth_account_status_type from the future's bundle. LOGIN_SUCCESS or POLICY_ACCEPTED
     * runs the login success flow; any other value, including a missing one read as empty, goes
     * through navigateFromAccount. A cancelled future follows the sign-in close rules: clear a set
     * paywall flag, else dismiss and finish when exitOnClose is set, else open the landing page.
     */
    private fun handleAccountResult(accountManagerFuture: AccountManagerFuture<Bundle>?) {
        accountManagerFuture?.also { future ->
            if (!future.isCancelled) {
                val loginStatus =
                    (future.result as Bundle?)?.getString("auth_account_status_type") ?: ""
                if (loginStatus == AuthResult.LOGIN_SUCCESS.name || loginStatus == AuthResult.POLICY_ACCEPTED.name) {
                    onLoginSuccessFlow((future.result as Bundle).getBoolean("auth_is_canadian_user"))
                } else {
                    navigateFromAccount()
                }
                // The last accessed screen is recorded only when the future was not cancelled.
                if (application is ETextApplication) {
                    (application as ETextApplication).setLastAccessedScreen("SplashScreen")
                }
            } else {
                if ((application as ETextApplication).isPaywallFlagSet()) {
                    (application as ETextApplication).setPaywallFlag(false)
                } else if (exitOnClose) {
                    (application as ETextApplication).dismissRegWall(RegWallAction.CLOSE)
                    finish()
                } else {
                    navigateToLandingPage()
                }
            }
        }
    }

    /**
     * Receives screen events from the auth screens and dispatches them by screen_name and then
     * event_action. Open Screen starts a new screen-tracking session with a fresh random id. The
     * other actions become typed analytics events tagged sign_in_page or sign_up_page. Unknown
     * screens or actions are ignored.
     */
    private val authCallback: AnalyticsListener = object : AnalyticsListener {
        override fun onEvent(bundle: Bundle) {
            when (bundle.getString("screen_name")) {
                "Pearson Plus Login" -> {
                    when (bundle.getString("event_action")) {
                        "Open Screen" -> {
                            startSignInSession()
                        }

                        "Click Back" -> {
                            val payload = Bundle()
                            payload.putString("location_in_app", "sign_in_page")
                            AnalyticsTracker.trackTypedInfo(AnalyticsEvent.CLICK_BACK, payload)
                        }

                        "Google Sign In Click" -> {
                            val payload = Bundle()
                            payload.putString("location_in_app", "sign_in_page")
                            AnalyticsTracker.trackTypedInfo(AnalyticsEvent.GOOGLE_SIGN_IN_CLICK, payload)
                        }
                    }
                }

                "Create Pearson Plus Account" -> {
                    when (bundle.getString("event_action")) {
                        "Open Screen" -> {
                            startSignUpSession()
                        }

                        "Click Back" -> {
                            val payload = Bundle()
                            payload.putString("location_in_app", "sign_up_page")
                            AnalyticsTracker.trackTypedInfo(AnalyticsEvent.CLICK_BACK, payload)
                        }

                        "Google Sign In Click" -> {
                            val payload = Bundle()
                            payload.putString("location_in_app", "sign_up_page")
                            AnalyticsTracker.trackTypedInfo(AnalyticsEvent.GOOGLE_SIGN_IN_CLICK, payload)
                        }

                        "Create new P+ account" -> {
                            // Only the sign-up screen's events carry category, action and label
                            // along with the location.
                            val payload = Bundle()
                            payload.putString("event_category", "Application")
                            payload.putString("event_action", AnalyticsEvent.CREATE_NEW_PEARSON_PLUS_ACCOUNT.label)
                            payload.putString("event_label", "Sign up")
                            payload.putString("location_in_app", "sign_up_page")
                            AnalyticsTracker.trackTypedEvent(AnalyticsEvent.CREATE_NEW_PEARSON_PLUS_ACCOUNT, payload)
                        }

                        "Select checkbox in sign up page" -> {
                            val payload = Bundle()
                            payload.putString("event_category", "Application")
                            payload.putString("event_action", AnalyticsEvent.USER_CONSENT_FOR_MARKETING_UPDATES.label)
                            payload.putString("location_in_app", "sign_up_page")
                            AnalyticsTracker.trackTypedEvent(AnalyticsEvent.USER_CONSENT_FOR_MARKETING_UPDATES, payload)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handed to both the sign-in and sign-up screens. It records the QR button press and opens the
     * scanner, whose result comes back to qrLauncher's handler in onCreate.
     */
    private val qrCallback = object : ClickCallback {
        override fun onClick() {
            AnalyticsTracker.trackLabeledEvent(
                AnalyticsEvent.CLICK_SIGN_IN_WITH_QR_BUTTON,
                "Sign in with QR code",
                "on_launch_page"
            )
            qrLauncher?.launch(Intent(this@SplashScreenActivity, QrCodeActivity::class.java))
        }
    }

    /**
     * Chooses a screen from the bookshelf titles, counting only rows with isActive equal to 1.
     * Active RUMBA titles with no active SMS or PI title lead to the reader push or the nudge
     * panel, depending on remote config. Otherwise an active ERPI title with the ERPI push enabled
     * shows the newer push panel. Anything else continues to unboxing or home.
     */
    private val bookshelfObserver = Observer<List<BookShelfEntity>> { bookShelfEntityList ->
        val isPushReaderPlus = RemoteConfigHelper.isPushReaderPlus()
        val isPushErpiPlus = RemoteConfigHelper.isPushErpiPlus()
        // Example: one active RUMBA title plus one active PI title fails the first test, because
        // an SMS or PI title is present.
        val isTitleContainsRumba =
            bookShelfEntityList.filter {
                it.entitlementSource.equals(
                    "RUMBA",
                    ignoreCase = true
                )
                        && it.isActive == 1
            }.isNotEmpty()
        val isTitleContainsSmsOrPi = bookShelfEntityList.filter {
            (it.entitlementSource.equals(
                "SMS", ignoreCase = true
            ) || it.entitlementSource.equals(
                "PI", ignoreCase = true
            )) && it.isActive == 1
        }.isNotEmpty()

        val erpiPerpetualBooks =
            bookShelfEntityList.any { it.isERPITitle == 1 && it.isActive == 1 }
        // The RUMBA test is checked first, so it wins even when active ERPI titles are also on the
        // shelf.
        if (isTitleContainsRumba && !isTitleContainsSmsOrPi) {
            if (isPushReaderPlus)
                setupPushToRplus()
            else
                setupNudgeToEText()
        } else if (erpiPerpetualBooks && isPushErpiPlus) {
            setupPushToRplusNew()
        } else {
            routeAfterUnboxing()
        }
    }

    /**
     * Records that the launch came from the QR home-screen shortcut action.
     */
    private fun trackQrCodeShortcut() {
        val bundle = Bundle()
        bundle.putString("event_category", "Application")
        bundle.putString("event_action", AnalyticsEvent.SELECT_APP_SHORTCUT_ITEM.label)
        bundle.putString("event_label", "Sign in with QR code")
        AnalyticsTracker.trackTypedEvent(AnalyticsEvent.SELECT_APP_SHORTCUT_ITEM, bundle)
    }

    /**
     * Opens the sign-in screen after tagging the accessibility preference and starting a screen
     * session. When account creation is enabled, the sign-up button is configured first: called
     * with false and no handler when in-app creation is on, otherwise with true and a handler that
     * opens the web URL. When account creation is off the button is not touched. Success runs
     * onLoginSuccessFlow, and a closed screen follows the paywall, exit or landing-page rules.
     */
    private fun startSignIn(isCalledFromPromptScreen: Boolean = false, headerLabel: String? = null) {
        accessibilityPreference = AccessibilityPreference.SIGNIN
        startSignInSession()
        // The sync spinner is hidden before the auth screen starts.
        binding.splashSync.gone()
        if (FeatureFlagManager.isCreateAccountEnabled()) {
            if (FeatureFlagManager.isInAppAccountCreationEnabled()) {
                AuthenticationHelper.setSignUpButton(false, null)
            } else {
                AuthenticationHelper.setSignUpButton(true,
                    object : SignUpClickCallback {
                        override fun onClick() {
                            // onUnboxingComplete opens the configured plus base URL in the browser
                            // and records a sign-up click.
                            onUnboxingComplete()
                        }
                    })
            }
        }
        AuthenticationHelper.launchSignIn(this,
            object : AuthResultCallback {
                override fun onAuthResult(authResultStatus: String, resultIntent: Intent?) {
                    when (authResultStatus) {
                        AuthResult.LOGIN_SUCCESS.name -> {
                            Logger.debug("addPearsonPlusAccount:LOGIN_SUCCESS")
                            AnalyticsTracker.trackSignIn(
                                AnalyticsEvent.ATTEMPT_SIGN_IN,
                                LoginType.USER_NAME.value,
                                "n",
                                true
                            )
                            val isCanadianUser =
                                resultIntent?.getBooleanExtra(
                                    "auth_is_canadian_user",
                                    false
                                ) ?: false
                            Logger.debug("addPearsonPlusAccount:isCanadianUser=$isCanadianUser")
                            onLoginSuccessFlow(isCanadianUser)
                        }

                        // POLICY_ACCEPTED leads to no routing and no analytics in this callback.
                        AuthResult.POLICY_ACCEPTED.name -> {
                        }

                        AuthResult.LOGIN_FAILURE.name,
                        AuthResult.POLICY_DECLINED.name -> {
                            // A failure or a declined policy only records analytics; this callback
                            // does no routing for them.
                            Logger.debug("addPearsonPlusAccount:LOGIN_FAILURE")
                            AnalyticsTracker.trackSignIn(
                                AnalyticsEvent.ATTEMPT_SIGN_IN,
                                LoginType.USER_NAME.value,
                                "n",
                                false
                            )
                        }

                        AuthResult.AUTH_ACTIVITY_CLOSED.name -> {
                            Logger.debug("addPearsonPlusAccount:AUTH_ACTIVITY_CLOSED")
                            // Checks run in order. A set paywall flag is only cleared, with no
                            // navigation. Otherwise exitOnClose dismisses the reg wall and
                            // finishes. Otherwise the landing page opens.
                            if ((application as ETextApplication).isPaywallFlagSet()) {
                                (application as ETextApplication).setPaywallFlag(false)
                            } else if (exitOnClose) {
                                (application as ETextApplication).dismissRegWall(RegWallAction.CLOSE)
                                finish()
                            } else {
                                navigateToLandingPage()
                            }
                        }

                        else -> {
                            Logger.debug("addPearsonPlusAccount:$authResultStatus")
                        }
                    }
                }
            }, authCallback, qrCallback, isCalledFromPromptScreen, headerLabel
        )
        // Recorded right after the launch call, so the last accessed screen reads SignIn while the
        // auth screen is starting.
        if (application is ETextApplication) {
            (application as ETextApplication).setLastAccessedScreen("SignIn")
        }
    }

    /**
     * Same flow as startSignIn but for account creation. It adds a sign-up click event, skips the
     * sign-up button setup and takes no header label. Its callback treats each status the same way
     * the sign-in callback does.
     */
    private fun startSignUp(isCalledFromPromptScreen: Boolean = false) {
        accessibilityPreference = AccessibilityPreference.SIGNUP
        trackSignUpClick()
        startSignUpSession()
        AuthenticationHelper.launchCreateAccount(this,
            object : AuthResultCallback {
                override fun onAuthResult(authResultStatus: String, resultIntent: Intent?) {
                    when (authResultStatus) {
                        AuthResult.LOGIN_SUCCESS.name -> {
                            Logger.debug("requestSignUp:LOGIN_SUCCESS")
                            AnalyticsTracker.trackSignIn(
                                AnalyticsEvent.ATTEMPT_SIGN_IN,
                                LoginType.USER_NAME.value,
                                "n",
                                true
                            )
                            val isCanadianUser =
                                resultIntent?.getBooleanExtra(
                                    "auth_is_canadian_user",
                                    false
                                ) ?: false
                            Logger.debug("requestSignUp:isCanadianUser=$isCanadianUser")
                            onLoginSuccessFlow(isCanadianUser)
                        }

                        AuthResult.POLICY_ACCEPTED.name -> {
                        }

                        AuthResult.LOGIN_FAILURE.name,
                        AuthResult.POLICY_DECLINED.name -> {
                            Logger.debug("requestSignUp:LOGIN_FAILURE")
                            AnalyticsTracker.trackSignIn(
                                AnalyticsEvent.ATTEMPT_SIGN_IN,
                                LoginType.USER_NAME.value,
                                "n",
                                false
                            )
                        }

                        AuthResult.AUTH_ACTIVITY_CLOSED.name -> {
                            Logger.debug("requestSignUp:AUTH_ACTIVITY_CLOSED")
                            if ((application as ETextApplication).isPaywallFlagSet()) {
                                (application as ETextApplication).setPaywallFlag(false)
                            } else if (exitOnClose) {
                                (application as ETextApplication).dismissRegWall(RegWallAction.CLOSE)
                                finish()
                            } else {
                                navigateToLandingPage()
                            }
                        }

                        else -> {
                            Logger.debug("requestSignUp:$authResultStatus")
                        }
                    }
                }
            }, authCallback, qrCallback, isCalledFromPromptScreen
        )
        if (application is ETextApplication) {
            (application as ETextApplication).setLastAccessedScreen("SignUp")
        }
    }

    /**
     * A new random session id on every call makes each opening of the screen count as its own
     * tracked session.
     */
    private fun startSignInSession() {
        val sessionId = UUID.randomUUID().toString()
        val screenName = ScreenName.SIGN_IN
        AnalyticsTracker.trackScreen(screenName.value, null, sessionId)
    }

    private fun trackSignUpClick() {
        val bundle = Bundle()
        bundle.putString("event_category", "Application")
        bundle.putString("event_action", AnalyticsEvent.CLICK_SIGN_UP.label)
        bundle.putString("event_label", "Sign up")
        AnalyticsTracker.trackTypedEvent(AnalyticsEvent.CLICK_SIGN_UP, bundle)
    }

    private fun startSignUpSession() {
        val sessionId = UUID.randomUUID().toString()
        val screenName = ScreenName.SIGN_UP
        AnalyticsTracker.trackScreen(screenName.value, null, sessionId)
    }

    /**
     * Does nothing when no identity id is available. Otherwise the id tags crash reports and is
     * stored on the application as the logged-in user.
     */
    private fun setCrashlyticsUser() {
        val userId = AuthenticationHelper.getUserIdentityId()
        userId?.also {
            FirebaseCrashlytics.getInstance().setUserId(it)
            (application as ETextApplication).setLoggedInUser(it)
        }
    }

    /**
     * Removes the bookshelf observer first so later bookshelf changes cannot route again. Launch
     * data is forwarded and then cleared for every type except APPSFLYER_E_READER, which stays in
     * the static fields. Custom launch data is attached as JSON only if it is still set after that
     * step.
     */
    private fun navigateToHome() {
        bookshelfLiveData?.removeObserver(bookshelfObserver)
        val sessionId = UUID.randomUUID().toString()
        val screenName = ScreenName.BOOKSHELF
        AnalyticsTracker.trackScreen(screenName.value, null, sessionId)
        binding.splashSync.gone()
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtras(getIntent())
        ETextApplication.launchData?.also {
            intent.putExtra("appLaunchType", it.appLaunchType.ordinal)
            intent.putExtra("appLaunchData", it.value)
            if (it.appLaunchType != AppLaunchType.APPSFLYER_E_READER) {
                ETextApplication.launchData = null
                ETextApplication.customLaunchData = null
            }
        }

        // Example: with launchData of type APPSFLYER_CHANNELS and some custom data, both are
        // cleared above, so no customAppLaunchData extra is sent. With launchData null and custom
        // data set, the custom data is sent.
        ETextApplication.customLaunchData?.also {
            intent.putExtra("customAppLaunchData", Gson().toJson(it))
        }

        startActivity(intent)
        finish()
    }

    /**
     * With exitOnClose the activity just finishes. Otherwise a device not yet in unboxing state
     * opens the unboxing screen with request code 3001, using the Chrome variant on tablets where
     * isChromeDevice is true, and onActivityResult then goes home whatever the result. A device
     * already in unboxing state goes home at once.
     */
    private fun routeAfterUnboxing() {
        if (exitOnClose) {
            this.finish()
            return
        }
        if (!SharedPreferenceUtility.isUnboxingState(this)) {
            if (isTablet() && resources.getBoolean(R.bool.isChromeDevice)) {
                startActivityForResult(
                    Intent(
                        this,
                        ETextChromeUnboxingMojoActivity::class.java
                    ), 3001
                )
            } else {
                startActivityForResult(
                    Intent(
                        this,
                        ETextUnboxingMojoActivity::class.java
                    ), 3001
                )
            }
        } else {
            navigateToHome()
        }
    }

    /**
     * Opens the plus base URL in a browser and records the action as a sign-up click.
     */
    private fun onUnboxingComplete() {
        openUrlInBrowser(AppConfig.getPlusBaseUrl())
        trackSignUpClick()
    }

    /**
     * The enabled state is read before the permission request on Android 13 and later, so the
     * analytics event reports the state from before the user answers.
     */
    private fun checkNotificationSettings() {
        val isNotificationsEnabled =
            NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BookShelfUtility.requestNotificationPermission(applicationContext)
        }
        AnalyticsTracker.trackNotificationOptIn(isNotificationsEnabled, "settings_page")
    }

    /**
     * Used when isMojoApp is false. Users with the canadian state set get the push or nudge panel
     * at once. Others may first refresh bookshelf data once after migration, and then observe the
     * bookshelf so that bookshelfObserver decides the route.
     */
    private fun validateMojoAppUser() {
        val isPushReaderPlus = RemoteConfigHelper.isPushReaderPlus()
        if (SharedPreferenceUtility.isCanadianUserState(this)) {
            if (isPushReaderPlus)
                setupPushToRplus()
            else
                setupNudgeToEText()
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                // The flag is cleared before the refresh, and a failed refresh is swallowed, so a
                // failure is not retried and observing still goes ahead.
                if (SharedPreferenceUtility.isRefreshDataOnMigration(this@SplashScreenActivity)) {
                    SharedPreferenceUtility.setRefreshDataOnMigration(this@SplashScreenActivity, false)
                    try {
                        withContext(Dispatchers.IO) {
                            bookshelfViewModel.refreshBookshelfData(this@SplashScreenActivity)
                        }
                    } catch (e: Exception) {
                        // A failed refresh does not block loading the bookshelf
                    }
                }
                // Stored in a field so navigateToHome can detach the observer later.
                bookshelfLiveData = bookshelfViewModel.observeBookshelf(this@SplashScreenActivity)
                bookshelfLiveData?.observe(this@SplashScreenActivity, bookshelfObserver)
            }
        }
    }

    /**
     * exitOnClose takes priority: the reg wall is dismissed with CLOSE and the activity finishes.
     * Otherwise true for navigateToSignInPage reopens sign-in, and any other call opens the
     * landing page.
     */
    internal fun navigateFromAccount(
        navigateToSignInPage: Boolean = false,
        navigateToSignUpPage: Boolean = false
    ) {
        if (exitOnClose) {
            (application as ETextApplication).dismissRegWall(RegWallAction.CLOSE)
            finish()
        } else if (navigateToSignInPage)
            startSignIn()
        else
            navigateToLandingPage()
    }

    /**
     * Back to the sign-in page after a failed token or QR sign-in; with showError a toast says
     * that it went wrong.
     */
    private fun returnToLogin(showError: Boolean) {
        if (showError) {
            Toast.makeText(this, R.string.error_something_went_wrong, Toast.LENGTH_LONG).show()
        }
        navigateFromAccount(navigateToSignInPage = true)
    }

    /**
     * Runs after every successful token, QR or form login. It reinitializes the session helper and
     * marks the current intent with isAfterLogin, which navigateToHome and
     * navigateToUnauthenticatedHome copy along with the other extras. It then deletes cached
     * course files and asks the view model for user details; no screen is chosen here.
     */
    private fun onLoginSuccessFlow(isCanadianUser: Boolean) {
        AppSessionUtility.initialize(this, bookshelfViewModel.getUserSession())
        intent.putExtra("isAfterLogin", true)
        ReaderConfig.sessionId = EnvironmentSettings.apiBaseUrl
        try {
            // A failed delete is only printed, so login continues even if old course files remain.
            FileUtility().deleteRecursively(File("${application.applicationInfo.dataDir}/Aqua/Courses"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        vm.fetchUserDetails(isCanadianUser)
        val appEvents = AnalyticsEvents
        appEvents.sendEvent(appEvents.appLaunchEvent)
        // isTablet decides whether the extra tablet launch event is sent.
        if (isTablet()) {
            appEvents.sendEvent(appEvents.chromebookUserEvent)
        }
        AnalyticsTracker.trackLoginAttempt(AnalyticsEvent.LOGIN_SUCCESS_ON_FIRST_ATTEMPT, null, 1)
        (application as ETextApplication).dismissRegWall(RegWallAction.SIGN_IN)
        // The channels SDK is told about the login only once it has been initialized.
        if (ChannelsSdkInitializer.isInitialized()) {
            ChannelsSdkProvider.handleLoginEvent()
        }
    }

    /**
     * Reads the token's type and web uid from its claims. An Impersonation token is stored only
     * when someone is already signed in, and true is posted either way. For any other token: with
     * no account, false is posted and a new session starts. An account whose id matches the uid,
     * ignoring case, or whose id is null, is kept. A different id opens the switch dialog. A blank
     * token does nothing, with no post at all.
     */
    private fun loginWithRefreshToken(refreshToken: String, loginType: LoginType, isGhostAccount: String) {
        if (refreshToken.isNotNullOrBlank()) {
            val data = TokenParser.parseClaims(refreshToken)
            val type = data.first
            val webUid = data.second
            if (type.equals("Impersonation", true)) {
                Logger.info("Authentication User via impersonation")
                if (vm.getAuthStatus().value == true)
                    SharedPreferenceUtility.saveImpersonation(this, webUid, refreshToken, false)
                else
                    Logger.info("No current user found, ignoring impersonation data")
                loggedInState.postValue(true)
            } else {
                Logger.info("Authentication User via refresh token")
                if (AuthenticationHelper.hasAccount()) {
                    val isSameUser = AuthenticationHelper.getUserIdentityId()?.equals(webUid, true)
                    // isSameUser is null when no identity id is available, and != false treats
                    // that as the same user. Example: id "abc" and uid "ABC" give true.
                    if (isSameUser != false) {
                        Logger.info("Identified same User session, resuming it")
                        loggedInState.postValue(true)
                    } else {
                        Logger.info("Found a different User logged in, logging off existing User session")
                        // The dialog is posted to the main looper with a 1000 ms delay rather than
                        // shown at once.
                        Handler(Looper.getMainLooper()).postDelayed({
                            showSwitchAccountDialog(refreshToken, loginType, isGhostAccount)
                        }, 1000)
                    }
                } else {
                    Logger.info("No current login session found, signing in new User")
                    // false is posted before the session request, so initAppState runs with
                    // isUserLoggedIn false and does not send a still signed-out user to sign-in or
                    // the landing page while the exchange is under way.
                    loggedInState.postValue(false)
                    startPiAuthSession(refreshToken, loginType, isGhostAccount)
                }
            }
        }
    }

    /**
     * Yes logs out the current user and then calls loginWithRefreshToken again, which takes the
     * new-session branch once hasAccount reports no account. No, or cancelling the dialog, posts
     * true so the current session carries on.
     */
    private fun showSwitchAccountDialog(refreshToken: String, loginType: LoginType, isGhostAccount: String) {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage("You are logged in with a different account. Do you want to switch ?")
        alertDialog.setPositiveButton("Yes") { dialog, _ ->
            dialog.dismiss()
            vm.logoutAsync(this, true, object : LogoutCompleteListener {
                override fun onLogoutComplete() {
                    loginWithRefreshToken(refreshToken, loginType, isGhostAccount)
                }
            })
        }
        alertDialog.setNegativeButton("No") { dialog, _ ->
            dialog.dismiss()
            loggedInState.postValue(true)
        }
        alertDialog.setCancelable(true)
        alertDialog.setOnCancelListener {
            loggedInState.postValue(true)
        }
        alertDialog.show()
    }

    companion object {}

    /**
     * Initializes the book token store synchronously, before any signed-in routing.
     */
    private fun initLocalStorage() {
        BookTokenManager.initSync(applicationContext)
    }

    /**
     * Sets up launch-wide state and registers the observers that do the routing; the deep-link
     * paths pass in the posted value. The auth status observer fetches remote config on every
     * change and then branches. Signed in goes to mojo or non-mojo routing. A
     * request_auth_page_key extra opens sign-up, sign-in or the landing page. Otherwise, only when
     * isUserLoggedIn is true, launch data, the QR shortcut action or the landing page decides.
     */
    private fun initAppState(isUserLoggedIn: Boolean = true) {
        exitOnClose = intent.getBooleanExtra("exit_on_close", false)
        binding.tvPearsonPlus.visible()
        Logger.info("Device Id : ${getAndroidId(this@SplashScreenActivity)}")
        fetchAuthHomeTemplate()
        vm.getAuthStatus().observe(this) { loggedIn ->
            if (isFinishing)
                return@observe
            RemoteConfigHelper.fetchAndActivate()
            if (loggedIn == true) {
                initLocalStorage()
                setCrashlyticsUser()
                if (isMojoApp()) {
                    val appEvents = AnalyticsEvents
                    appEvents.sendEvent(appEvents.loggedInLaunchEvent)
                    // The migration flag is cleared before the refresh starts, so the refresh runs
                    // once per time the flag is set, even if routing fires again.
                    if (SharedPreferenceUtility.isRefreshDataOnMigration(this)) {
                        SharedPreferenceUtility.setRefreshDataOnMigration(this, false)
                        lifecycleScope.launch(Dispatchers.Main) {
                            withContext(Dispatchers.IO) {
                                bookshelfViewModel.refreshBookshelfData(this@SplashScreenActivity)
                            }
                            // Routing waits until the IO refresh has finished.
                            routeAfterUnboxing()
                        }
                    } else {
                        routeAfterUnboxing()
                    }
                } else {
                    validateMojoAppUser()
                }
            } else if (intent.hasExtra("request_auth_page_key")) {
                val requestAuthPage = intent.getStringExtra("request_auth_page_key")
                if (requestAuthPage == "request_auth_page_sign_up") {
                    val isCalledFromPromptScreen =
                        intent.getBooleanExtra("request_auth_prompt_screen", false)
                    startSignUp(isCalledFromPromptScreen)
                } else if (requestAuthPage == "request_auth_page_sign_in") {
                    val isCalledFromPromptScreen =
                        intent.getBooleanExtra("request_auth_prompt_screen", false)
                    val headerLabel = intent.getStringExtra("header_label")
                    startSignIn(isCalledFromPromptScreen, headerLabel)
                } else {
                    navigateToLandingPage()
                }
            } else if (isUserLoggedIn) {
                // Example: launchData of type APPSFLYER_E_READER passes both inequality tests and
                // opens sign-in. AUTH_HOME goes to the unauthenticated home with the data cleared.
                // CHANNELS goes there with the data kept.
                if (ETextApplication.launchData != null || ETextApplication.customLaunchData != null) {
                    if (ETextApplication.launchData?.appLaunchType != AppLaunchType.APPSFLYER_AUTH_HOME
                        && ETextApplication.customLaunchData?.appLaunchType != AppLaunchType.APPSFLYER_AUTH_HOME
                    ) {
                        if (ETextApplication.launchData?.appLaunchType != AppLaunchType.APPSFLYER_CHANNELS
                            && ETextApplication.customLaunchData?.appLaunchType != AppLaunchType.APPSFLYER_CHANNELS
                        ) {
                            startSignIn()
                        } else {
                            // Channels deep links keep their launch data for the unauthenticated home
                            navigateToUnauthenticatedHome(false)
                        }
                    } else {
                        navigateToUnauthenticatedHome()
                    }
                } else if (intent?.action == "com.melvivik.plus.custom.qrcode") {
                    trackQrCodeShortcut()
                    if (!AuthenticationHelper.hasAccount()) {
                        qrLauncher?.launch(Intent(this, QrCodeActivity::class.java))
                    }
                } else {
                    navigateToLandingPage()
                }
            }
        }
        // A messageEvent of 1 shows the sync spinner; any other value hides it and logs the user
        // out.
        vm.messageEvent.observe(this) { authenticated ->
            if (authenticated == 1) {
                binding.splashSync.visible()
            } else {
                binding.splashSync.gone()
                vm.logoutAsync(this)
            }
        }
        // These run on every initAppState call, before either observer has fired.
        checkNotificationSettings()
        val appEvents = AnalyticsEvents
        appEvents.sendEvent(appEvents.bookshelfSelectedEvent)
        UsageTracker.logEvent(this, "App launch")
        AuthenticationHelper.setCreateAccountEnabled(FeatureFlagManager.isCreateAccountEnabled())
        AuthenticationHelper.setQrLoginEnabled(FeatureFlagManager.isQrLoginEnabled())
        // Google sign-in is offered only when the flag is on and the device is not a tablet, the
        // same rule handleRefreshToken uses for web uids.
        AuthenticationHelper.setGoogleSignInEnabled(FeatureFlagManager.isSignInWithGoogleEnabled() && !isTablet())
        AuthenticationHelper.setAddMobileNumberEnabled(false)
    }

    /**
     * Shows the push panel. Its button opens the reader package or its store page and records the
     * button text; openStore then finishes this activity.
     */
    private fun setupPushToRplus() {
        binding.flPushToRplus.visible()
        binding.pushToRplus.button.setOnClickListener {
            openStore("com.melvivik.android.readerplus")
            AnalyticsTracker.trackActionLabel("User Accepts Push", binding.pushToRplus.button.text.toString())
        }
    }

    /**
     * The newer push panel, chosen for active ERPI titles; it behaves like setupPushToRplus with
     * its own views.
     */
    private fun setupPushToRplusNew() {
        binding.flPushToRplusNew.visible()
        binding.pushToRplusNew.button.setOnClickListener {
            openStore("com.melvivik.android.readerplus")
            AnalyticsTracker.trackActionLabel("User Accepts Push", binding.pushToRplusNew.button.text.toString())
        }
    }

    /**
     * Opens the installed app when the package manager has a launch intent for it, otherwise a
     * market: URI. If no activity handles that, the same intent is retried with the Play Store web
     * URL. The last activity is saved first, and the activity finishes whenever startActivity
     * returns normally.
     */
    private fun openStore(storeApp: String) {
        bookshelfViewModel.setLastActivity(this)
        var intent = packageManager.getLaunchIntentForPackage(storeApp)
        if (intent == null) {
            intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=${storeApp}")
        }
        // NEW_TASK starts the target in its own task, separate from this activity, which finishes
        // just after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            intent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=${storeApp}")
            startActivity(intent)
        }
        finish()
    }

    /**
     * Requests a refresh token for the uid from the QR service on the IO dispatcher. A non-Success
     * result, a null token or any exception all become null, and null posts true. A token
     * continues on the main thread into loginWithRefreshToken with the QR_CODE type.
     */
    private fun loginWithWebUid(webUid: String, isGhostAccount: String) {
        val api = ApiClient.get(application).createService(QrCodeApi::class.java)
        // The QR base URL is joined to "qr/refreshToken/" and the uid without adding any
        // separator.
        val url = AppConfig.getQrBaseUrl() + "qr/refreshToken/" + webUid
        lifecycleScope.launch(Dispatchers.IO) {
            val refreshToken = try {
                (api.getQrCodeRefreshToken(url) as? Result2.Success)?.data?.refreshToken
            } catch (e: Exception) {
                null
            }
            withContext(Dispatchers.Main) {
                if (refreshToken.isNotNullOrBlank()) {
                    loginWithRefreshToken(refreshToken!!, LoginType.QR_CODE, isGhostAccount)
                } else {
                    loggedInState.postValue(true)
                }
            }
        }
    }

    /**
     * Same pattern as the push panels, but the button targets the com.dratetia.etext2he package.
     */
    private fun setupNudgeToEText() {
        binding.flNudgeToEText.visible()
        binding.nudgeToEText.button.setOnClickListener {
            openStore("com.dratetia.etext2he")
            AnalyticsTracker.trackActionLabel("User Accepts Push", binding.nudgeToEText.button.text.toString())
        }
    }

    /**
     * Passes the accessibility preference ordinal only when it is not NONE, then resets it so a
     * later visit starts from NONE. The result comes back to activityLauncher's handler in
     * onCreate.
     */
    private fun navigateToLandingPage() {
        val intent = Intent(this, LandingPageActivity::class.java)
        if (accessibilityPreference != AccessibilityPreference.NONE) {
            intent.putExtra("accessibility_preference_state", accessibilityPreference.ordinal)
        }
        accessibilityPreference = AccessibilityPreference.NONE
        activityLauncher?.launch(intent)
    }

    /**
     * Request code 3001 is the unboxing screen started in routeAfterUnboxing; any result code
     * leads home.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3001) {
            navigateToHome()
        }
    }

    /**
     * Orientation is applied before super.onCreate. Both launchers are registered here because
     * registerForActivityResult has to be called before the activity is started. The view models
     * and session helper are ready before handleIntent, which can reach code that uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        applyOrientation()
        super.onCreate(savedInstanceState)
        binding = MainLayoutBinding.inflate(layoutInflater)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        setContentView(binding.root)
        activityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                result.data?.also { data ->
                    if (data.getBooleanExtra("request_login", false)) {
                        startSignIn()
                    } else if (data.getBooleanExtra("request_sign_up", false)) {
                        // A sign-up request is ignored when in-app account creation is off.
                        if (FeatureFlagManager.isInAppAccountCreationEnabled()) {
                            startSignUp()
                        }
                    } else if (data.getBooleanExtra("request_unauthenticated_home", false)) {
                        navigateToUnauthenticatedHome()
                    } else if (data.getBooleanExtra("handle_exit", false)) {
                        finish()
                    }
                }
            }
        qrLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                // The ghost flag defaults to "n" and is saved before the token is checked.
                val isGhostAccount = it.data?.getStringExtra("is_ghost_account") ?: "n"
                val refreshToken = it.data?.getStringExtra("refresh_token")
                SharedPreferenceUtility.setGhostAccount(this, isGhostAccount)
                if (refreshToken.isNotNullOrBlank()) {
                    loginWithRefreshToken(refreshToken!!, LoginType.QR_CODE, isGhostAccount)
                } else {
                    // Without a token the custom launch data is cleared and navigateFromAccount
                    // reopens sign-in, or finishes the activity when exitOnClose is set.
                    ETextApplication.customLaunchData = null
                    navigateFromAccount(true)
                }
            }
        }
        if (application is ETextApplication) {
            (application as ETextApplication).setLastAccessedScreen("SplashScreen")
        }
        vm = ViewModelProvider(this)[UserProfileNewViewModel::class.java]
        bookshelfViewModel = ViewModelProvider(this)[BookshelfViewModel::class.java]
        AppSessionUtility.initialize(this, bookshelfViewModel.getUserSession())
        handleIntent()
    }

    /**
     * Unregistering and nulling the launchers turns any later launch call through ?. into a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        qrLauncher?.unregister()
        qrLauncher = null
        activityLauncher?.unregister()
        activityLauncher = null
    }

    /**
     * setIntent comes first so handleIntent and later extra reads see the new intent rather than
     * the one from onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent()
    }


    /**
     * Refreshes user details on the IO dispatcher, then calls routeAfterUnboxing on every
     * bookshelf emission. An exception from the refresh or the observe call routes once, straight
     * away.
     */
    private suspend fun initializeLoginWorker(activity: SplashScreenActivity){
        try {
            // Run background work (IO)
            withContext(Dispatchers.IO) {
                activity.vm.refreshUserDetails()
            }

            // Route once the bookshelf has been loaded
            activity.bookshelfViewModel.observeBookshelf(activity).observe(activity) {
                activity.routeAfterUnboxing()
            }

        } catch (_: Exception) {
            activity.routeAfterUnboxing()
        }
    }

    /**
     * Shows the error toast and reopens sign-in through returnToLogin.
     */
    private fun returnToLoginScreen(activity: SplashScreenActivity) =
        activity.returnToLogin(
            showError = true
        )

    /**
     * Calls the QR endpoint with the given code. Success with a non-blank token logs in with the
     * QR_CODE type, and Success without a token only clears the custom launch data. Failure clears
     * the data and runs returnToLoginScreen on the main looper, where the toast and navigation
     * happen.
     */
    private suspend fun qrCodeLoginCoroutine(qrCodeApi: QrCodeApi, qrCode: String, activity: SplashScreenActivity, source: String) {
        when (val result = qrCodeApi.getQrCodeRefreshToken(qrCode)) {
            is Result2.Success -> {
                AppLogger.log("QR code validation Success")
                val refreshToken = result.data?.refreshToken

                if (refreshToken.isNotNullOrBlank()) {
                    activity.loginWithRefreshToken(refreshToken!!, LoginType.QR_CODE, source)
                } else {
                    ETextApplication.customLaunchData = null
                }
            }

            is Result2.Failure -> {
                AppLogger.log("QR code validation Failed")
                ETextApplication.customLaunchData = null
                Handler(Looper.getMainLooper()).post {
                    returnToLoginScreen(activity)
                }
            }
        }
    }

    /**
     * Only refreshes user details; no routing follows.
     */
    private suspend fun mojoUserValidationCoroutine(activity: SplashScreenActivity) {
        activity.vm.refreshUserDetails()
    }

    /**
     * Success records the sign-in and runs onLoginSuccessFlow with the canadian flag, which is
     * false when absent. LOGIN_FAILURE records the failure and returns to sign-in with the error
     * toast. Any other status is only logged.
     */
    private class LoginResultCallback(
        private val loginType: LoginType,
        private val token: String,
        private val activity: SplashScreenActivity
    ) : AuthResultCallback {
        override fun onAuthResult(result: String, intent: Intent?) {
            if (result == AuthResult.LOGIN_SUCCESS.name) {
                AppLogger.log("convertWebSessionToMobileSession:LOGIN_SUCCESS")
                AnalyticsTracker.trackSignIn(AnalyticsEvent.ATTEMPT_SIGN_IN, loginType.value, token,true)
                activity.onLoginSuccessFlow(intent?.getBooleanExtra("auth_is_canadian_user", false) ?: false)
            } else if (result == AuthResult.LOGIN_FAILURE.name) {
                AppLogger.log("convertWebSessionToMobileSession:LOGIN_FAILURE")
                AnalyticsTracker.trackSignIn(AnalyticsEvent.ATTEMPT_SIGN_IN, loginType.value, token,false)
                activity.returnToLogin(true)
            } else {
                AppLogger.log("convertWebSessionToMobileSession:$result")
            }
        }
    }

    /**
     * After logout, loggedInState is set to false with setValue, which has to run on the main
     * thread, and a session is then started with the stored token. A null extra becomes "n".
     */
    private class LogoutCallback(
        private val activity: SplashScreenActivity,
        private val token: String,
        private val loginType: LoginType,
        private val extra: String?
    ) : UserProfileNewViewModel.LogoutCompleteListener {
        override fun onLogoutComplete() {
            AppLogger.info("Log out complete, signing in new User")
            activity.loggedInState.setValue(false)
            activity.startPiAuthSession(token, loginType, extra ?: "n")
        }
    }
}
