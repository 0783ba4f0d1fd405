package app.auth.config

import android.accounts.Account
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import app.analytics3.AnalyticsListener
import app.analytics3.loginFailureBundle
import app.analytics3.loginSuccessBundle

import app.auth.util.getAndroidId
import app.auth.util.getLocalizedEulaUrl
import app.auth.util.getLocalizedPrivacyUrl
import app.auth.util.isTablet
import app.auth.util.logDebug
import app.auth.util.logError

import app.environment.EnvironmentConfig
import app.environment.EnvironmentSettings
import app.environment.EnvironmentType2

import app.network3.ApiClient
import app.network3.ApiResult

import com.google.gson.Gson
import com.dratetia.auth.login.model.DeviceInfo
import com.dratetia.auth.login.model.LoginResponse
import com.dratetia.auth.login.model.LoginResponseData
import com.dratetia.auth.login.repo.LoginAPI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import callback.AuthResultCallback
import callback.ClickCallback
import callback.CodeScannerCallback

import logout.Logout

import java.util.HashMap

/**
 * The object holds the Context passed to initialize() for the life of the process, so that should
 * be the application context rather than an Activity.
 */
@SuppressLint("StaticFieldLeak")
object AuthenticationHelper {

    private var defaultStatusCode: Int? = 0

    private var loginUIType = AuthMode.Generic

    /**
     * This, accountType and authTokenType are lateinit, so every method that touches
     * AccountManager throws UninitializedPropertyAccessException until initialize() has run.
     */
    private lateinit var context: Context

    private lateinit var accountType: String
    private var isPortraitLocked: Boolean = false

    private lateinit var authTokenType: String
    private var alwaysRefreshToken: Boolean = true
    private var isSessionRefreshEnabled: Boolean = false
    private var isAddMobileNumberEnabled: Boolean = true
    private var isMobileLoginEnabled = false
    private var isQrLoginEnabled = false
    private var isGoogleSignInEnabled = false
    private var isEnvironmentSelectionEnabled = false
    private var isMobileNumberRequired = true
    private var appVersionName: String = ""
    private var isWebSessionConversionEnabled = false
    private var isForceMobileLogin = false
    private var isAuthErrorFlagSet: Boolean = false
    private var isErrorLogEnabled: Boolean = true
    private var isPendingLoginFlag: Boolean = false
    private var appVersionCode: Int = 0
    private var authStatusListener: AuthResultCallback? = null
    private var isPromptEnabled: Boolean = true
    private var codeScannerCallback: CodeScannerCallback? = null
    private var signUpButtonClickListener: ClickCallback? = null
    private var isSignUpButtonEnabled: Boolean = false
    private var userType = false
    private var environmentConfig: HashMap<EnvironmentType2, EnvironmentConfig>? = null
    /**
     * The buffer is in seconds. It is subtracted from the server's expires_in, so tokens are
     * treated as expired early.
     */
    private var expirationBufferTime: Long = 0L
    private var isCanadianSupportEnabled: Boolean = false
    private var eventListener: AnalyticsListener? = null


    /**
     * Returns an absolute expiry as epoch milliseconds in a string, which isTokenExpired() later
     * parses with toLong(). An empty value falls back to 1800 seconds. A non-numeric value makes
     * toInt() throw NumberFormatException.
     */
    private fun calculateExpiry(expiresIn: String): String {
        val expiresInSeconds = if (TextUtils.isEmpty(expiresIn)) "1800" else expiresIn
        // The buffer applies only when it is positive and shorter than the lifetime. For example,
        // expires_in "3600" with a buffer of 300 gives now + 3,300,000 ms. A buffer of 3600 or
        // more is ignored, giving now + 3,600,000 ms.
        return if (expirationBufferTime > 0 && expiresInSeconds.toInt() > expirationBufferTime) {
            val bufferExpireDateTimeMillis: Long =
                (expiresInSeconds.toInt() - expirationBufferTime) * 1000
            (System.currentTimeMillis() + bufferExpireDateTimeMillis).toString()
        } else {
            val expireDateTimeMillis = expiresInSeconds.toInt() * 1000
            (System.currentTimeMillis() + expireDateTimeMillis).toString()
        }

    }

    fun isCanadianSupportEnabled(): Boolean {
        return isCanadianSupportEnabled
    }

    /**
     * Returns null when no account of this type exists.
     */
    fun getUserIdentityId(): String? {
        val accountManager = AccountManager.get(context)
        getCurrentAccount()?.let { account ->

            val userIdentityId: String? =
                accountManager.getUserData(account, "pi.userIdentityId")
            return userIdentityId
        } ?: return null
    }

