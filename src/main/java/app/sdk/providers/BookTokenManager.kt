/*
 * Connects the app's sign-in and CDN token storage to the reader's sync, assessment, AI-tutor and
 * audiobook SDKs. initSync first fills the reader settings and a header object. It then starts
 * sync with a SyncAuthInterface, which the sync SDK calls back for tokens, headers and entitlement
 * sources, and then wires the audiobook listeners. fetchBookToken is the shared token check: it
 * reports "not expired" when the stored CDN expiry is still valid and a dictation TTS key exists,
 * and otherwise hands the callback to BookShelfUtility.refreshCDNGlobal. Audiobook token failures
 * go through BookErrorListener, which starts that refresh and calls the audiobook's retry when
 * onTokenRefreshed fires. activeCourseIds is shared state: setActiveCourseIds writes it and the
 * sync interface reads it.
 */
package app.sdk.providers

import android.content.Context
import android.text.format.Formatter
import app.audiobook.AudioBookManager
import app.audiobook.TokenRefreshCallback
import com.dratetia.aqua.bookShelf.viewmodel.BookLauncher
import com.dratetia.aqua.bookShelf.viewmodel.AssessmentConfigUrlBuilder
import app.audiobook.TokenRefreshListener as AudioBookTokenRefreshListener
import app.auth.config.AuthenticationHelper
import app.auth3.AuthenticationHelperUtil
import app.firebase.events.AnalyticsScreen
import app.firebase.events.AnalyticsTracker
import logging.AppLogger
import app.config.AppConfig
import app.environment.EnvironmentSettings
import app.store.BookShelfRepository
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.AppConfig as ReaderConfig
import app.di2.AssessmentSdk
import com.melvivik.vegareader.auth.AltairAuthListenerImpl
import com.melvivik.vegareader.auth.BrisaBexAuthListenerImpl
import app.brisabex.BrisaBexManager
import com.melvivik.vegareader.sync.SyncConfig
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.DeviceUtility
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.getAndroidId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BookTokenManager {

        /**
         * One list instance for the whole process; setActiveCourseIds changes its contents in
         * place, and getEntitlementSources hands out this same instance.
         */
        private val activeCourseIds = ArrayList<String>()

        /**
         * Chooses the X-Authorization value. A non-empty impersonation token wins; otherwise the
         * helper's token is used, and the first argument is true only when AuthenticationHelper
         * reports the token expired. Any exception gives an empty string instead of propagating
         * into the sync SDK.
         */
        private fun getAuthToken(context: Context): String {
            try {
                val token = SharedPreferenceUtility.getImpersonateToken(context)
                if (!token.isNullOrEmpty()) {
                    return SharedPreferenceUtility.getImpersonateToken(context).toString()
                }
                return if (!AuthenticationHelper.isTokenExpired()) {
                    AuthenticationHelperUtil.getAuthToken(false, false).toString()
                } else {
                    AuthenticationHelperUtil.getAuthToken(true, false).toString()
                }
            } catch (e: Exception) {
                return ""
            }

        }

        /**
         * Builds a slash-joined context string for error analytics from the Android ID, the book
         * ID when non-empty, the connection flag, the network type and the formatted free storage,
         * for example "abc/B1/true/WIFI/2.1 GB".
         */
        private fun getCacheKey(context: Context, bookId: String): String {
            val networkType = AnalyticsTracker.loadNetworkType(context)
            // Only the exact string "DISCONNECTED" counts as offline, so any other or unknown type
            // gives true.
            val networkStatus = "DISCONNECTED" != networkType
            val androidId = getAndroidId(context)
            val storageSize = Formatter.formatFileSize(context, DeviceUtility.getAvailableStorageBytes())
            var cacheKey: String
            cacheKey = if (bookId.isNotEmpty()) {
                "$androidId/$bookId/$networkStatus/$networkType/$storageSize"
            } else {
                "$androidId/$networkStatus/$networkType/$storageSize"
            }
            // Keeps at most the first 100 characters, so a long ID can cut off the trailing
            // network and storage parts.
            return if (cacheKey.length > 100) {
                cacheKey.substring(0, 100)
            } else cacheKey
        }

        /**
         * The token counts as valid only when the CDN expiry is unexpired and the dictation TTS
         * key is non-empty. If either check fails, a refresh runs and receives the callback. A
         * null callback is allowed: the check and refresh still run and nobody is notified.
         */
        fun fetchBookToken(context: Context, bookId: String, callback: TokenCallback? = null
        ) {
            val shelf = BookShelfUtility()
            val utility = BookShelfUtility()
            // A null stored expiry is passed to the expiry check as an empty string.
            if (!utility.isCDNTokenExpired(shelf.getCdnExpiry(context) ?: "", "READER SCREEN") && (BookShelfUtility().getDictationTtsKey(
                    context
                ).length > 0)) {
                callback?.onTokenNotExpired()
            } else BookShelfUtility().refreshCDNGlobal(context, bookId, callback)
        }

        fun initSync(context: Context) {
            // The reader's service addresses, on the environment the app runs in (AppConfig.applyEnvironment): the
            // annotation service on the sign-in's base, as the login flow sets it (a signed-in start comes only here).
            ReaderConfig.sessionId = EnvironmentSettings.apiBaseUrl
            ReaderConfig.licenseKey = AppConfig.getPlusBaseUrl()
            ReaderConfig.syncUrl = AppConfig.getPlusBaseUrl()
            ReaderConfig.baseV1Url = AppConfig.getPlusBaseUrl()
            ReaderConfig.courseId = AppConfig.getPlusBaseUrl()
            ReaderConfig.deviceId = AppConfig.getPlusBaseUrl()
            DataManager.serverPath = AppConfig.getPlusBaseUrl()
            val headerData = SyncConfig.HeaderData()
            // Matches each environment tag against the configured environment, ignoring case; no
            // match falls back to STG.
            headerData.setEnvironment(SyncConfig.Environment.entries.firstOrNull { it.tag.equals(AppConfig.getEnvironment(), true) } ?: SyncConfig.Environment.STG)
            headerData.setTenantId(AppConfig.getReaderClientId())
            headerData.setTenantKey(AppConfig.getAnalyticsClientId())
            headerData.setStudyTenantId(AppConfig.getReaderClientId())
            headerData.setStudyTenantKey(AppConfig.getAnalyticsClientId())
            headerData.setHasEntitlementSource(false)
            headerData.setXRole("STUDENT")
            headerData.setServerEndpoint(SyncConfig.ServerEndpoint.PI)
            headerData.setAppId("ETEXT_MOBILE")
            headerData.setClientApp("ETEXT2_MOBILE")
            headerData.setAppVersion("1.2.118")
            // A missing user identity is sent as an empty string, not null.
            headerData.setUserId(AuthenticationHelper.getUserIdentityId() ?: "")
            // The sync SDK keeps this interface and calls back into it later, so headers and
            // entitlement sources reflect the token and course state at call time, not at start.
            SyncConfig.startSync(context, headerData, SyncAuthInterface(context))
            // The assessment SDK reads the session that startSync set (AltairAuthListenerImpl).
            AssessmentSdk.init(context, 0L, AppConfig.isDebugEnabled, AltairAuthListenerImpl(), AppConfig.isDebugEnabled)
            // The AI tutor's services on the same session (BrisaBexAuthListenerImpl reads SyncConfig's headers).
            BrisaBexManager.init(context, BrisaBexAuthListenerImpl())
            // The error listener sends audiobook token failures back into fetchBookToken with the
            // same context.
            AudioBookManager.getInstance()
                .setAudioBookErrorListener(BookErrorListener(context))
                .setChannelsCallback(BookLauncher())
            AudioBookManager.getInstance().assessmentInterface = AssessmentConfigUrlBuilder()
            // A page is entitled while its book is on the user's shelf with an unexpired entitlement (the app holds
            // entitlements per title, not per page); the language picked in the reader is the user's translation language.
            AudioBookManager.getInstance().entitlementChecker = { productId, _ -> BookShelfRepository(context).getBook(productId)?.isActive == 1 }
            AudioBookManager.getInstance().languageChangeListener = { SharedPreferenceUtility.setUserLevelTranslationLanguage(context, it) }
        }

        /**
         * Replaces rather than appends, so passing an empty list clears every course previously
         * set.
         */
        fun setActiveCourseIds(activeCourseIds: List<String>) {
            this.activeCourseIds.clear()
            if (!activeCourseIds.isEmpty()) {
                this.activeCourseIds.addAll(activeCourseIds)
            }
        }

        /**
         * onTokenNotExpired is called directly by fetchBookToken when the stored token passes both
         * checks; onTokenRefreshed is left to the refresh path that receives the callback.
         */
        interface TokenCallback {
            fun onTokenRefreshed(token: String?)
            fun onTokenNotExpired()
        }

        class SyncAuthInterface internal constructor(private val context: Context) : SyncConfig.AuthInterface {
            override fun getAccessToken(): String {
                return AppConfig.getProfileClientId()
            }

            override fun getRefreshToken(): String {
                return AppConfig.getEntitlementClientId()
            }

            override fun getEntitlement(entitlementSource: String): String {
                return ""
            }

            override fun getEntitlementMap(): HashMap<String, String> {
                return HashMap()
            }

            override fun getEntitlementSources(): ArrayList<String?> {

                // The cast makes no copy, so the sync SDK sees later setActiveCourseIds changes
                // through this reference.
                return activeCourseIds as ArrayList<String?>
            }

            override fun getHeaders(): HashMap<String, String> {
                val headers = HashMap<String, String>()
                headers["X-Authorization"] = getAuthToken(context)
                return headers
            }

            /**
             * When no TTS key is stored, a refresh for AppConfig.sourceId is requested and the key
             * is read again right away. The result stays empty unless refreshCDNGlobal stored a
             * key before returning.
             */
            override fun getAudioKey(): String {
                var audioKey = BookShelfUtility().getDictationTtsKey(context)
                if (audioKey.isEmpty()) {
                    BookShelfUtility().refreshCDNGlobal(context, AppConfig.sourceId)
                    audioKey = BookShelfUtility().getDictationTtsKey(context)
                }
                return audioKey
            }

            /**
             * The bookId argument is not used; the check runs for AppConfig.sourceId. The second
             * element of the stored pair is returned and logged only as present or empty.
             */
            override fun getCdnToken(bookId: String): String? {
                fetchBookToken(context, AppConfig.sourceId)
                val tokenPair = BookShelfUtility().getCdnTokenPair(context)
                val token = tokenPair.second
                AppLogger.debug("getCdnToken - Cdn Token: " + if (token.isNullOrEmpty()) "empty" else "present")
                return token
            }

            /**
             * A 401 starts the auth refresh on GlobalScope so the SDK's caller is not blocked.
             * Code 1001 is logged and reported as an accounts API error, with a default message
             * when none is given; every other code is only logged.
             */
            override fun onError(errCode: Int, message: String?) {
                when (errCode) {
                    401 -> GlobalScope.launch {
                        refreshToken()
                    }

                    1001 -> {
                        AppLogger.withTag("VegaReader")
                            .error("Missing Authentication Token Error: $errCode, $message")
                        AnalyticsTracker.trackApiError(
                            errCode.toString(),
                            message ?: "Missing Authentication Token",
                            AnalyticsScreen.AUTH_GROUP_API, "ACCOUNTS"
                        )
                    }

                    else -> AppLogger.withTag("VegaReader")
                        .error("AnnotationSyncManagerWorker Error: $errCode, $message")
                }
            }

            /**
             * Runs on the IO dispatcher and forces a new auth token with a first argument of true;
             * any exception is logged and not rethrown.
             */
            private suspend fun refreshToken() {
                withContext(Dispatchers.IO) {
                    try {
                        val impersonateToken = SharedPreferenceUtility.getImpersonateToken(context)
                        if (!impersonateToken.isNullOrEmpty()) {
                            SharedPreferenceUtility.getImpersonateToken(context)
                        }
                        AuthenticationHelperUtil.getAuthToken(true, false)
                    } catch (e: java.lang.Exception) {
                        AppLogger.withTag("VegaReader")
                            .error("AnnotationSyncManagerWorker Error: refreshing auth token")
                    }
                }
            }
        }

        class BookErrorListener internal constructor(private val context: Context) :
            AudioBookTokenRefreshListener {
            override fun onTokenRefreshFailed(
                bookId: String,
                tokenRefreshed: TokenRefreshCallback,
                errorCode: Int,
                e: Throwable?
            ) {
                // Wraps the audiobook's callback so that a refresh reported through
                // onTokenRefreshed calls its retry.
                val listener =
                    TokenRefreshListener(tokenRefreshed)
                fetchBookToken(context, bookId, listener)
                // The refresh is already started before tracking, and tracking sits in try so an
                // analytics failure cannot escape the listener. The error code doubles as the
                // screen name, and a null throwable or message gives an empty error string.
                try {
                    val screenName = errorCode.toString()
                    var errorString = ""
                    e?.message?.let { errorString = it }
                    AnalyticsTracker.trackError(
                        screenName, errorString, errorCode.toString(),
                        "AudioBookError", getCacheKey(context, bookId)
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            class TokenRefreshListener internal constructor(private val tokenRefreshed: TokenRefreshCallback) :
                TokenCallback {
                override fun onTokenRefreshed(token: String?) {
                    AppLogger.debug("AudioBook:onErrorOccurred - Cdn Token: " + if (token.isNullOrEmpty()) "empty" else "present")
                    tokenRefreshed.retry()
                }

                /**
                 * Only logs, so no retry happens when the stored token is still valid.
                 */
                override fun onTokenNotExpired() {
                    AppLogger.debug("AudioBook:onErrorOccurred - Token not expired")
                }
            }
        }

}
