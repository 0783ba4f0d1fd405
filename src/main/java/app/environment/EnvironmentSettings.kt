/*
 * Holds the endpoints, cookie name and session values for one of five back-end environments as
 * process-wide state in a single object. init picks an environment index from a stored preference,
 * an explicit position or defaultEnvironmentIndex, then fills every lateinit URL field through
 * applyEnvironmentUrls and applyAuthUrls for that environment. The chosen index is saved in
 * private shared preferences, so later calls without a position reuse it. Callers must run init
 * before reading any lateinit field, and run it again to switch environments, because the URL
 * fields change only there.
 */
package app.environment

import android.content.Context
import android.content.SharedPreferences

object EnvironmentSettings {
    /**
     * Base address for API calls; like every lateinit field here, reading it before init has run
     * once throws UninitializedPropertyAccessException.
     */
    lateinit var apiBaseUrl: String
        private set
    //canadian user urls
    lateinit var loginCanadianErrorUrl: String
    lateinit var loginCanadianOkUrl: String
    lateinit var loginCanadianPIErrorUrl: String
    lateinit var loginCanadianPILoginUrl: String
    lateinit var loginCanadianPISessionUrl: String
    lateinit var loginCanadianSSOUrl: String
    lateinit var loginCanadianSuccessUrl: String
    /**
     * PROD, PRE_PROD and DEV share one value; STG and QA share another.
     */
    lateinit var siteId: String

    //internal user (IAM)
    lateinit var internalUserURL: String
    lateinit var internalUserURLViewers: String
    lateinit var googleURL: String
    /**
     * Differs per environment except that STG and DEV share a name; regionName is the same in all
     * five.
     */
    lateinit var cookieName: String
    lateinit var regionName: String

    var enabled = true

    /**
     * Position in environmentTypes, private so only init changes it; the URL fields are refilled
     * right after every change.
     */
    private var currentEnvironmentIndex = 0
    /**
     * Fallback used when no index is stored yet or init gets a null context; set it before calling
     * init for it to take effect.
     */
    var defaultEnvironmentIndex = 0

    /**
     * Array order defines the stored index: 0 PROD, 1 STG, 2 QA, 3 PRE_PROD, 4 DEV. Reordering it
     * would make indexes already saved in preferences select a different environment.
     */
    val environmentTypes = arrayOf(
        EnvironmentType2.PROD,
        EnvironmentType2.STG,
        EnvironmentType2.QA,
        EnvironmentType2.PRE_PROD,
        EnvironmentType2.DEV
    )

    /**
     * Read from the index on each access, so it matches the fields last filled by init; an index
     * outside 0..4 makes this throw ArrayIndexOutOfBoundsException.
     */
    val currentEnvironment: EnvironmentType2 get() = environmentTypes[currentEnvironmentIndex]