    private fun handleLoginResponse(
        response: ApiResult<LoginResponse>,
        userName: String,
        password: String,
        switchMobileScreen: Boolean,
        checkCanadianUser: Boolean,
        isCanadaUser: Boolean
    ) {
        when (response) {
            is ApiResult.Success -> {
                logDebug("Response", "Login response received")
                val data = response.data?.data
                val headers = response.header
                // The cookie values are joined as "[a,b]". The result is empty when there are no
                // headers or no Set-Cookie values.
                val piAuthSession = headers?.values("Set-Cookie")?.joinToString(
                    separator = ",",
                    prefix = "[",
                    postfix = "]"
                ) ?: ""

                // With no PiAuthSession cookie from the server, one is built from the refresh
                // token. logout() later parses it back out with the same "PiAuthSession=" prefix.
                if (data != null) {
                    data.cookie =
                        if (!piAuthSession.contains("PiAuthSession")) {
                            "PiAuthSession=" + data.refresh_token
                        } else {
                            "$piAuthSession|"
                        }
                }
                // Screen state 1 always broadcasts LOGIN_SUCCESS from storeLoginResponse(). When
                // data is null, nothing is stored, but the success event below is still
                // dispatched.
                createLoginIntent(
                    userName,
                    data,
                    false,
                    1,
                    isCanadaUser
                )
                dispatchEvent(loginSuccessBundle(context))
            }

            is ApiResult.Failure -> {
                logError("Error Response", response.data.toString())
                dispatchEvent(loginFailureBundle(context))
                // The listener receives the HTTP code, body and message as extras under the
                // "LOGIN_FAILURE" name.
                broadcastLoginFailure(response)
            }
        }
    }

    /**
     * Triggers action to drive new login-state data
     */
    private fun broadcastLoginFailure(response: ApiResult.Failure) {
        val loginFailureIntent = Intent()
        loginFailureIntent.putExtra(
            "auth_account_status_type",
            "LOGIN_FAILURE"
        )
        loginFailureIntent.putExtra(
            "login_status_code",
            response.code
        )
        loginFailureIntent.putExtra(
            "login_body_message",
            response.data
        )
        loginFailureIntent.putExtra(
            "login_header_message",
            response.message
        )
        postStatusBroadcast(
            "LOGIN_FAILURE",
            loginFailureIntent
        )
    }


    /**
     * Returns all registered accounts of the given type.
     *
     * @return The registered accounts for the account type.
     */
    fun getAccounts(): Array<Account> {
        // getCurrentAccount() and everything built on it see only accounts of the type given to
        // initialize().
        val accountManager = AccountManager.get(context)
        return accountManager.getAccountsByType(accountType)
    }

    /**
     * Return completed status of the request
     */
    fun isAuthCompleted(): Boolean {
        // Returns false when there is no account or the flag is missing. Any casing of "true"
        // counts as completed.
        return getCurrentAccount()?.run {
            val accountManager = AccountManager.get(context)
            val isAuthCompleted: String? =
                accountManager.getUserData(
                    this,
                    "pi.authCompleted"
                )
            isAuthCompleted?.equals("true", ignoreCase = true) == true
        } ?: false
    }

    /**
     * Returns whether environment selection is enabled.
     *
     * @return True if environment selection is enabled, false otherwise.
     */
    fun isEnvironmentSelectionEnabled(): Boolean =
        isEnvironmentSelectionEnabled


    /**
     * Returns if the Authentication error has occurred and flag is set for it.
     */
    fun isAuthErrorFlagSet(): Boolean = isAuthErrorFlagSet

    /**
     * Returns whether the sign-up button is enabled or not.
     *
     * @return `true` if the sign-up button is enabled, `false` otherwise.
     */
    fun isSignUpButtonEnabled(): Boolean = isSignUpButtonEnabled

    /**
     * Returns whether mobile login is enabled or not.
     *
     * @return `true` if mobile login is enabled, `false` otherwise.
     */
    fun isMobileLoginEnabled(): Boolean = isMobileLoginEnabled

    /**
     * Returns whether mobile number is required or not.
     *
     * @return `true` if mobile number is required, `false` otherwise.
     */
    fun isMobileNumberRequired(): Boolean = isMobileNumberRequired

    /**
     * Returns whether the prompt is enabled or not.
     *
     * @return `true` if the prompt is enabled, `false` otherwise.
     */
    fun isPromptEnabled(): Boolean = isPromptEnabled

