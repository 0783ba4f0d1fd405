package com.melvivik.vegareader.sync

import android.content.Context
import android.content.Intent
import app.audiobook.AudioBookManager
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.ApiProvider
import com.melvivik.vegareader.view.VegaReaderActivity
import com.melvivik.vegareader.utils.AppConfig

/**
 * The reader's sync session. The host app starts it with the user's session values (HeaderData)
 * and an AuthInterface that hands out the tokens; the reader's network clients read their headers,
 * entitlements and CDN tokens from here, and report auth errors back through it. startSync starts
 * the annotation sync service; resetSync ends the session.
 */
object SyncConfig {

    enum class ServerEndpoint { PI, OTHERS }

    enum class Environment(val tag: String) { PROD("prod"), STG("stg"), QA("qa"), DEV("dev") }

    /** What the host app hands out on request: tokens, entitlements and error reports. */
    interface AuthInterface {
        fun getAccessToken(): String
        fun getRefreshToken(): String
        fun getEntitlement(entitlementSource: String): String
        fun getEntitlementMap(): HashMap<String, String>
        fun getEntitlementSources(): ArrayList<String?>
        fun getHeaders(): HashMap<String, String>
        fun getAudioKey(): String
        fun getCdnToken(bookId: String): String?
        fun onError(errCode: Int, message: String?)
    }

    /** The session values of the signed-in user; startSync copies them into DataManager. */
    class HeaderData {
        private var environment: Environment = Environment.STG
        private var tenantId = ""
        private var tenantKey = ""
        private var studyTenantId = ""
        private var studyTenantKey = ""
        private var hasEntitlementSource = false
        private var xRole = ""
        private var serverEndpoint = ServerEndpoint.PI
        private var appId = ""
        private var clientApp = ""
        private var appVersion = ""
        private var userId = ""

        fun setEnvironment(environment: Environment) { this.environment = environment }
        fun setTenantId(tenantId: String) { this.tenantId = tenantId }
        fun setTenantKey(tenantKey: String) { this.tenantKey = tenantKey }
        fun setStudyTenantId(studyTenantId: String) { this.studyTenantId = studyTenantId }
        fun setStudyTenantKey(studyTenantKey: String) { this.studyTenantKey = studyTenantKey }
        fun setHasEntitlementSource(hasEntitlementSource: Boolean) { this.hasEntitlementSource = hasEntitlementSource }
        fun setXRole(xRole: String) { this.xRole = xRole }
        fun setServerEndpoint(serverEndpoint: ServerEndpoint) { this.serverEndpoint = serverEndpoint }
        fun setAppId(appId: String) { this.appId = appId }
        fun setClientApp(clientApp: String) { this.clientApp = clientApp }
        fun setAppVersion(appVersion: String) { this.appVersion = appVersion }
        fun setUserId(userId: String) { this.userId = userId }

        internal fun apply() {
            AppConfig.syncEnvironment = environment
            DataManager.tenantId = tenantId
            DataManager.tenantKey = tenantKey
            DataManager.studyTenantId = studyTenantId
            DataManager.studyTenantKey = studyTenantKey
            DataManager.hasEntitlementSource = hasEntitlementSource
            DataManager.xRole = xRole
            DataManager.serverEndPoint = serverEndpoint
            DataManager.appId = appId
            DataManager.clientApp = clientApp
            DataManager.appVersion = appVersion
            DataManager.userId = userId
        }
    }

    private var authInterface: AuthInterface? = null

    /** The request headers of the session (X-Authorization ...), or null before startSync. */
    val headerData: HashMap<String, String>?
        get() = authInterface?.getHeaders()

    @Suppress("UNCHECKED_CAST")
    @get:JvmName("getHeadersOfSession")
    val headers: HashMap<String?, String?>?
        get() = headerData as HashMap<String?, String?>?

    val entitlementSources: List<String>
        get() = authInterface?.getEntitlementSources()?.filterNotNull() ?: emptyList()

    val entitlementMap: HashMap<String, String>
        get() = authInterface?.getEntitlementMap() ?: HashMap()

    fun startSync(context: Context, headerData: HeaderData, authInterface: AuthInterface) {
        this.authInterface = authInterface
        headerData.apply()
        // The reader's session starts here: its services build on the app's context, and the
        // bookshelf opens books in the reader.
        ApiProvider.setContext(context.applicationContext)
        AudioBookManager.getInstance().readerLauncher = VegaReaderActivity.Companion::launch
        startSync(context)
    }

    /** Starts (or restarts) the annotation sync of the current session. */
    fun startSync(context: Context) {
        if (authInterface == null) return
        context.startService(getAnnotationSyncIntent(context))
    }

    fun resetSync(context: Context) {
        context.stopService(getAnnotationSyncIntent(context))
        authInterface = null
        DataManager.userId = ""
        DataManager.tenantId = ""
        DataManager.tenantKey = ""
    }

    fun getAnnotationSyncIntent(context: Context): Intent =
        Intent().setClassName(context, "com.melvivik.vegareader.sync.AnnotationSyncService")

    fun getHeaders(): HashMap<String, String>? = headerData

    fun getHeaderMap(): HashMap<String, String>? = headerData

    fun getAccessToken(): String = authInterface?.getAccessToken() ?: ""

    fun getRefreshToken(): String = authInterface?.getRefreshToken() ?: ""

    fun getAudioKey(): String = authInterface?.getAudioKey() ?: ""

    fun getEntitlement(entitlementSource: String?): String =
        authInterface?.getEntitlement(entitlementSource ?: "") ?: ""

    /** The user id that the entitlement names; without one, the session's user. */
    fun getUserIdFromEntitlement(entitlementSource: String?): String =
        getEntitlement(entitlementSource).ifEmpty { DataManager.userId }

    fun getCdnToken(bookId: String): String? = authInterface?.getCdnToken(bookId)

    /** The CDN token that the product's content requests carry. */
    fun buildProductKey(productId: String): String = getCdnToken(productId) ?: ""

    fun getEtextToken(bookId: String): String? = getCdnToken(bookId)

    fun reportError(code: Int, message: String?) {
        authInterface?.onError(code, message)
    }

    fun reportHttpError(code: Int, message: String?) = reportError(code, message)
}