    /**
     * Takes the stored index, or the default if none is stored; a differing environmentPosition
     * then overrides it and is written back. Example: stored 2 (QA), init(ctx, 0) saves 0 and
     * selects PROD, and a later init(ctx) reads 0 and stays on PROD. With a null context neither
     * the stored value nor environmentPosition is used, so init(null, 3) selects
     * defaultEnvironmentIndex. environmentPosition is saved without a range check, so it must be
     * 0..4.
     */
    fun init(context: Context?, environmentPosition: Int? = null) {
        if (context != null) {
            currentEnvironmentIndex = getPrefs(context).getInt("CurrentEnvironment", defaultEnvironmentIndex)
            if (environmentPosition != null && currentEnvironmentIndex != environmentPosition) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the next getInt already sees the new value.
                getPrefs(context).edit().putInt("CurrentEnvironment", environmentPosition).apply()
                currentEnvironmentIndex = environmentPosition
            }
        } else{
            currentEnvironmentIndex = defaultEnvironmentIndex
        }
        // Both appliers must run on every init, because each one assigns a separate group of
        // lateinit fields.
        applyEnvironmentUrls(currentEnvironment)
        applyAuthUrls(currentEnvironment)
    }

    /**
     * Fills the API base, the Canadian login URLs and siteId. Each of the five constants has its
     * own branch; a new EnvironmentType2 constant needs a branch here and in applyAuthUrls so that
     * every field gets assigned.
     */
    private fun applyEnvironmentUrls(environment: EnvironmentType2) {
        when (environment) {
            EnvironmentType2.PROD -> {
                apiBaseUrl = "https://login.company.example/v1/piapi/"
                loginCanadianSSOUrl = "https://login.navajo.company-ca.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console.company.example"
                loginCanadianOkUrl = "https://console.company.example"
                loginCanadianPISessionUrl = "https://login.company.example/v1/piapi/login/generatePiSession/"
                loginCanadianSuccessUrl = "https://console.company.example"
                // The PI error and login URLs are identical within each environment and end with
                // an empty client_id= query parameter.
                loginCanadianPIErrorUrl = "https://login.company.example/v1/piapi/login/webchallenge?client_id="
                loginCanadianPILoginUrl = "https://login.company.example/v1/piapi/login/webchallenge?client_id="
                siteId= "YOUR_SITE_ID"
            }
            // STG and QA point their login URLs at their own console and API hosts but share the
            // same SSO servlet host.
            EnvironmentType2.STG -> {
                apiBaseUrl = "https://login-stg.company.example/v1/piapi-int/"
                loginCanadianSSOUrl = "https://login-piiprx-dev.company-cmg.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console-stg.company.example"
                loginCanadianOkUrl = "https://console-stg.company.example"
                loginCanadianPISessionUrl = "https://login-stg.company.example/v1/piapi-int/login/generatePiSession/"
                loginCanadianSuccessUrl = "https://console-stg.company.example"
                loginCanadianPIErrorUrl = "https://console-stg.company.example?client_id="
                loginCanadianPILoginUrl = "https://console-stg.company.example?client_id="
                siteId= "YOUR_TEST_SITE_ID"
            }
            EnvironmentType2.QA -> {
                apiBaseUrl = "https://login-qa.company.example/v1/piapi-test/"
                loginCanadianSSOUrl = "https://login-piiprx-dev.company-cmg.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console-qa.company.example"
                loginCanadianOkUrl = "https://console-qa.company.example"
                loginCanadianPISessionUrl = "https://login-qa.company.example/v1/piapi-test/login/generatePiSession/"
                loginCanadianSuccessUrl = "https://console-qa.company.example"
                loginCanadianPIErrorUrl = "https://console-qa.company.example?client_id="
                loginCanadianPILoginUrl = "https://console-qa.company.example?client_id="
                siteId= "YOUR_TEST_SITE_ID"
            }
            // PRE_PROD matches PROD in every field except apiBaseUrl, so its session and
            // web-challenge URLs go to the PROD login host.
            EnvironmentType2.PRE_PROD -> {
                apiBaseUrl = "https://login-ppe.company.example/v1/piapi-pqa/"
                loginCanadianSSOUrl = "https://login.navajo.company-ca.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console.company.example"
                loginCanadianOkUrl = "https://console.company.example"
                loginCanadianPISessionUrl = "https://login.company.example/v1/piapi/login/generatePiSession/"
                loginCanadianSuccessUrl = "https://console.company.example"
                loginCanadianPIErrorUrl = "https://login.company.example/v1/piapi/login/webchallenge?client_id="
                loginCanadianPILoginUrl = "https://login.company.example/v1/piapi/login/webchallenge?client_id="
                siteId= "YOUR_SITE_ID"
            }
            // DEV is likewise identical to PROD apart from apiBaseUrl.
            EnvironmentType2.DEV -> {
                apiBaseUrl = "https://login-dev.company.example/v1/piapi-dev/"
                loginCanadianSSOUrl = "https://login.navajo.company-ca.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console.company.example"
                loginCanadianOkUrl = "https://console.company.example"
                loginCanadianPISessionUrl = "https://login.company.example/v1/piapi/login/generatePiSession/"
                loginCanadianSuccessUrl = "https://console.company.example"
                loginCanadianPIErrorUrl = "https://login.company.example/v1/piapi/login/webchallenge?client_id="
                loginCanadianPILoginUrl = "https://login.company.example/v1/piapi/login/webchallenge?client_id="
                siteId= "YOUR_SITE_ID"
            }
        }
    }

    /**
     * Fills the internal-user, Google sign-in, cookie and region fields, independently of
     * applyEnvironmentUrls.
     */
    private fun applyAuthUrls(environment: EnvironmentType2) {
        when (environment) {
            EnvironmentType2.PROD -> {
                internalUserURL = "https://iam.company.example/auth/UI/?realm=/company&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&likelyhcc=US&goto=https://company.example/store/en-us/companyplus//internaluseraccess.html"
                internalUserURLViewers = "https://iam.company.example/auth/UI/?realm=/company&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&likelyhcc=US&goto=https://iam.company.example/"
                cookieName = "PearsonExtSSOSession"
                regionName="routingRegion"
                googleURL = "https://iam.company.example/auth/UI/?service=GoogleV2SocialAuthenticationService&realm=/company&likelyhcc=US&likelyregion=US&goto=https://iam.company.example/"
            }
            EnvironmentType2.PRE_PROD -> {
                internalUserURL = "https://iam-ppe.company.example/auth/UI/?realm=/company&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&likelyhcc=US&goto=https://www-company-ppe.company.example/store/en-us/companyplus//internaluseraccess.html"
                internalUserURLViewers = "https://iam-ppe.company.example/auth/UI/?realm=/company&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&likelyhcc=US&goto=https://iam-ppe.company.example/"
                cookieName = "PearsonExtPPESSOSession"
                regionName="routingRegion"
                googleURL = "https://iam-ppe.company.example/auth/UI/?service=GoogleV2SocialAuthenticationService&realm=/company&likelyhcc=US&likelyregion=US&goto=https://iam-ppe.company.example/"
            }
            // Unlike the PROD and PRE_PROD URLs, the stage internal-user URLs carry no likelyhcc
            // parameter.
            EnvironmentType2.STG -> {
                internalUserURL = "https://iam-stage.company.example/auth/UI/?realm=/company&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&goto=https://store-stg4.company.example/store/en-us/companyplus//internaluseraccess.html"
                internalUserURLViewers = "https://iam-stage.company.example/auth/UI/?realm=/company&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&goto=https://iam-stage.company.example/"
                cookieName = "PearsonExtSTGSSOSession"
                regionName="routingRegion"
                googleURL = "https://iam-stage.company.example/auth/UI/?service=GoogleV2SocialAuthenticationService&realm=/company&likelyhcc=US&likelyregion=US&goto=https://iam-stage.company.example/"
            }
            // QA reuses the STG internal-user and Google URLs verbatim and differs from STG only
            // in cookieName.
            EnvironmentType2.QA -> {
                internalUserURL = "https://iam-stage.company.example/auth/UI/?realm=/company&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&goto=https://store-stg4.company.example/store/en-us/companyplus//internaluseraccess.html"
                internalUserURLViewers = "https://iam-stage.company.example/auth/UI/?realm=/company&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&goto=https://iam-stage.company.example/"
                cookieName = "PearsonExtTSTSSOSession"
                regionName="routingRegion"
                googleURL = "https://iam-stage.company.example/auth/UI/?service=GoogleV2SocialAuthenticationService&realm=/company&likelyhcc=US&likelyregion=US&goto=https://iam-stage.company.example/"
            }
            // DEV shares STG's internal-user URLs and cookie name; only googleURL differs, with
            // its own host, realm=company without a leading slash, and no goto parameter.
            EnvironmentType2.DEV -> {
                internalUserURL = "https://iam-stage.company.example/auth/UI/?realm=/company&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&goto=https://store-stg4.company.example/store/en-us/companyplus//internaluseraccess.html"
                internalUserURLViewers = "https://iam-stage.company.example/auth/UI/?realm=/company&service=InternalAzureSocialAuthenticationService&authIndexType=service&authIndexValue=InternalAzureSocialAuthenticationService&goto=https://iam-stage.company.example/"
                cookieName = "PearsonExtSTGSSOSession"
                regionName="routingRegion"
                googleURL= "https://iam-dev.company.example/auth/UI/?service=GoogleV2SocialAuthenticationService&realm=company&likelyhcc=US&likelyregion=US"
            }
        }
    }

    /**
     * Null until some caller assigns it; init never resets it, so a token survives an environment
     * switch.
     */
    var authToken: String? = null

    /**
     * Starts empty and, like authToken, is left untouched by init.
     */
    var sessionId = ""

    /**
     * Opens the private preferences file on each call; the only key used here is
     * CurrentEnvironment, an Int index into environmentTypes.
     */
    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences("com.dratetia.auth.pref", Context.MODE_PRIVATE)

}