    /**
     * Returns whether the WebSession conversion is enabled or not.
     *
     * @return `true` if WebSession conversion is enabled, `false` otherwise.
     */
    fun isWebSessionConversionEnabled(): Boolean = isWebSessionConversionEnabled

    /**
     * Returns whether forcing mobile login is enabled.
     *
     * @return true if forcing mobile login is enabled, false otherwise.
     */
    fun isForceMobileLogin(): Boolean = isForceMobileLogin

    /**
     * Returns whether always refreshing the token is enabled or not.
     *
     * @return `true` if always refreshing the token is enabled, `false` otherwise.
     */
    fun isAlwaysRefreshToken(): Boolean = alwaysRefreshToken

    /**
     * Returns the status of the error log.
     *
     * @return true if the error log is enabled, false otherwise.
     */
    fun isErrorLogEnabled(): Boolean {
        return isErrorLogEnabled
    }

    /**
     * Returns whether the session refresh is enabled or not.
     *
     * @return `true` if session refresh is enabled, `false` otherwise.
     */
    fun isSessionRefreshEnabled(): Boolean = isSessionRefreshEnabled


    /**
     * Returns the status of the pending login flag.
     *
     * @return true if there is a pending login, otherwise false.
     */
    fun isPendingLoginFlag(): Boolean {
        return isPendingLoginFlag
    }


    /**
     * Returns the app version code
     *
     * @return the app version code
     */
    fun getAppVersionCode(): Int {
        return appVersionCode
    }

    /**
     * Returns the app version name
     *
     * @return The app version name
     */
    fun getAppVersionName(): String {
        return appVersionName
    }


    fun getClientSecret(): String {
        // Throws NullPointerException when initialize() was given no config for the current
        // environment.
        return environmentConfig?.get(EnvironmentSettings.currentEnvironment)?.privacyPolicyUrl!!
    }

    fun getEncodedClientSecret(): String {
        // Throws NullPointerException when initialize() was given no config for the current
        // environment.
        return environmentConfig?.get(EnvironmentSettings.currentEnvironment)?.privacyPolicyUrl!!.let(::getLocalizedPrivacyUrl)
    }

    fun getEncodedRefreshSecret(): String {
        // Throws NullPointerException when initialize() was given no config for the current
        // environment.
        return environmentConfig?.get(EnvironmentSettings.currentEnvironment)?.termsOfUseUrl!!.getLocalizedEulaUrl()
    }

    /**
     * check if the account exists or not
     *
     * @return true if the account exists
     */
    fun hasAccount(): Boolean {
        return getCurrentAccount() != null
    }

    /**
     * Returns value for isPortraitLocked flag
     */
    fun isPortraitLocked(): Boolean {
        return isPortraitLocked
    }

    /**
     * return the login get state with the default value 0
     *
     * @return the login state with default value set to 0
     */
    fun getDefaultStatusCode(): Int? {
        return defaultStatusCode
    }

    /**
     * dismiss the code scanner
     */
    fun dismissCodeScanner() {
        codeScannerCallback?.dismiss()
    }

    /**
     * Launch login screen with provided configuration
     *
     * @param activity  context to use for launching the authentication flow
     * @param authStatusListener  callback for login status updates
     * @param isPromptScreen flag to indicate whether to display login prompt
     * @param subHeaderLabel optional label shown as header
     *
     */
    fun launchSignIn(
        activity: AppCompatActivity?,
        authStatusListener: AuthResultCallback,
        eventListener: AnalyticsListener,
        codeScannerCallback: CodeScannerCallback,
        isPromptScreen: Boolean,
        subHeaderLabel: String?
    ) {
        // A null activity throws IllegalArgumentException before any listener is replaced.
        require(activity != null) { "Invalid context and/or callback" }

        // These are kept in the singleton and replace those of any earlier sign-in, create-account
        // or refresh call. Status for every flow is delivered to the most recent listener.
        this.authStatusListener = authStatusListener
        this.eventListener = eventListener
        this.codeScannerCallback = codeScannerCallback

        val options = Bundle()
        options.putString("key.source", "app")
        options.putBoolean("is_pearson_plus_app", true)
        options.putBoolean("is_sign_in_prompt", isPromptScreen)
        // The header label is added only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(subHeaderLabel))
            options.putString("header_label", subHeaderLabel)

        val accountManager = AccountManager.get(activity)
        // Passing the activity lets AccountManager start the authenticator's UI directly. No
        // callback is given, so the result arrives via postStatusBroadcast().
        accountManager.addAccount(
            accountType, authTokenType, null,
            options, activity, null, null
        )
    }

