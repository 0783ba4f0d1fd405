/*
 * Process-wide mutable settings for the app, plus service URLs and sign-in client ids that depend
 * on the active environment. applyEnvironment builds every URL from a single base, and the init
 * block runs it for PROD on first access. Calling applyEnvironment again later overwrites all of
 * the URLs. Anything that caches a URL keeps the old value, so URLs should be read after the
 * environment is set. The client id lookup maps the current environment string to an
 * EnvironmentType2 entry and falls back to PROD.
 */
package app.config

import app.environment.EnvironmentConfig
import app.environment.EnvironmentType2

object AppConfig {

    var isOfflineMode: Boolean = false


    var isDebugEnabled: Boolean = false  // False by default
    var pageIndex: Int = 0               // Current Page Index

    var timeoutSeconds: Int = 0          // Configurable timeout
    var retryCount: Int = 2              // Configurable retries
    var isSessionActive: Boolean = false // App is active
    var scale: Int = 0                   // Scale
    var orientation: String = "PORTRAIT"    // Orientation

    var lastSyncTime: Long = 0L
    var showHints: Boolean = true

    /**
     * Sign-in client per environment, handed to AuthenticationHelper.initialize.
     */
    val serviceConfigs: HashMap<EnvironmentType2, EnvironmentConfig> = hashMapOf(
        EnvironmentType2.PROD to EnvironmentConfig("YOUR_CLIENT_ID", "https://www.company.example/privacy", "https://www.company.example/terms"),
        EnvironmentType2.STG to EnvironmentConfig("YOUR_TEST_CLIENT_ID", "https://www.company.example/privacy", "https://www.company.example/terms"),
        EnvironmentType2.QA to EnvironmentConfig("YOUR_TEST_CLIENT_ID", "https://www.company.example/privacy", "https://www.company.example/terms"),
        EnvironmentType2.PRE_PROD to EnvironmentConfig("YOUR_CLIENT_ID", "https://www.company.example/privacy", "https://www.company.example/terms"),
        EnvironmentType2.DEV to EnvironmentConfig("YOUR_TEST_CLIENT_ID", "https://www.company.example/privacy", "https://www.company.example/terms")
    )

    var analyticsKey: String = "YOUR_APPSFLYER_DEV_KEY"
    var brazeAppId: String = "YOUR_BRAZE_APP_ID"
    var brazeSdkEndpoint: String = "sdk.braze.company.example"
    var appHash: String = "YOUR_ANALYTICS_APP_HASH"
    var sourceId: String = "ETEXT"

    /**
     * Holds the environment's value string; only applyEnvironment changes it.
     */
    private var environment: String = EnvironmentType2.PROD.value
    /**
     * Always ends with "/" once applyEnvironment has run.
     */
    private var serviceBaseUrl: String = ""
    var etextBookShelfUrl: String = ""
        private set
    var marinApiBaseUrl: String = ""
        private set
    var userCollectionsUrl: String = ""
        private set
    var registrationUrl: String = ""
        private set
    /** Format string filled with the user id. */
    var userUrl: String = ""
        private set
    /** The channels subscription page, opened in the browser from the channels paywall. */
    var subscriptionChannelUrl: String = ""
        private set
    /** The books service: a book's versions and their assessments' configurations (AssessmentConfigUrlBuilder). */
    var bookUrl: String = ""
        private set

    private var productIds: Array<String> = emptyArray()
    private var legalUrls: List<Any> = emptyList()

    /**
     * Runs the first time the object is touched, so no getter ever returns the empty initial URLs.
     */
    init {
        applyEnvironment(environment)
    }

    /**
     * Points every service URL at the given environment's services, or at serviceBaseUrl when one
     * is given (a local server).
     */
    fun applyEnvironment(environment: String, serviceBaseUrl: String? = null) {
        this.environment = environment
        // PROD and PRE_PROD have fixed hosts; any other value, such as "QA", is lowercased and
        // placed after "plus-" in the host name.
        val host = when (environment) {
            EnvironmentType2.PROD.value -> "plus.company.example"
            EnvironmentType2.PRE_PROD.value -> "plus-ppe.company.example"
            else -> "plus-" + environment.lowercase() + ".company.example"
        }
        // An override replaces the host entirely, and a trailing slash is added when it is missing
        // so the suffixes below always join cleanly.
        val base = (serviceBaseUrl ?: "https://$host/").let { if (it.endsWith("/")) it else "$it/" }
        this.serviceBaseUrl = base
        etextBookShelfUrl = base + "etext/"
        marinApiBaseUrl = base + "marin/api/"
        userCollectionsUrl = base + "collections/"
        registrationUrl = base + "register"
        // Fill the %s with String.format and the user id.
        userUrl = base + "users/%s/"
        subscriptionChannelUrl = base + "channels/subscription"
        // Built on etextBookShelfUrl, so book paths sit under "etext/books/".
        bookUrl = etextBookShelfUrl + "books/"
    }

    fun getEnvironment(): String = environment
    fun getApiBaseUrl(): String = serviceBaseUrl + "api/"
    fun getPlusBaseUrl(): String = serviceBaseUrl
    fun getQrBaseUrl(): String = marinApiBaseUrl
    // The web search page SearchActivity shows.
    fun getSearchContentUrl(): String = serviceBaseUrl + "search"
    /** Format string filled with the source id. */
    fun getProductTokenUrl(): String = serviceBaseUrl + "products/%s/token"

    /**
     * An environment string that matches no entry falls back to PROD; the `!!` throws if the
     * matched entry has no config in serviceConfigs.
     */
    fun getReaderClientId(): String = serviceConfigs[EnvironmentType2.entries.firstOrNull { it.value == environment } ?: EnvironmentType2.PROD]!!.clientID
    /**
     * The analytics, profile and entitlement ids all return the same value as the reader id.
     */
    fun getAnalyticsClientId(): String = getReaderClientId()
    fun getProfileClientId(): String = getReaderClientId()
    fun getEntitlementClientId(): String = getReaderClientId()

    fun setProductIds(ids: Array<String>) {
        productIds = ids
    }

    fun overrideLegalUrls(
        termsUrl: Pair<String, String>,
        privacyUrl: Pair<String, String>,
        supportUrl: Pair<String, String>,
        permissionUrls: Triple<String, String, String>,
        accessibilitySupportUrls: Pair<String, String>
    ) {
        // Stored in a fixed order (terms, privacy, support, permissions, accessibility) as a
        // List<Any>, so readers have to cast each element by its index.
        legalUrls = listOf(termsUrl, privacyUrl, supportUrl, permissionUrls, accessibilitySupportUrls)
    }
}
