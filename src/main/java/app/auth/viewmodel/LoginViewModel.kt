/*
 * Drives the sign-in, account creation, sign-in help, one-time code and policy consent screens. It
 * runs network calls on background coroutines and publishes the outcomes as integer screen states
 * and message codes through LiveData. Most public entry points first check connectivity, then
 * launch on Dispatchers.Default, call a service created by ApiClient, and pass the ApiResult to a
 * private handle method. That method posts codes, screen states or intents, or starts a follow-up
 * call. Several fields carry state from one call to a later one: ownerId and phoneNumber from
 * sending a code, otpSentForCreateAccount for picking the verify and resend path, escrowData for
 * consent, and createAccount for signInAfterCreateAccount. Login outcomes are also broadcast
 * through AuthenticationHelper, and analytics bundles go out through saveBundle.
 */
package app.auth.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dratetia.auth.createaccount.model.AccountInfos
import com.dratetia.auth.createaccount.model.AccountList
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.createaccount.model.CreateAccountResponse
import com.dratetia.auth.createaccount.model.CreateEscrowResponse
import com.dratetia.auth.createaccount.model.EmailTemplateNotFound
import com.dratetia.auth.createaccount.model.EmailUserNameAvailableResponse
import com.dratetia.auth.createaccount.model.EscrowData
import com.dratetia.auth.createaccount.model.EscrowResponse
import com.dratetia.auth.createaccount.model.InstitutionResponse
import com.dratetia.auth.createaccount.model.Organization
import com.dratetia.auth.createaccount.model.ResetPasswordResponse
import com.dratetia.auth.createaccount.model.SendCreateAccountOTPResponse
import com.dratetia.auth.createaccount.repo.CreateAccountAPI
import com.dratetia.auth.login.model.CookieInfo
import com.dratetia.auth.login.model.LoginError
import com.dratetia.auth.login.model.LoginResponse
import com.dratetia.auth.login.model.PolicyId
import com.dratetia.auth.login.model.PolicyInfo
import com.dratetia.auth.login.repo.LoginAPI
import com.dratetia.auth.signinhelp.model.PasswordResetResponse
import com.dratetia.auth.signinhelp.model.SendVerificationCodeResponse
import com.dratetia.auth.signinhelp.repo.SignInHelpAPI
import com.dratetia.etext.R
import app.auth.config.AuthMode
import app.auth.config.AuthenticationHelper
import app.analytics3.createAccountButtonTapBundle
import app.analytics3.createAccountLinkBundle
import app.analytics3.loginFailureBundle
import app.analytics3.loginSuccessBundle
import app.analytics3.signInHelpLinkBundle
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import app.network3.ApiResult
import app.network3.ApiResult.Failure as ApiResultFailure
import app.network3.ApiResult.Success as ApiResultSuccess
import app.auth.util.extractDigits
import app.auth.util.getCookieValue
import app.auth.util.getDeviceLocaleCode
import app.auth.util.isNetworkAvailable
import app.auth.util.logDebug
import app.auth.util.logError
import app.auth.util.md5Hash
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends AndroidViewModel so it can reach the Application for network checks, string resources
 * and device info. Most handlers run on Dispatchers.Default, so LiveData is updated with postValue
 * rather than setValue.
 */
class LoginViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * Filled from the owner id in a send-code response, or empty when the response lacks one.
     * verifyResetOtp sends it back, so a reset code must have been sent before it is verified.
     */
    private lateinit var ownerId: String
    /**
     * Copied from enableResendCode on each send; when false the send handlers post 145 and stop
     * before any screen change.
     */
    private var resendCodeEnabled = false
    /**
     * Assigned only when account creation fails with the email template error that posts 136;
     * signInAfterCreateAccount reads it and needs that assignment first.
     */
    private lateinit var createAccount: CreateAccount
    /**
     * Must be set by the caller before createNewPassword, which takes the reset token and the user
     * name from it.
     */
    lateinit var accountInfo: AccountInfos
    /**
     * Set after a reset code is verified and the account list carries reset links, together with
     * message 132 and screen 10.
     */
    lateinit var resetPasswordInfo: ResetPasswordResponse
        private set


    /**
     * selectZalneNix and selectChildAccount set this and isChildAccount as a pair, so at most one
     * is true after either call; routeByScreenState sends either case back to screen 13.
     */
    var isZalneNix = false
    var isChildAccount = false
    /**
     * Filled by a successful institution query before message 134 is posted, so observers of 134
     * can read it.
     */
    lateinit var institutionList: List<Organization>
        private set


    // Escrow data of the EULA policies response, its value holds the policy ids.
    private var escrowData: EscrowData? = null

    //Identify if User has been account flagged
    var isAccountFlagged = false

    // Whether the last OTP was sent for create account rather than for sign in help
    private var otpSentForCreateAccount: Boolean = false

    /**
     * Stored by both send-code methods; resendOtp passes it back when resending a create-account
     * code.
     */
    lateinit var countryCode: String
        private set
    /**
     * Holds the number exactly as it was sent, including any added "+". verifyResetOtp submits
     * this stored value with the code.
     */
    lateinit var phoneNumber: String
        private set

    /**
     * Current screen id. routeByScreenState branches on its value, and the login handlers pass it
     * as the login type, so it must hold a value before a login result arrives.
     */
    val screenStateLiveData = MutableLiveData<Int>()
    /**
     * Current message code, where -1 is posted to clear it. routeByScreenState and other flows
     * compare against the last delivered value.
     */
    val messageCodeLiveData = MutableLiveData<Int>()

    /**
     * Receives the intent built for each login outcome. For success it is the one from
     * AuthenticationHelper.createLoginIntent; for failure, policy decline or unavailable policies
     * it is a status intent built here.
     */
    val loginIntentLiveData = MutableLiveData<Intent>()
    /**
     * Gets a status intent whose "Callback" extra names the action: "SignInAttempt" from signIn,
     * "SignInHelp" from showSignInHelpScreen.
     */
    val callbackIntentLiveData = MutableLiveData<Intent>()
    /**
     * Reset to false at each signIn and set through setUserTypes; handleLoginResponse passes its
     * value, or false when unset, to AuthenticationHelper.setUserType.
     */
    val userTypesLiveData = MutableLiveData<Boolean>()


    /**
     * Computed on every read, so it follows any change in AuthenticationHelper's login UI type.
     */
    val session: AuthMode
        get() = AuthenticationHelper.getLoginUIType()


    /**
     * Reached only from handleLoginFailure, on a 401 when checkCanadianUser is true. It makes
     * three calls in sequence on one service. The first SSO call and the session call are only
     * logged, and a failure in either does not stop the flow. The third call refreshes the token
     * using the session id, and its result decides the login.
     */
    private fun signInCanadianUser(userName: String, password: String, switchMobileScreen: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(LoginAPI::class.java)
            val ssoUrl = EnvironmentSettings.loginCanadianSSOUrl
            val errorUrl = EnvironmentSettings.loginCanadianErrorUrl
            val okUrl = EnvironmentSettings.loginCanadianOkUrl
            val mixPass = password.lowercase()
            // The hash is taken of the lowercased password, so the value sent does not depend on
            // letter case.
            val cipher = md5Hash(mixPass)
            val siteId = EnvironmentSettings.siteId
            val responseCanadian = serviceBuilder.fetchCanadianUserInfo(ssoUrl, errorUrl, okUrl, "login", siteId, "Y", "N", userName, cipher)
            if (responseCanadian is ApiResultSuccess) {
                logDebug("Can", "Response Canadian Response= ${(responseCanadian as ApiResultSuccess<Any>).data}")
            } else if (responseCanadian is ApiResultFailure) {
                logError("Can", "Response Canadian Failure ${responseCanadian.message}")
            }

            // A missing client id becomes empty, so the session, error and login URLs end right
            // after their base parts.
            val canadaClientId = AuthenticationHelper.getClientId() ?: ""
            val sessionURL = "${EnvironmentSettings.loginCanadianPISessionUrl}${canadaClientId}/${EnvironmentSettings.siteId}"
            val piSuccessUrl = "${EnvironmentSettings.loginCanadianSuccessUrl}"
            val piErrorUrl = "${EnvironmentSettings.loginCanadianPIErrorUrl}${canadaClientId}"
            val piLoginUrl = "${EnvironmentSettings.loginCanadianPILoginUrl}${canadaClientId}"
            val xToken = EnvironmentSettings.authToken ?: ""
            val responsePISession = serviceBuilder.fetchCanadianUserPISession(sessionURL, piSuccessUrl, piErrorUrl, piLoginUrl, xToken)
            if (responsePISession is ApiResultSuccess) {
                logDebug("Can", "Response Canadian responsePISession= ${(responsePISession as ApiResultSuccess<Any>).data}")
            } else if (responsePISession is ApiResultFailure) {
                logError("Can", "Response Canadian responsePISession ${responsePISession.message}")
            }

            // The session id is read only after the session call above has completed. When it
            // holds a bracketed part, that part replaces it. For example "abc[xyz]def" splits into
            // "abc", "xyz", "def" and becomes "xyz". An empty bracket, as in "a[]b", leaves the
            // whole string unchanged.
            var sessionId = EnvironmentSettings.sessionId
            // Get session Value in [].

            if (EnvironmentSettings.sessionId.contains("[") && EnvironmentSettings.sessionId.contains("]")) {
                val replaceString = EnvironmentSettings.sessionId.split("[", "]")
                replaceString.let {
                    if (replaceString[1].isNotEmpty()) {
                        sessionId = replaceString[1]
                    }
                }
            }
            // Unlike fetchInternalWebToken, "refresh" carries the success URL here rather than
            // "true".
            val queryMap: MutableMap<String, String> = HashMap(3)
            queryMap["client_id"] = AuthenticationHelper.getClientId() ?: ""
            queryMap["refresh"] = "${EnvironmentSettings.loginCanadianSuccessUrl}"
            queryMap["isMobile"] = "true"
            val deviceInfo = AuthenticationHelper.getDeviceInfoJson(app.applicationContext)
            val responseToken = serviceBuilder.refreshToken(sessionId, deviceInfo, queryMap)
            // checkCanadianUser is passed as false, so a second 401 posts 104 instead of starting
            // this flow again. isCanadaUser adds the Canadian extra to a success intent.
            handleLoginResponse(responseToken, userName, password, switchMobileScreen, checkCanadianUser = false, isCanadaUser = true)
        }
    }

    /**
     * On success it signs in straight away with the credentials just registered and posts 106.
     * Because signIn only launches its own coroutine, 106 is posted before the login result
     * arrives. A 409 posts 114, the same code used for a taken user name. A 500 with a body is
     * parsed for the email template error, which keeps the account for signInAfterCreateAccount
     * and posts 136; every other failure posts 111.
     */
    private fun handleCreateAccountResponse(response: ApiResult<CreateAccountResponse>, createAccount: CreateAccount) {
        when (response) {
            is ApiResultSuccess<CreateAccountResponse> -> {
                val switchMobileScreen = AuthenticationHelper.isAddMobileNumberEnabled()
                signIn(createAccount.userName, createAccount.password, switchMobileScreen)
                messageCodeLiveData.postValue(106)
            }
            is ApiResultFailure -> {
                when (response.code) {
                    409 -> messageCodeLiveData.postValue(114)
                    else -> {
                        logError("AuthSDK", response.toString())
                        if (response.data!!.isNotEmpty() && response.code == 500) {
                            val errMessage = Gson().fromJson(response.data, EmailTemplateNotFound::class.java)
                            val errCode = errMessage?.fault?.detail?.errorcode
                            // Both checks must hold: the fault error code must match, and the
                            // message must equal the localized email_template_not_found string.
                            // With a different device language a matching server text would fall
                            // to 111.
                            if (errCode == "pi.failedEmailSend" && errMessage?.message == app.applicationContext.getString(R.string.email_template_not_found)) {
                                // Assign create account object to create account
                                this.createAccount = createAccount
                                messageCodeLiveData.postValue(136)
                            } else {
                                messageCodeLiveData.postValue(111)
                            }
                        } else {
                            messageCodeLiveData.postValue(111)
                        }
                    }
                }
            }
        }
    }

    /**
     * Success posts 118 and failure 119; the response body is only logged.
     */
    private fun handleCreatePasswordResponse(response: ApiResult<PasswordResetResponse>) {
        when (response) {
            is ApiResultSuccess<PasswordResetResponse> -> {
                logDebug(null, "CreatePassword Response = $response")
                messageCodeLiveData.postValue(118)
            }
            is ApiResultFailure -> {
                logError(null, "CreatePassword Response = ${response.data}")
                // Post error message
                messageCodeLiveData.postValue(119)
            }
        }
    }

    /**
     * Produces "client_id:" followed by the client id; the escrow token calls send it as their
     * header value.
     */
    private fun getClientIdHeader(): String {
        return "client_id:" + AuthenticationHelper.getClientId()
    }

    /**
     * A true exists flag posts 112 and anything else posts 100. A success with no body posts
     * nothing, and a failure posts 102.
     */
    private fun handleEmailAvailabilityResponse(response: ApiResult<EmailUserNameAvailableResponse>) {
        when (response) {
            is ApiResultSuccess<EmailUserNameAvailableResponse> -> {
                response.data?.let {
                    if (it.data?.exists == true) {
                        messageCodeLiveData.postValue(112)
                    } else {
                        messageCodeLiveData.postValue(100)
                    }
                }
            }

            is ApiResultFailure -> {
                // Post error message
                messageCodeLiveData.postValue(102)
            }
        }
    }

    /**
     * Success posts 110, which routeByScreenState checks on screen 3. A failure with 404 posts 102
     * and any other failure posts 101.
     */
    private fun handlePasswordResetResponse(response: ApiResult<PasswordResetResponse>) {
        when (response) {
            is ApiResultSuccess<PasswordResetResponse> -> {
                messageCodeLiveData.postValue(110)
                logDebug("SignInHelpFragment", "SendEmailForPasswordReset API Response: $response")
            }

            is ApiResultFailure -> {
                when (response.code) {
                    404 -> messageCodeLiveData.postValue(102)
                    else -> {
                        messageCodeLiveData.postValue(101)
                    }
                }
                logError("SignInHelpFragment", "SendEmailForPasswordReset API Response: $response")
            }
        }
    }

    /**
     * On success it builds the session cookie, creates the login intent and either posts it with
     * 105 or moves to screen 11 when switchMobileScreen is set. It then records the user type and
     * success analytics. On failure it records failure analytics and passes the flags through to
     * handleLoginFailure.
     */
    internal fun handleLoginResponse(
        response: ApiResult<LoginResponse>,
        userName: String,
        password: String,
        switchMobileScreen: Boolean,
        checkCanadianUser: Boolean,
        isCanadaUser: Boolean
    ) {
        when (response) {
            is ApiResultSuccess<LoginResponse> -> {
                logDebug("Response", response.data.toString())
                val loginResponse = response.data?.data
                val httpHeaders = response.header
                // Set-Cookie values such as "A=1" and "PiAuthSession=x" become
                // "[A=1,PiAuthSession=x]". When none is present the result is an empty string.
                val cookies = httpHeaders?.values("Set-Cookie")?.joinToString(",", "[", "]") ?: ""

                if (loginResponse != null) {
                    // Without a PiAuthSession header the cookie is rebuilt from the refresh token.
                    // Otherwise the joined header text plus a trailing "|" is stored, for example
                    // "[A=1,PiAuthSession=x]|".
                    if (!cookies.contains("PiAuthSession")) {
                        loginResponse.cookie = "PiAuthSession=" + loginResponse.refresh_token
                    } else {
                        loginResponse.cookie = "$cookies|"
                    }
                }

                val loginType = screenStateLiveData.value!!
                val loginIntent = AuthenticationHelper.createLoginIntent(userName, loginResponse, false, loginType, isCanadaUser)
                loginIntent?.let {
                    if (isCanadaUser) {
                        it.putExtra("auth_is_canadian_user", true)
                    }
                }
                // With switchMobileScreen the login intent is not posted here. Screen 11 is posted
                // instead, and routeByScreenState on screen 11 goes to navigateIntoDashboard.
                if (switchMobileScreen) {
                    screenStateLiveData.postValue(11)
                } else {
                    messageCodeLiveData.postValue(105)
                    loginIntentLiveData.postValue(loginIntent)

                }
                AuthenticationHelper.setUserType(userTypesLiveData.value ?: false)
                saveBundle(loginSuccessBundle(app.applicationContext))
            }

            is ApiResultFailure -> {
                logError("Response", response.data.toString())
                saveBundle(loginFailureBundle(app.applicationContext))
                // Handle failure
                handleLoginFailure(response, userName, password, switchMobileScreen, checkCanadianUser)
            }
        }
    }

    /**
     * A true exists flag posts 114 and anything else 115. A failure is only logged, so no message
     * code changes.
     */
    private fun handleUserNameAvailabilityResponse(response: ApiResult<EmailUserNameAvailableResponse>) {
        when (response) {
            is ApiResultSuccess<EmailUserNameAvailableResponse> -> {
                response.data?.let {
                    if (it.data?.exists == true) {
                        messageCodeLiveData.postValue(114)
                    } else {
                        messageCodeLiveData.postValue(115)
                    }
                }
            }

            is ApiResultFailure -> {
                logError("UserNameAvailabilityResponse", "Error : ${response.data}")
            }
        }
    }

    /**
     * A success without reset links or account infos posts nothing beyond the log. Only a full
     * result sets resetPasswordInfo and moves to screen 10.
     */
    private fun handleAccountListResponse(response: ApiResult<AccountList>) {
        when (response) {
            is ApiResultSuccess<AccountList> -> {
                val resetPwLinksData = response.data?.data?.resetPwLinksData
                if (resetPwLinksData != null && resetPwLinksData.accountInfos != null) {
                    messageCodeLiveData.postValue(132)
                    this.resetPasswordInfo = resetPwLinksData
                    screenStateLiveData.postValue(10)
                }
                logDebug(null, "VerifyMobileCode Response: $response")
            }
            is ApiResultFailure -> {
                logError(null, "Verification code response = ${response.data}")
                messageCodeLiveData.postValue(108)
            }
        }
    }

    /**
     * Returns the escrow token, or null on failure. It also returns null for a success that lacks
     * the field, and then no code is posted. Callers skip their request whenever null comes back.
     * A failure body containing "Connection Error" posts 109, matching the offline code; other
     * failures post 113.
     */
    private fun parseEscrowToken(response: ApiResult<CreateEscrowResponse>): String? {
        var token: String? = null
        when (response) {
            is ApiResultSuccess<CreateEscrowResponse> -> token = response.data?.data?.createAccountEscrow
            is ApiResultFailure -> {
                if (response.data?.contains("Connection Error") == true) {
                    messageCodeLiveData.postValue(109)
                } else {
                    messageCodeLiveData.postValue(113)
                }
                logError("AuthSDK", response.message)
            }
        }
        return token
    }

    /**
     * On success the refresh token is wrapped as a PiAuthSession cookie and handed to
     * UpdateWebTokenContinuation, which runs as the coroutine body on Dispatchers.Default. A
     * failure reuses handleLoginFailure with an empty user name. As a result a 403 there posts 122
     * instead of fetching another web token, and a 401 ends at 104 or one of the specific lock
     * codes.
     */
    internal fun handleWebTokenResponse(
        response: ApiResult<LoginResponse>,
        serviceBuilder: LoginAPI,
        deviceInfo: String,
        parameter: HashMap<String, String>
    ) {
        when (response) {
            is ApiResultSuccess<LoginResponse> -> {
                logDebug("WebToken API for external user", parameter.toString())
                val refreshToken = response.data?.data?.refresh_token
                val cookie = "PiAuthSession=$refreshToken"
                viewModelScope.launch(
                    Dispatchers.Default,
                    block = UpdateWebTokenContinuation(serviceBuilder, cookie, deviceInfo, parameter, this)
                )
            }

            is ApiResultFailure -> {
                saveBundle(loginFailureBundle(app.applicationContext))
                handleLoginFailure(response, "", "", false, false)
            }
        }
    }

    /**
     * Web token api will be called if login failed
     * due to non consent of policy.
     *
     * @param token web access token from the login error
     *
     * */
    private fun fetchWebToken(userName: String, token: String) {
        // The service is created on the calling thread, and EulaPoliciesContinuation runs as the
        // coroutine body with the token, this view model and the user name.
        // handleEulaPoliciesResponse takes the same user name and stores it in escrowData.
        val serviceBuilder = ApiClient.get(app).createService(LoginAPI::class.java)
        viewModelScope.launch(
            Dispatchers.Default,
            block = EulaPoliciesContinuation(serviceBuilder, token, this, userName)
        )
    }

    /**
     * Needs a non-empty auth token; without one it posts 131 and makes no call. A client id is
     * required as well. The result posts 124 or 108.
     */
    private fun verifyCreateAccountOtp(verificationCode: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val xToken = AuthenticationHelper.getAuthToken()
            if (xToken.isNullOrEmpty()) {
                messageCodeLiveData.postValue(131)
                return@launch
            }
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(CreateAccountAPI::class.java)
            val clientId = AuthenticationHelper.getClientId()!!
            val response = serviceBuilder.verifyOTPForCreateAccount(xToken, clientId, verificationCode)
            handleVerifyCreateAccountOtpResponse(response)
        }
    }

    /**
     * Only the first send adds "+", so "12345" becomes "+12345". A resend keeps the number as
     * passed, so a number that already has the prefix is not prefixed twice.
     */
    private fun formatMobileNumber(isResendClick: Boolean, mobileNumber: String): String {
        return if (!isResendClick) "+$mobileNumber" else mobileNumber
    }

    /**
     * Submits the stored phoneNumber and ownerId from the last reset-code send, and hands the
     * account list to handleAccountListResponse.
     */
    private fun verifyResetOtp(verificationCode: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(SignInHelpAPI::class.java)
            val clientId = AuthenticationHelper.getClientId() ?: ""
            val response = serviceBuilder.verifyMobileCode(phoneNumber, verificationCode, clientId, ownerId)
            handleAccountListResponse(response)
        }
    }

    /**
     * On success it clears the message code, builds the cookie and clears AuthenticationHelper's
     * flags for 403 and 401. It then posts and broadcasts a login intent marked POLICY_ACCEPTED.
     * The user name comes from escrowData, so it is empty if no policies response was stored. A
     * failure posts 120.
     */
    private fun handleAcceptEulaResponse(response: ApiResult<LoginResponse>) {
        when (response) {
            is ApiResultSuccess<LoginResponse> -> {
                logDebug(null, "AcceptEulaPolicyResponseSuccess")
                messageCodeLiveData.postValue(-1)

                val loginResponse = response.data?.data
                loginResponse?.let {
                    val httpHeaders = response.header
                    // Unlike handleLoginResponse, values are joined with "|" and no PiAuthSession
                    // check is made, so "A=1" and "B=2" give "[A=1|B=2]".
                    it.cookie = httpHeaders?.values("Set-Cookie")?.joinToString("|", "[", "]") ?: ""
                }

                AuthenticationHelper.clearConcernFlags(403, 401)
                val username = escrowData?.userName ?: ""
                val loginIntent = AuthenticationHelper.createLoginIntent(username, loginResponse, false, screenStateLiveData.value!!, false)
                loginIntent?.putExtra("auth_account_status_type", "POLICY_ACCEPTED")
                loginIntentLiveData.postValue(loginIntent)
                val bundle = loginSuccessBundle(app.applicationContext)
                saveBundle(bundle)
                AuthenticationHelper.postStatusBroadcast("POLICY_ACCEPTED", loginIntent)
            }

            is ApiResultFailure -> {
                logError(null, "AcceptEulaPolicyResponseFailure = ${Gson().toJson(response.data)}")
                messageCodeLiveData.postValue(120)
            }
        }
    }

    /**
     * Success stores the escrow data, tags it with the user name for handleAcceptEulaResponse, and
     * shows screen 12. Failure posts 121 and a status intent typed POLICY_NOT_AVAILABLE, while the
     * broadcast is sent under LOGIN_FAILURE.
     */
    internal fun handleEulaPoliciesResponse(userName: String, response: ApiResult<EscrowResponse>) {
        when (response) {
            is ApiResultSuccess<EscrowResponse> -> {
                logDebug(null, "GetEulaPolicesResponse Success")
                escrowData = response.data?.data
                escrowData?.userName = userName
                screenStateLiveData.postValue(12)
            }

            is ApiResultFailure -> {
                logError(null, "GetEulaPolicesResponse Failure= ${Gson().toJson(response.data)}")
                messageCodeLiveData.postValue(121)

                val loginIntent = Intent("com.dratetia.auth.login.authentication.status")
                loginIntent.putExtra("auth_account_status_type", "POLICY_NOT_AVAILABLE")
                loginIntent.putExtra("login_status_code", response.code)
                loginIntent.putExtra("login_body_message", response.data)
                loginIntent.putExtra("login_header_message", response.message)
                loginIntent.putExtra("auth_login_username", userName)
                loginIntentLiveData.postValue(loginIntent)
                AuthenticationHelper.postStatusBroadcast("LOGIN_FAILURE", loginIntent)
            }
        }
    }

    /**
     * Success stores the organizations and posts 134; failure posts 135. Both go through
     * postMessageCode.
     */
    private fun handleInstitutionResponse(response: ApiResult<InstitutionResponse>) {
        when (response) {
            is ApiResultSuccess<InstitutionResponse> -> {
                logDebug(null, "InstituteResponse Success= ${response.data}")
                val list = response.data?.data?.organizations as List<Organization>?
                institutionList = list!!
                postMessageCode(134)
            }

            is ApiResultFailure -> {
                logDebug(null, "InstituteResponse Failure= ${response.data}")
                postMessageCode(135)
            }
        }
    }

    /**
     * Maps a failed login to a message code and decides whether to publish a LOGIN_FAILURE status
     * intent. A 403 carrying a web access token for a known user is the only case that posts no
     * status and instead continues to fetchWebToken. With checkCanadianUser set, the intent is
     * still posted but not broadcast.
     */
    private fun handleLoginFailure(
        response: ApiResultFailure,
        userName: String,
        password: String,
        switchMobileScreen: Boolean,
        checkCanadianUser: Boolean
    ) {
        var postStatusUpdate = false
        var webAccessToken: String? = null
        when (response.code) {
            // The body text is checked in order: a locked account gives 128, and a
            // generated-password failure gives 141. Otherwise the Canadian flow starts when
            // enabled, or 104 is posted. In every 401 case the status intent is posted as well.
            401 -> {
                when {
                    response.data?.contains("piui.accountIsLocked") == true ->
                        messageCodeLiveData.postValue(128)

                    response.data?.contains("piui.generatedPasswordUserAuthFailure") == true ->
                        messageCodeLiveData.postValue(141)

                    checkCanadianUser -> signInCanadianUser(userName, password, switchMobileScreen)

                    else -> messageCodeLiveData.postValue(104)
                }
                postStatusUpdate = true
            }

            403 -> {
                // The token is read from the message of the parsed LoginError. A body that fails
                // to parse leaves it null and leads to 122. An empty user name also leads to 122,
                // which is what the web token failure path passes in.
                try {
                    val messageInfo = Gson().fromJson(response.data, LoginError::class.java)
                    webAccessToken = messageInfo.message
                } catch (e: Exception) {
                    logError(null, "EulaPolicy token exception ${e.message}")
                }
                if (userName.isNotEmpty() && !webAccessToken.isNullOrEmpty()) {
                    messageCodeLiveData.postValue(130)
                    // move further to get Web Token
                    fetchWebToken(userName, webAccessToken)
                } else {
                    messageCodeLiveData.postValue(122)
                    postStatusUpdate = true
                }
            }

            404 -> {
                messageCodeLiveData.postValue(121)
                postStatusUpdate = true
            }

            else -> {
                // Any 5xx, for example 503, posts 500, and so does 1002. All other codes, for
                // example 400, post 109. In each of these cases the status intent follows.
                if (response.code in 500..599) {
                    postStatusUpdate = true
                }

                if (postStatusUpdate || response.code == 1002) {
                    messageCodeLiveData.postValue(500)
                } else {
                    messageCodeLiveData.postValue(109)
                }
                postStatusUpdate = true
            }
        }

        // post status
        if (postStatusUpdate) {
            val loginIntent = Intent("com.dratetia.auth.login.authentication.status")
            loginIntent.putExtra("auth_account_status_type", "LOGIN_FAILURE")
            loginIntent.putExtra("login_status_code", response.code)
            loginIntent.putExtra("login_body_message", response.data)
            loginIntent.putExtra("login_header_message", response.message)
            loginIntent.putExtra("auth_login_username", userName)
            loginIntentLiveData.postValue(loginIntent)
            if (!checkCanadianUser)
                AuthenticationHelper.postStatusBroadcast("LOGIN_FAILURE", loginIntent)
        }
    }


    /**
     * Rejects empty input before applying Android's Patterns.EMAIL_ADDRESS, and requires a full
     * match.
     */
    private fun isValidEmail(email: String): Boolean =
        email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * On success it marks the pending code as a create-account code, so resendOtp and verifyOtp
     * take the create-account path. That flag is left unchanged on failure. A resend posts 137. A
     * first send posts 129 and moves to screen 4. A 400 failure posts 103 and any other failure
     * 131.
     */
    private fun handleSendCreateAccountOtpResponse(response: ApiResult<SendCreateAccountOTPResponse>, isResendClick: Boolean) {
        when (response) {
            is ApiResultSuccess<SendCreateAccountOTPResponse> -> {
                //otp got sent for mobile number
                otpSentForCreateAccount = true
                ownerId = response.data?.data?.ownerId ?: ""
                resendCodeEnabled = response.data?.data?.enableResendCode ?: false
                if (!resendCodeEnabled) {
                    messageCodeLiveData.postValue(145)
                    return
                }

                if (isResendClick) messageCodeLiveData.postValue(137)
                else {
                    // post event that code is sent
                    messageCodeLiveData.postValue(129)
                    // switch it to next screen
                    screenStateLiveData.postValue(4)
                }

                logDebug(null, "SendCreateAccountOTPResponse = ${response.data}")
            }

            is ApiResultFailure -> {
                logError(null, "SendCreateAccountOTPResponse = ${response.data}")
                if (response.code == 400) {
                    messageCodeLiveData.postValue(103)
                    return
                }
                messageCodeLiveData.postValue(131)
            }
        }
    }

    /**
     * Mirrors the create-account handler but clears otpSentForCreateAccount, and posts 127 for a
     * resend or 123 and screen 4 for a first send. Failures map 400 to 103 and others to 131.
     */
    private fun handleSendVerificationCodeResponse(response: ApiResult<SendVerificationCodeResponse>, isResendClick: Boolean) {
        when (response) {
            is ApiResultSuccess<SendVerificationCodeResponse> -> {
                otpSentForCreateAccount = false
                ownerId = response.data?.data?.ownerId ?: ""
                resendCodeEnabled = response.data?.data?.enableResendCode ?: false
                if (!resendCodeEnabled) {
                    // Post error message
                    messageCodeLiveData.postValue(145)
                    return
                }

                if (isResendClick) messageCodeLiveData.postValue(127)
                else {
                    // post event that code is sent
                    messageCodeLiveData.postValue(123)
                    // switch it to next screen
                    screenStateLiveData.postValue(4)
                }
                logDebug("SignInHelpFragment", "SendMobileVerificationCode API response:$response")
            }

            is ApiResultFailure -> {
                logError("SignInHelpFragment", "SendMobileVerificationCode API response:$response")
                if (response.code == 400) {
                    messageCodeLiveData.postValue(103)
                    return
                }
                messageCodeLiveData.postValue(131)
            }
        }
    }

    /**
     * 124 on success is what routeByScreenState checks on screen 4 to go to the dashboard; failure
     * posts 108.
     */
    private fun handleVerifyCreateAccountOtpResponse(response: ApiResult<AccountList>) {
        when (response) {
            is ApiResultSuccess<AccountList> -> {
                logDebug(null, "VerifyCreateAccountOTP ResponseSuccess= ${response.data}")
                messageCodeLiveData.postValue(124)

            }

            is ApiResultFailure -> {
                logError(null, "VerifyCreateAccountOTP ResponseFailure = ${response.data}")
                messageCodeLiveData.postValue(108)
            }
        }
    }

    /**
     * Format is checked before connectivity, so an invalid email posts 101 even when offline. An
     * escrow token is fetched first and used as the credential for the availability call.
     */
    fun checkEmailAvailability(email: String) {
        // if invalid email
        if (!isValidEmail(email)) {
            // post error message
            messageCodeLiveData.postValue(101)
            return
        }

        // check for internet connection
        if (!app.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }

        viewModelScope.launch(Dispatchers.Default) {
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(CreateAccountAPI::class.java)
            val xToken = parseEscrowToken(serviceBuilder.fetchEscrowToken(getClientIdHeader()))

            xToken?.let {
                val response = serviceBuilder.checkEmailAvailability(it, email)
                handleEmailAvailabilityResponse(response)
            }
        }
    }

    /**
     * No format check is made on the user name. The header is built inline with the same text as
     * getClientIdHeader.
     */
    fun checkUserNameAvailability(userName: String) {
        if (!app.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(CreateAccountAPI::class.java)
            val xToken = parseEscrowToken(serviceBuilder.fetchEscrowToken(getClientIdHeader()))

            xToken?.let {
                val clientIdHeader = "client_id:" + AuthenticationHelper.getClientId()
                val response = serviceBuilder.checkUserNameAvailability(it, userName, clientIdHeader)
                handleUserNameAvailabilityResponse(response)
            }
        }
    }

    fun showCreateAccountScreen() {
        screenStateLiveData.postValue(13)
    }

    fun showSignInScreen() {
        screenStateLiveData.postValue(2)
    }

    fun postMessageCode(messageCode: Int) {
        messageCodeLiveData.postValue(messageCode)
    }

    fun postScreenState(screenState: Int) {
        screenStateLiveData.postValue(screenState)
    }

    /**
     * The button-tap analytics is delivered before the connectivity check, so taps are counted
     * even when offline. The request needs an escrow token, and its result goes to
     * handleCreateAccountResponse.
     */
    fun createAccount(createAccount: CreateAccount) {
        val bundle = createAccountButtonTapBundle(app.applicationContext)
        saveBundle(bundle)
        if (!app.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(CreateAccountAPI::class.java)
            val xToken = parseEscrowToken(serviceBuilder.fetchEscrowToken(getClientIdHeader()))
            xToken?.let {
                val response = serviceBuilder.createAccount(it, createAccount)
                handleCreateAccountResponse(response, createAccount)
            }
        }
    }

    /**
     * The SignInAttempt callback intent is posted as soon as the coroutine is launched, before any
     * result, and is skipped only when offline. The Canadian support flag becomes
     * checkCanadianUser, which lets a 401 retry through signInCanadianUser.
     */
    fun signIn(userName: String, password: String, switchMobileScreen: Boolean = false) {
        if (!app.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(LoginAPI::class.java)
            val queryMap: MutableMap<String, String> = HashMap(5)
            queryMap["client_id"] = AuthenticationHelper.getClientId() ?: ""
            queryMap["grant_type"] = "password"
            queryMap["password"] = password
            queryMap["username"] = userName
            queryMap["isMobile"] = "true"
            val deviceInfo = AuthenticationHelper.getDeviceInfoJson(app)
            val apiResult = serviceBuilder.loginAuthentication(queryMap, deviceInfo)
            userTypesLiveData.postValue(false)
            val canadaSupport = AuthenticationHelper.isCanadianSupportEnabled()
            handleLoginResponse(
                apiResult, userName, password, switchMobileScreen,
                canadaSupport, isCanadaUser = false
            )
        }
        val intent = Intent("com.dratetia.auth.login.authentication.status")
        intent.putExtra("Callback", "SignInAttempt")
        callbackIntentLiveData.postValue(intent)
    }

    fun selectZalneNix() {
        isZalneNix = true
        isChildAccount = false
        screenStateLiveData.postValue(14)
    }

    fun selectChildAccount() {
        isZalneNix = false
        isChildAccount = true
        screenStateLiveData.postValue(15)
    }

    /**
     * Returns without any message when either field is empty, and sends both values as given. The
     * reset token is the text between "reset-pw/" and the first "?" of accountInfo.resetUrl: for
     * ".../reset-pw/abc?lang=en" it is "abc". The URL must contain "reset-pw/".
     */
    fun createNewPassword(newPassword: String, confirmPassword: String) {
        if (!app.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }
        if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
            return
        }

        viewModelScope.launch(Dispatchers.Default) {
            val stringValues = accountInfo.resetUrl.split("reset-pw/").toTypedArray()
            val tempList = stringValues[1].split("?").toTypedArray()

            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(SignInHelpAPI::class.java)
            val token = tempList[0]
            val username = accountInfo.userName
            val clientId = AuthenticationHelper.getClientId() ?: ""
            val response = serviceBuilder.createNewPassword(token, newPassword, confirmPassword, username, clientId)
            handleCreatePasswordResponse(response)
        }

    }

    /**
     * Posts the SignInHelp callback, shows screen 3, clears the message code and records the
     * help-link analytics.
     */
    fun showSignInHelpScreen() {
        val intent = Intent("com.dratetia.auth.login.authentication.status")
        intent.putExtra("Callback", "SignInHelp")
        callbackIntentLiveData.postValue(intent)
        screenStateLiveData.postValue(3)
        postMessageCode(-1)
        val bundle = signInHelpLinkBundle(app.applicationContext)
        saveBundle(bundle)
    }

    /**
     *
     * Post event if user denies policies.
     */
    fun onPolicyDeclined() {
        // Returns to screen 1 and publishes a POLICY_DECLINED status intent carrying API status
        // code 1001, both to loginIntentLiveData and as a broadcast.
        screenStateLiveData.postValue(1)
        val loginIntent = Intent("com.dratetia.auth.login.authentication.status")
        loginIntent.putExtra("auth_account_status_type", "POLICY_DECLINED")
        loginIntent.putExtra("auth_api_status_code", 1001)
        loginIntent.putExtra("auth_api_error_message", "Eula policy declined")
        loginIntentLiveData.postValue(loginIntent)
        AuthenticationHelper.postStatusBroadcast("POLICY_DECLINED", loginIntent)
    }


    /**
     * Checks connectivity through the application context, then fetches an escrow token and
     * queries institutions with it. A null token skips the query.
     */
    fun fetchInstitutionList(query: String) {
        // check for internet connection
        if (!app.applicationContext.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }

        viewModelScope.launch(Dispatchers.Default) {
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(CreateAccountAPI::class.java)
            val xToken = parseEscrowToken(serviceBuilder.fetchEscrowToken(getClientIdHeader()))

            xToken?.let {
                val response = serviceBuilder.getInstiutionList(it, query)
                handleInstitutionResponse(response)
            }
        }
    }


    /**
     * Every analytics bundle in this class passes through here to
     * AuthenticationHelper.deliverEvent.
     */
    fun saveBundle(bundle: Bundle) {
        AuthenticationHelper.deliverEvent(bundle)
    }

    /**
     * Returns the cookie info of web url
     * @param [url] url of the web site
     * @param [arrayOf] Array of cookie names
     * @return Cookie Info object, which contains refresh token and routing region
     */
    fun parseCookieInfo(url: String, arrayOf: Array<String>): CookieInfo {
        // Only the first two names are used, so the array needs at least two entries. Both cookies
        // must be present for the url, because a missing one ends in a null assertion.
        val refreshToken = getCookieValue(url, arrayOf[0])!!
        val routingRegion = getCookieValue(url, arrayOf[1])!!
        return CookieInfo(refreshToken, routingRegion)
    }

    /**
     * Parses the JSON text in escrowData.value as PolicyInfo, so it depends on a successful
     * handleEulaPoliciesResponse having run first.
     */
    fun getPolicyIds(): List<PolicyId> {
        val gson = Gson()
        return gson.fromJson(escrowData?.value, PolicyInfo::class.java).policyId
    }

    /**
     * The consent ticket comes from the stored escrow data, or is empty if none is stored; the
     * result is handled by handleAcceptEulaResponse.
     */
    fun acceptEulaPolicies() {
        if (!app.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(LoginAPI::class.java)
            val ticket = escrowData?.ticket ?: ""
            val clientId = AuthenticationHelper.getClientId() ?: ""
            val deviceInfo = AuthenticationHelper.getDeviceInfoJson(app)
            val apiResult = serviceBuilder.acceptConsent(ticket, clientId, deviceInfo)
            handleAcceptEulaResponse(apiResult)
        }
    }

    fun setUserTypes(userTypes: Boolean) {
        userTypesLiveData.postValue(userTypes)
    }

    /**
     * Clears the message code before switching screens, and records the create-account-link
     * analytics for both choices.
     */
    fun openLoginScreen(isChooseCreateAccount: Boolean = false) {
        postMessageCode(-1)
        if (isChooseCreateAccount) {
            showCreateAccountScreen()
        } else {
            showSignInScreen()
        }
        val bundle = createAccountLinkBundle(app.applicationContext)
        saveBundle(bundle)
    }

    fun navigateIntoDashboard() {
        // viewModelScope launches on the main dispatcher, and NavigateDashboardContinuation then
        // runs as the withContext block on Dispatchers.Main.
        viewModelScope.launch {
            val navigationContinuation = NavigateDashboardContinuation(this@LoginViewModel)
            withContext(Dispatchers.Main, navigationContinuation)
        }
    }

    fun showPresetScreen(isCreateAccountAlreadyPreset: Boolean) {
        postMessageCode(-1)
        // Screen 19 is used when create account is already preset and 18 otherwise. The
        // create-account-link analytics is recorded in both cases.
        screenStateLiveData.postValue(if (isCreateAccountAlreadyPreset) 19 else 18)
        val bundle = createAccountLinkBundle(app.applicationContext)
        saveBundle(bundle)
    }

    fun showSignInPresetScreen(isSignInAlreadyPresent: Boolean) {
        postMessageCode(-1)
        // Screen 1 is used when sign-in is already present and 21 otherwise; nothing else is
        // recorded.
        screenStateLiveData.postValue(if (isSignInAlreadyPresent) 1 else 21)
    }

    fun resetSession() {
        // Only delegates to AuthenticationHelper.dismissCodeScanner; no field of this view model
        // is reset.
        AuthenticationHelper.dismissCodeScanner()
    }

    /**
     * The path follows the last successful send. For create account, phoneCode and isResendClick
     * are ignored, and the stored countryCode with a resend flag of true is used instead. That
     * countryCode must already be set, and each path repeats the connectivity check.
     */
    fun resendOtp(phoneCode: String, phoneNumber: String, isResendClick: Boolean) {
        // check for internet connection
        if (!app.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }
        if (otpSentForCreateAccount) {
            sendCreateAccountOtp(phoneNumber, countryCode, true)
        } else {
            sendResetPasswordOtp(phoneCode, phoneNumber, isResendClick)
        }
    }

    /**
     * Stores the number and country code before the request, so resendOtp and verify calls see
     * them even if the send fails. An empty auth token posts 131 and skips the request.
     */
    fun sendCreateAccountOtp(phoneNumber: String, countryCode: String, isResendClick: Boolean = false) {
        // check for internet connection
        if (!app.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }
        this.phoneNumber = phoneNumber
        this.countryCode = countryCode
        var mobileNumber = phoneNumber

        // For "+001" the number gets a "+" prefix, so "12345" is stored and sent as "+12345".
        // Other country codes leave the number unchanged, and the code is sent as a separate
        // field.
        if (countryCode == "+001") {
            this.phoneNumber = "+$phoneNumber"
            mobileNumber = "+$phoneNumber"
        }
        viewModelScope.launch(Dispatchers.Default) {
            val xAuthToken = AuthenticationHelper.getAuthToken()
            if (xAuthToken.isNullOrEmpty()) {
                messageCodeLiveData.postValue(131)
                return@launch
            }
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(CreateAccountAPI::class.java)
            val xToken = AuthenticationHelper.getAuthToken() ?: ""
            val deviceInfo = AuthenticationHelper.getDeviceInfoJson(app)
            val clientId = AuthenticationHelper.getClientId()!!
            val deviceLocale = getDeviceLocaleCode()
            val response = serviceBuilder.sendOTPForCreateAccount(
                xToken, deviceInfo, clientId, mobileNumber, countryCode, deviceLocale, "createAccount"
            )
            handleSendCreateAccountOtpResponse(response, isResendClick)
        }
    }

    /**
     * Decides where the back or close action leads from the current screen and message code.
     * Screens 3, 20, 11 and 4 always return from their own branch. Screens 1, 2, 14, 15, 18, 19
     * and 21 return early only on a matching message code or a selected account type, and
     * otherwise fall through. The shared tail clears the code and shows screen 1 unless
     * launchCreateAccount is set. For example, on screen 2 with code 104 and no selection it
     * clears the code and shows screen 1.
     */
    fun routeByScreenState(launchCreateAccount: Boolean) {
        when (screenStateLiveData.value) {
            2, 14, 15 -> {
                // A shown 116 is answered with 117 and the screen stays; otherwise a ZalneNix or
                // child selection returns to create account screen 13.
                if (messageCodeLiveData.value == 116) {
                    messageCodeLiveData.postValue(117)
                    return
                }
                if (isZalneNix || isChildAccount) {
                    postScreenState(13)
                    postMessageCode(-1)
                    return
                }
            }

            19, 18 -> {
                if (messageCodeLiveData.value == 116) {
                    messageCodeLiveData.postValue(117)
                    return
                }
                if (messageCodeLiveData.value == 139) {
                    messageCodeLiveData.postValue(140)
                    return
                }
            }

            3 -> {
                // Any code other than 110 returns to screen 1. After a reset email was sent,
                // screen 3 is shown again with the code cleared.
                if (messageCodeLiveData.value != 110) {
                    postScreenState(1)
                } else {
                    postScreenState(3)
                    postMessageCode(-1)
                }
                return
            }

            20 -> {
                messageCodeLiveData.postValue(142)
                postScreenState(19)
                return
            }

            11 -> {
                navigateIntoDashboard()
                return
            }

            4 -> {
                // With an account, a verified create-account code (124) goes to the dashboard and
                // any other code goes to screen 11. Without one it returns to screen 3. The code
                // is cleared in each case.
                if (AuthenticationHelper.hasAccount()) {
                    if (messageCodeLiveData.value != 124) {
                        postScreenState(11)
                    } else {
                        navigateIntoDashboard()
                    }
                } else {
                    postScreenState(3)
                }
                postMessageCode(-1)
                return
            }

            1 -> {
                if (messageCodeLiveData.value == 116) {
                    messageCodeLiveData.postValue(117)
                    return
                }
                if (messageCodeLiveData.value == 139) {
                    messageCodeLiveData.postValue(140)
                    return
                }
            }

            21 -> {
                if (messageCodeLiveData.value == 116) {
                    messageCodeLiveData.postValue(117)
                    return
                }
                if (messageCodeLiveData.value == 139) {
                    messageCodeLiveData.postValue(140)
                    return
                }
            }
        }

        postMessageCode(-1)
        if (!launchCreateAccount) {
            postScreenState(1)
        }
    }

    fun signInAfterCreateAccount() {
        // Depends on createAccount having been stored by the email template failure path, and
        // reuses its credentials with the add-mobile-number setting.
        val username = createAccount.userName
        signIn(
            username,
            createAccount.password,
            AuthenticationHelper.isAddMobileNumberEnabled()
        )
    }

    fun sendEmailForPasswordReset(email: String) {
        // Format is checked before connectivity, as in checkEmailAvailability. The request carries
        // the device locale and its result goes to handlePasswordResetResponse.
        if (!isValidEmail(email)) {
            // Post event of email validation error
            messageCodeLiveData.postValue(101)
            return
        }

        if (!app.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(SignInHelpAPI::class.java)

            val clientId = AuthenticationHelper.getClientId() ?: ""
            val deviceLocale = getDeviceLocaleCode()

            val response = serviceBuilder.sendEmailForPasswordReset(email, clientId, deviceLocale)
            handlePasswordResetResponse(response)
        }
    }

    fun clearSession() {
        // Only delegates to AuthenticationHelper.dismissSignUpButton; no field of this view model
        // is cleared.
        AuthenticationHelper.dismissSignUpButton()
    }

    fun sendResetPasswordOtp(countryCode: String, mobileNumber: String, isResendClick: Boolean) {
        if (!app.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }
        this.countryCode = countryCode
        // For "+001" the number goes through formatMobileNumber without the country code. Any
        // other code is prepended to mobileNumber.extractDigits(). The result is stored in
        // phoneNumber, which verifyResetOtp later sends.
        var input = if (countryCode == "+001") {
            formatMobileNumber(isResendClick, mobileNumber)
        } else {
            countryCode + mobileNumber.extractDigits()
        }
        this.phoneNumber = input

        viewModelScope.launch(Dispatchers.Default) {
            val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(SignInHelpAPI::class.java)
            val deviceInfo = AuthenticationHelper.getDeviceInfoJson(app)
            val deviceLocale = getDeviceLocaleCode()
            val clientId = AuthenticationHelper.getClientId()!!

            val response = serviceBuilder.sendMobileVerificationCode(deviceInfo, input, deviceLocale, clientId)
            handleSendVerificationCodeResponse(response, isResendClick)
        }
    }

    /**
     * Routes to the create-account or reset verification depending on which kind of code was last
     * sent successfully; before any send the reset path is taken.
     */
    fun verifyOtp(verificationCode: String) {
        // check for internet connection
        if (!app.isNetworkAvailable()) {
            // Post event of no internet connection
            messageCodeLiveData.postValue(109)
            return
        }
        if (otpSentForCreateAccount) {
            verifyCreateAccountOtp(verificationCode)
        } else {
            verifyResetOtp(verificationCode)
        }
    }

    /**
     * Makes no connectivity check. It builds name=value cookie strings from the names in
     * EnvironmentSettings and the values in cookieInfo, sets "refresh" to "true", and runs
     * CallWebTokenContinuation on Dispatchers.Default. The context is used only for device info.
     */
    fun fetchInternalWebToken(cookieInfo: CookieInfo, context: Context) {

        val serviceBuilder = ApiClient.get(getApplication<Application>()).createService(LoginAPI::class.java)
        val queryMap = HashMap<String, String>(3)

        val refreshToken = EnvironmentSettings.cookieName + "=" + cookieInfo.refreshToken
        val routingRegion = EnvironmentSettings.regionName + "=" + cookieInfo.routingRegion

        queryMap["client_id"] = AuthenticationHelper.getClientId() ?: ""
        queryMap["refresh"] = "true"
        queryMap["isMobile"] = "true"
        val deviceInfo = AuthenticationHelper.getDeviceInfoJson(context)
        logDebug("WebToken API for internal user", queryMap.toString())

        viewModelScope.launch(
            Dispatchers.Default,
            block = CallWebTokenContinuation(serviceBuilder, refreshToken, routingRegion, deviceInfo, queryMap, this)
        )

    }
}