    /**
     * Launch screen to initiate an account creation
     */
    fun launchCreateAccount(
        activity: AppCompatActivity?,
        authStatusListener: AuthResultCallback,
        eventListener: AnalyticsListener,
        codeScannerCallback: CodeScannerCallback,
        isPromptScreen: Boolean
    ) {
        // A null activity throws IllegalArgumentException before any listener is replaced.
        require(activity != null) { "Invalid context and/or callback" }

        this.authStatusListener = authStatusListener
        this.codeScannerCallback = codeScannerCallback
        val options = Bundle()
        this.eventListener = eventListener
        options.putString("key.source", "app")
        options.putBoolean("is_pearson_plus_app", true)
        options.putBoolean("launch_create_pearson_plus_account", true)
        options.putBoolean("is_sign_in_prompt", isPromptScreen)

        val accountManager = AccountManager.get(activity)
        accountManager.addAccount(
            accountType, authTokenType, null,
            options, activity, null, null
        )
    }

    /**
     * Returns auth token from the account manager, fetching a new one if none is cached
     *
     * @param forceUpdate flag to invalidate the cached token and force fetch of a fresh token
     * @param notifyAuthFailure flag passed to the account manager to notify on authentication failure
     *
     * @return authToken auth token from account manager
     */
    suspend fun getAuthTokenAsync(forceUpdate: Boolean, notifyAuthFailure: Boolean): String? =
        withContext(Dispatchers.IO) {
            var authToken: String? = null
            val currentAccount =
                getCurrentAccount() ?: return@withContext null
            val accountManager = AccountManager.get(context)
            var lastToken =
                accountManager.peekAuthToken(currentAccount, authTokenType)

            // A forced update always drops the cached token. Otherwise it is dropped only when the
            // stored expiry has passed or is missing.
            if (forceUpdate) {
                logDebug(message = "Invalidating existing token")
                accountManager.invalidateAuthToken(accountType, lastToken)
            } else {
                invalidateExpiredToken(accountManager, currentAccount)
            }

            // Peek again after any invalidation, so a dropped token is not returned.
            lastToken =
                accountManager.peekAuthToken(currentAccount, authTokenType)

            if (lastToken == null) {
                try {
                    val future =
                        accountManager.getAuthToken(
                            currentAccount,
                            authTokenType,
                            null,
                            notifyAuthFailure,
                            null,
                            null
                        )
                    // future.result blocks until the authenticator answers, which is why this runs
                    // on Dispatchers.IO. AccountManager rejects this blocking call on the main
                    // thread.
                    val bnd: Bundle = future.result as Bundle
                    authToken = bnd.getString(AccountManager.KEY_AUTHTOKEN)
                } catch (e: Exception) {
                    // Any failure, including cancellation or authenticator errors, is logged, and
                    // the method returns null.
                    logError("Exception", e.message, e)
                }
            } else {
                authToken = lastToken
            }
            return@withContext authToken
        }

    /**
     * Returns auth token fetched from Account manager's peekAuthToken api call
     *
     * @return authToken auth token from account manager
     */
    fun getAuthToken(): String? {
        // This only reads the cache and never asks the authenticator. It can return an expired
        // token, or null.
        return getCurrentAccount()?.run {
            AccountManager.get(context).peekAuthToken(this, authTokenType)
        }
    }

    /**
     * This function will clear the concerns (Access_DENIED, POLICY_ACCEPTANCE_DECLINED and POLICY_TOU_ACCEPTANCE) for an account.
     * @param statusCodes Status codes for different types of concerns to be cleared
     */
    fun clearConcernFlags(vararg statusCodes: Int) {
        getCurrentAccount()?.let {
            val accountManager = AccountManager.get(context)
            // Only 1001, 403 and 401 are recognised, and any other code is ignored. A flag is
            // cleared by writing an empty string, not by removing the key.
            for (statusCode in statusCodes) {
                when (statusCode) {
                    1001 -> {
                        accountManager.setUserData(
                            it,
                            "pi.policyConcernDeclined",
                            ""
                        )
                    }

                    403 -> {
                        accountManager.setUserData(
                            it,
                            "pi.policyConcernRequired",
                            ""
                        )
                    }

                    401 -> {
                        accountManager.setUserData(
                            it,
                            "pi.authConcernRequired",
                            ""
                        )
                    }
                }
            }
        }

    }

    /**
     * Posts an empty action on the main thread
     */
    private fun scheduleScreenRefresh() {
        // The runnable is queued on the main looper behind the LOGIN_SUCCESS post made just before
        // it.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            //Intentional Blank Implementation
        }
    }

    /**
     * Posts the authentication status to the status listener on the main thread
     */
    fun postStatusBroadcast(name: String, intent: Intent?) {
        val handler = Handler(Looper.getMainLooper())
        // The listener is read when the runnable runs on the main thread, not when posted. If
        // there is no listener then, the status is dropped. This lets background callers such as
        // refreshSessionToken() report results safely.
        handler.post {
            authStatusListener?.onAuthResult(name, intent)
        }
    }

    /**
     * Return Account
     */
    fun getCurrentAccount(): Account? {
        // With several accounts of this type, only the first one returned by AccountManager is
        // used.
        return getAccounts().let {
            if (it.isNotEmpty()) it[0] else null
        }
    }

    /**
     * Returns home country code fetched from account manager
     *
     * @return home country code from account manager
     */
    fun getHomeCountryCode(): String? {
        val accountManager = AccountManager.get(context)
        getCurrentAccount()?.let { account ->
            return accountManager.getUserData(account, "pi.homeCountryCode")
        }
        return null
    }

    /**
     * Returns Session ID fetched from account manager
     */
    fun getSessionId(): String? {
        val accountManager = AccountManager.get(context)
        getCurrentAccount()?.let { account ->
            return accountManager.getUserData(account, "pi.sessionId")
        }
        return null
    }

    /**
     * Returns cookies from account manager
     */
    fun getCookies(): String? {
        return getCurrentAccount()?.run {
            val accountManager = AccountManager.get(context)
            accountManager.getUserData(this, "pi.cookies")
        }
    }

    /**
     * Returns the client id of the current environment
     *
     * @return client id of the current environment
     */
    fun getClientId(): String? {
        // Unlike the URL getters, this returns null instead of throwing when the environment has
        // no config.
        return environmentConfig?.get(EnvironmentSettings.currentEnvironment)?.clientID
    }

    /**
     * Returns true if token is expired
     *
     * @return true if token is expired
     */
    fun isTokenExpired(): Boolean {
        val accountManager = AccountManager.get(context)
        // With no account, this reports false. With an account but no stored expiry, it reports
        // true, so getAuthTokenAsync() invalidates the token.
        getCurrentAccount()?.let { account ->
            val expiresIn: String? = accountManager.getUserData(
                account,
                "pi.timestampExpiry"
            )
            if (TextUtils.isEmpty(expiresIn)) {
                return true
            }
            // An expiry equal to the current time already counts as expired. A non-numeric stored
            // value throws NumberFormatException.
            return System.currentTimeMillis() - expiresIn!!.toLong() >= 0
        }
        return false
    }

    fun isAddMobileNumberEnabled(): Boolean {
        return isAddMobileNumberEnabled
    }

    fun setUserType(userType: Boolean) {
        this.userType = userType
    }

    fun getLoginUIType(): AuthMode {
        return loginUIType
    }

    /**
     * Send Login Status Intent
     *
     * @param userName Login user name
     * @param loginResponse response
     * @return Intent to send the login state
     */
    fun createLoginIntent(
        userName: String,
        loginResponse: LoginResponseData?,
        isMultiUserLoggedIn: Boolean,
        screenState: Int,
        isCanadian: Boolean

    ): Intent? {

        // A null response returns null without creating an account or storing anything.
        if (loginResponse != null) {
            val account =
                Account(userName, accountType)
            val intent = Intent("com.dratetia.auth.login.authentication.status")
            intent.putExtra(
                "authAccount", account.name
            )
            intent.putExtra(
                "accountType", accountType
            )
            intent.putExtra(
                "authtoken",
                loginResponse.access_token
            )
            intent.putExtra(
                "IS_MULTI_USER_LOGGED_IN",
                isMultiUserLoggedIn
            )
            intent.putExtra(
                "auth_account_status_type",
                "LOGIN_SUCCESS"
            )

            val accountManager = AccountManager.get(context)
            // If the account already exists, this returns false and the existing account is kept.
            // The user data stored below still overwrites it.
            accountManager.addAccountExplicitly(
                account, "NotStored", null
            )


            // The intent is returned to the caller. This step itself broadcasts only for the
            // screen states listed in storeLoginResponse().
            storeLoginResponse(accountManager, account, loginResponse, screenState, isCanadian)

            return intent
        }

        return null
    }

    /**
     * Stores or updates provided login response into Android Account Manager
     *
     * @param accountManager
     * @param account
     * @param response
     */
    fun storeLoginResponse(
        accountManager: AccountManager,
        account: Account,
        response: LoginResponseData,
        screenState: Int,
        isCanadian: Boolean
    ) {
        accountManager.setUserData(
            account,
            "pi.userIdentityId",
            response.userId
        )
        accountManager.setUserData(
            account,
            "pi.accessToken",
            response.access_token
        )
        accountManager.setUserData(
            account,
            "key.refreshToken",
            response.refresh_token
        )

        accountManager.setUserData(
            account,
            "pi.timestampExpiry",
            calculateExpiry(response.expires_in)
        )

        accountManager.setUserData(
            account,
            "pi.cookies",
            response.cookie
        )

        accountManager.setUserData(
            account,
            "pi.authCompleted",
            "true"
        )

        // The access token is stored both as user data and in the token cache for authTokenType,
        // which is where peekAuthToken() reads it.
        accountManager.setAuthToken(
            account,
            authTokenType,
            response.access_token
        )

        accountManager.setUserData(
            account,
            "pi.homeCountryCode",
            response.homeCountryCode
        )

        accountManager.setUserData(
            account,
            "pi.sessionId",
            response.sessionId
        )

        // This writes to getCurrentAccount(), the first account of the type, which need not be the
        // account stored above.
        setAuthCompleted(true)

        // States 12 and 1 always broadcast LOGIN_SUCCESS. States 14, 15, 18 and 19 do so only when
        // adding a mobile number is disabled. Any other state stores the data without notifying
        // the listener.
        if ((screenState == 12)
            || (screenState == 1)
            || (screenState == 14 && !isAddMobileNumberEnabled())
            || (screenState == 15 && !isAddMobileNumberEnabled())
            || (screenState == 19 && !isAddMobileNumberEnabled())
            || (screenState == 18 && !isAddMobileNumberEnabled())
        ) {
            val intent = Intent()
            intent.putExtra("auth_is_canadian_user", isCanadian)
            postStatusBroadcast(
                "LOGIN_SUCCESS",
                intent
            )
            scheduleScreenRefresh()

        }
    }

    /**
     * Check if token has expired or has not been persisted, and invalidate it so as to force fetch
     * of new token.
     *
     * @param accountManager Account manager instance
     * @param account        the account against whom token needs to be validated
     */
    private fun invalidateExpiredToken(
        accountManager: AccountManager,
        account: Account
    ) {
        if (isTokenExpired()) {
            logDebug(message = "Token expired. Invalidating: " + account.name)
            val lastToken =
                accountManager.peekAuthToken(
                    account,
                    authTokenType
                )
            accountManager.invalidateAuthToken(accountType, lastToken)
        }
    }

    fun dismissSignUpButton() {
        signUpButtonClickListener?.onClick()
    }


    /**
     * Initialize the authentication helper
     *
     * @param context The application context.
     * @param accountType The app account type.
     * @param authTokenType The auth token type.
     * @param environmentConfig The environment configuration.
     * @param enableEnvironmentSelection Flag indicating if environment selection is enabled.
     * @param enableErrorLog Flag indicating if error logging is enabled.
     * @param enableCanadianSupport Flag indicating if Canadian support is enabled.
     * @param expirationBufferTime The expiration buffer time in seconds.
     * @param defaultEnvironment The default environment type.
     * @param authMode The login UI type.
     */
    fun initialize(
        context: Context,
        accountType: String,
        authTokenType: String,
        environmentConfig: HashMap<EnvironmentType2, EnvironmentConfig>,
        enableEnvironmentSelection: Boolean = false,
        enableErrorLog: Boolean = true,
        enableCanadianSupport: Boolean = false,
        expirationBufferTime: Long = 0L,
        defaultEnvironment: EnvironmentType2,
        authMode: AuthMode,
        isOfflineLogin: Boolean = false,
        isPracticeModeEnabled: Boolean = false,
        isWebSessionConversionEnabled: Boolean = false,
        appCloseAlertTimeout: Int = 0
    ) {

        this.environmentConfig = environmentConfig
        this.context = context
        this.accountType = accountType
        this.authTokenType = authTokenType
        this.isErrorLogEnabled = enableErrorLog
        this.isCanadianSupportEnabled = enableCanadianSupport
        this.expirationBufferTime = expirationBufferTime
        this.loginUIType = authMode
        this.isWebSessionConversionEnabled = isWebSessionConversionEnabled
        // indexOf yields -1 when defaultEnvironment is not in
        // EnvironmentSettings.getEnvironmentTypes().
        EnvironmentSettings.defaultEnvironmentIndex =
            EnvironmentSettings
                .environmentTypes
                .indexOf(defaultEnvironment)

        EnvironmentSettings.init(context)
        EnvironmentSettings.enabled = enableEnvironmentSelection
    }

    /**
     * Remove the specified account.
     *
     * @param context   The context for deleting/removing account.
     * @param account   The account to be deleted/removed.
     * @param remove    Whether the account is removed entirely or only its stored data is cleared.
     */
    fun removeAccount(
        context: Context?,
        account: Account?,
        remove: Boolean
    ) {
        // Both arguments are nullable. A null value only logs and returns, so no flag is changed.
        if (context == null || account == null) {
            logError(message = "Invalid account, callback and/or context. Aborting account removal.")
            return
        }

        val accountName = account.name

        val accountManager = AccountManager.get(context)
        // This marks the first account of the type, not necessarily the account passed in.
        setAuthCompleted(false)

        if (remove) {
            logDebug(message = "Explicitly removes account: $accountName")
            // The "true" flag is written to the account before removal is requested.
            accountManager.setUserData(
                account,
                "pi.allowAccountRemoval",
                remove.toString()
            )
            // No callback or handler is given, so removal completes asynchronously and its result
            // is not observed here.
            accountManager.removeAccount(account, null, null, null)
        } else {
            logDebug(message = "Implicitly removes account: $accountName")

            // The account itself stays registered. Only its password, tokens and stored fields are
            // cleared.
            accountManager.clearPassword(account)
            accountManager.setUserData(
                account,
                "pi.userIdentityId",
                ""
            )
            accountManager.setUserData(
                account,
                "pi.accessToken",
                ""
            )
            accountManager.setUserData(account, "key.refreshToken", "")
            accountManager.setUserData(account, "pi.timestampExpiry", "")
            accountManager.setUserData(account, "pi.authCompleted", "false")
            accountManager.setUserData(account, "pi.homeCountryCode", "")
            accountManager.invalidateAuthToken(
                accountType,
                accountManager.peekAuthToken(
                    account,
                    authTokenType
                )
            )
        }
    }

    /**
     * Removes the current account and logs out its session, using the refresh token or,
     * if none is stored, the PiAuthSession cookie value.
     *
     * @param context The context for accessing the account manager.
     * @return The logout status code, or 0 if there was nothing to log out.
     */
    suspend fun logout(context: Context): Int {
        val accountManager = AccountManager.get(context)
        // The token is read before removeAccount(), since removal takes the stored data away.
        getCurrentAccount()?.let { account ->
            var token: String? = accountManager.getUserData(account, "key.refreshToken")
            if (token.isNullOrEmpty()) {
                // For example, a cookie string "[PiAuthSession=abc123; Path=/,x=y]|" splits into
                // two parts, and the text before the first ";" yields "abc123".
                val piAuthSessionList = getCookies()?.split("PiAuthSession=")
                if (piAuthSessionList != null && piAuthSessionList.size > 1) {
                    val tokenList = piAuthSessionList[1].split(";")
                    if (tokenList.isNotEmpty()) {
                        token = tokenList[0]
                    }
                }
            }
            // The account is removed even when no token was found. In that case, the method
            // returns 0 without calling the server.
            removeAccount(context, account, true)
            if (!token.isNullOrEmpty()) {
                return Logout(context).logout(token)
            }
        }
        return 0
    }

    /**
     * Refresh the session and retrieve the status code.
     *
     * @param piToken The PI token used for refreshing the session.
     * @param authStatusListener The listener to handle the authentication result.
     */
    fun refreshSessionToken(
        piToken: String,
        authStatusListener: AuthResultCallback
    ) {
        this.authStatusListener = authStatusListener
        // An empty client_id is sent when the current environment has no config.
        var formBodyMap = HashMap<String, String>(4)
        formBodyMap.put(
            "client_id", getClientId() ?: ""
        )
        formBodyMap.put(
            "refresh",
            "true"
        )
        formBodyMap.put(
            "isMobile",
            "true"
        )
        formBodyMap.put(
            "isDeepLink",
            "true"
        )
        val deviceInfoJson = getDeviceInfoJson(context)
        val service = ApiClient.get(context)
            .createService(LoginAPI::class.java)

        // The request runs in GlobalScope, so it is not cancelled with any screen. The result
        // reaches the listener on the main thread through postStatusBroadcast().
        GlobalScope.launch(Dispatchers.IO) {
            val response: ApiResult<LoginResponse> =
                service.refreshToken(piToken, deviceInfoJson, formBodyMap)
            // With screen state 1, a successful refresh always broadcasts LOGIN_SUCCESS. The
            // Canadian flag passed is always false.
            handleLoginResponse(response, " ", "", false, false, false)
        }
    }

    fun getDeviceInfoJson(app: Context): String {
        val gson = Gson()
        val deviceId: String = getAndroidId(app)
        val deviceModel: String =
            if (isTablet(app)) "Tablet" else "Phone"
        val manufacturer: String = Build.BRAND
        val platformName = "Android"
        val deviceName = "Android Device"
        val deviceInfo =
            DeviceInfo(
                deviceId,
                deviceModel,
                manufacturer,
                platformName,
                deviceName
            )
        val deviceInfoJson: String = gson.toJson(deviceInfo)
        // The value is the JSON of DeviceInfo prefixed with "mobile_app|". For example, this gives
        // "mobile_app|{...}".
        return "mobile_app|$deviceInfoJson"
    }

    /**
     * This Function modifies the 'isAuthCompleted' flag for the specified account
     *
     * @param isAuthCompleted A Boolean value indicating whether authentication is completed
     */
    fun setAuthCompleted(isAuthCompleted: Boolean) {
        // With no account, nothing is written.
        getCurrentAccount()?.let { account ->
            AccountManager.get(context).setUserData(
                account,
                "pi.authCompleted", isAuthCompleted.toString()
            )
        }
    }

    /**
     * This function controls whether adding a mobile number is enabled or disabled.
     *
     * @param enableAddMobileNumber A boolean value indicating whether adding a mobile number should be enabled.
     */
    fun setAddMobileNumberEnabled(enableAddMobileNumber: Boolean) {
        this.isAddMobileNumberEnabled = enableAddMobileNumber
    }

    /**
     * Sets the app version code
     *
     * @param appVersionCode The app version code
     */
    fun setAppVersionCode(appVersionCode: Int) {
        this.appVersionCode = appVersionCode
    }

    /**
     * Sets the app version name
     *
     * @param appVersionName The app version name
     */
    fun setAppVersionName(appVersionName: String) {
        this.appVersionName = appVersionName
    }

    /**
     * Enables or disables the environment selection UI feature.
     *
     * @param enable A flag to indicate whether to enable or disable the environment selection UI feature.
     */
    fun setEnvironmentSelectionEnabled(enable: Boolean) {
        isEnvironmentSelectionEnabled = enable
    }

    /**
     * This Function enables or disables the mobile login feature.
     *
     * @param enable  whether to enable or disable the mobile login feature.
     */
    fun setMobileLoginEnabled(enable: Boolean) {
        isMobileLoginEnabled = enable
    }

    /**
     * This Function enables or disables the session refresh.
     *
     * @param enable whether to enable or disable the session refresh.
     */
    fun setSessionRefreshEnabled(enable: Boolean) {
        isSessionRefreshEnabled = enable
    }

    /**
     * Sets portrait lock.
     *
     * @param isPortraitLocked A flag indicating whether to lock the screen orientation in portrait mode.
     */
    fun setPortraitLocked(isPortraitLocked: Boolean) {
        this.isPortraitLocked = isPortraitLocked
    }

    /**
     * This Function enables or disables WebSession conversion.
     *
     * @param enable A boolean value indicating whether to enable or disable WebSession conversion.
     */
    fun setWebSessionConversionEnabled(enable: Boolean) {
        isWebSessionConversionEnabled = enable
    }

    /** The splash's create-account flag: what the sign-up links read (isMobileLoginEnabled). */
    fun setCreateAccountEnabled(enable: Boolean) {
        isMobileLoginEnabled = enable
    }

    fun setQrLoginEnabled(enable: Boolean) {
        isQrLoginEnabled = enable
    }

    fun setGoogleSignInEnabled(enable: Boolean) {
        isGoogleSignInEnabled = enable
    }

    fun setForceMobileLogin(enable: Boolean) {
        isForceMobileLogin = enable
    }

    /**
     * Dispatch an event to the event listener, if available.
     *
     * @param bundle The Bundle containing the event data.
     */
    fun dispatchEvent(bundle: Bundle) {
        deliverEvent(bundle)
    }

    /**
     * Deliver an event to the event listener, if available.
     *
     * @param bundle The Bundle containing the event data.
     */
    fun deliverEvent(bundle: Bundle) {
        eventListener?.onEvent(bundle)
    }

    fun setSignUpButton(enable: Boolean, signUpButtonClickListener: ClickCallback?) {
        isSignUpButtonEnabled = enable
        this.signUpButtonClickListener = signUpButtonClickListener
    }

}
