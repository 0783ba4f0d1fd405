/*
 * Backs the profile and account screens by deciding whether a fully authenticated session exists,
 * fetching the user's profile from the remote profile API, mapping it into account data and
 * storing it through the profile and subscription repositories. Auth state, loading, subscriptions
 * and one-shot UI events are exposed as LiveData. fetchUserDetails wipes local data left by a
 * different earlier user before it writes the new profile. Fetch and refresh both send their
 * response through updatePiUserProfile, then toAccountInfo and updateUserDetails, so they share
 * one mapping and persistence path. Logout clears the session, analytics user properties and the
 * Channels SDK state, while a device-removal request runs in the background.
 */
package viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.braze.Braze
import com.melvivik.sdk.channels.main.ChannelsSdkInitializer
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.dratetia.aqua.auth.model.AccountInfoNew
import com.dratetia.aqua.auth.model.AccountSubscription
import com.dratetia.aqua.auth.model.UserProfileNewEntity
import com.dratetia.aqua.auth.model.UserProfileNewResponse
import com.dratetia.aqua.auth.model.UserSubscriptionEntity
import com.dratetia.aqua.auth.repo.UserProfileAPI
import com.dratetia.aqua.devicemanagement.repo.DeviceDetailsApi
import com.dratetia.aqua.settings.view.ProfileSettingLinksFragment
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.SingleEventLiveData
import com.dratetia.aqua.utils.getAndroidId
import com.dratetia.aqua.utils.getCachedRefreshToken
import com.dratetia.aqua.utils.getCachedToken
import com.dratetia.aqua.utils.getStoredValue
import com.dratetia.aqua.utils.getUserPlanLabel
import com.dratetia.aqua.utils.isNotNullOrBlank
import com.dratetia.aqua.utils.logoutUser
import analytics.BrazeAnalytics
import app.auth.config.AuthenticationHelper
import app.audiobook.AudioBookManager
import app.firebase.events.AnalyticsScreen
import app.firebase.events.AnalyticsTracker
import analytics.events.AnalyticsTracker as MixpanelAnalyticsTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.resource.launcher.NetworkUtils
import app.config.AppConfig
import app.network4.Result2 as Result
import app.network4.ServiceFactory
import app.featureflags.FeatureFlagManager
import logging.AppLogger
import app.account.SubscriptionRepository2
import app.account.UserProfileRepository
import app.offline.OfflineStore
import preferences.PreferenceRepository

/**
 * One instance tied to the Application; its repository fields are created once, though
 * updateUserDetails builds its own repository instances for each write.
 */
class  UserProfileNewViewModel(val app: Application) : AndroidViewModel(app) {
    /**
     * Holds three states: null means the auth check has not run yet, and true and false are posted
     * by sign-in, fetch and logout.
     */
    private val authStatus = MutableLiveData<Boolean?>()
    private val loading = MutableLiveData<Boolean>()
    private val userProfileRepository = UserProfileRepository(app)
    private val subscriptionRepository = SubscriptionRepository2(app)
    private val settingsStore = OfflineStore(app)
    private val preferenceStore = PreferenceRepository(app)
    val loadingLiveData: LiveData<Boolean>
        get() = loading
    /**
     * Carries the chosen settings option together with the isMojoUser flag passed to
     * handleSettingsOption.
     */
    val selectedOptionEvent = SingleEventLiveData<Pair<String, Boolean>>()
    private val selectedOptionValueEvent = SingleEventLiveData<String>()
    /**
     * Carries numeric message codes: 1 for the option matched in handleSettingsOption and 2 when
     * no network is available.
     */
    val messageEvent = SingleEventLiveData<Int>()
    /**
     * Receives the mapped subscription list each time a profile response succeeds.
     */
    private val subscriptions = MutableLiveData<List<AccountSubscription>>()
    val subscriptionsLiveData: LiveData<List<AccountSubscription>>
        get() = subscriptions

    /**
     * Returns the signed-in user's identity id, or an empty string when there is none.
     */
    private fun getSessionUserId(): String {
        return AuthenticationHelper.getUserIdentityId().orEmpty()
    }

    fun getUserProfile(identity: String): LiveData<UserProfileNewEntity?> {
        return userProfileRepository.observeProfile()
    }

    fun getAuthStatus(): LiveData<Boolean?> {
        // The auth check runs only while the value is still null.
        if (authStatus.value == null) {
            updateAuth()
        }
        return authStatus
    }

    /**
     * Posts false rather than null, so later getAuthStatus calls return the LiveData without
     * running updateAuth again.
     */
    fun resetAuthStatus() {
        authStatus.postValue(false)
    }

    private fun updateAuth() {
        loading.postValue(true)
        // Branch order matters: a missing account posts false, an account whose auth is not
        // completed leaves authStatus untouched and only clears loading, and only a completed
        // session posts true and identifies the user to feature flags and Braze.
        this.viewModelScope.launch(Dispatchers.Main) {
            when {
                !AuthenticationHelper.hasAccount() -> {
                    authStatus.postValue(false)
                }

                !AuthenticationHelper.isAuthCompleted() -> {
                    loading.postValue(false)
                }

                else -> {
                    loading.postValue(true)
                    AnalyticsTracker.setUserProperties(app)
                    authStatus.postValue(true)
                    val userIdentityId = getSessionUserId()
                    // Feature-flag person and subscription contexts are keyed by the same session
                    // id, and the plan label is derived from that id.
                    FeatureFlagManager.updatePersonContext(userIdentityId)
                    FeatureFlagManager.updateSubscriptionContext(
                        userIdentityId,
                        app.applicationContext.getUserPlanLabel(userIdentityId)
                    )
                    val braze: Braze = Braze.getInstance(app.applicationContext)
                    // The attribute setters below write through currentUser after changeUser has
                    // been called with the session id.
                    braze.changeUser(userIdentityId)

                    // Each attribute is set only when its stored value is non-blank, so empty
                    // cached values are not sent; the getCachedToken value is set as first name
                    // and the getCachedRefreshToken value as last name.
                    if (app.getStoredValue().isNotNullOrBlank()) {
                        braze.currentUser?.setEmail(app.getStoredValue())
                    }
                    val firstName = app.getCachedToken()
                    if (firstName.isNotNullOrBlank()) {
                        braze.currentUser?.setFirstName(firstName)
                        // The first name also goes through BrazeAnalytics under the key
                        // first_name; the !! is covered by the non-blank check above.
                        BrazeAnalytics.setUserAttribute(app.applicationContext, "first_name", firstName!!)
                    }
                    if (app.getCachedRefreshToken().isNotNullOrBlank()) {
                        braze.currentUser?.setLastName(app.getCachedRefreshToken())
                    }
                }
            }
        }
    }

    fun fetchUserDetails(isCanadianUser: Boolean) {
        loading.postValue(true)
        this.viewModelScope.launch(Dispatchers.IO) {
            val api = ServiceFactory.get(getApplication<Application>())
                .service(UserProfileAPI::class.java)
            val sub_url = String.format(AppConfig.userUrl, getSessionUserId())
            // The request starts before clearStaleUserData so the network call overlaps local
            // cleanup. Awaiting it afterwards ensures the stale-data wipe finishes before the new
            // profile is written, so the new user's rows are not cleared.
            val pi_users_details_job =
                async {
                    api.getUserProfileDetails(sub_url)
                }
            clearStaleUserData()
            SharedPreferenceUtility.setCanadianUserState(app, isCanadianUser)
            updatePiUserProfile(pi_users_details_job.await())
            AnalyticsTracker.setUserProperties(app)
            AnalyticsTracker.trackHomeEvent()
            // MixpanelAnalyticsTracker person and subscription properties are pushed only when the
            // feature flag allows it, after the profile has been processed.
            if (FeatureFlagManager.isMixPanelEnabled()) {
                val mixpanelTracker = MixpanelAnalyticsTracker(app)
                mixpanelTracker.setPersonProperties()
                mixpanelTracker.setSubscriptionProperties()
            }
            // authStatus becomes true once this sequence ends, whether the profile request
            // succeeded or failed.
            authStatus.postValue(true)
        }
    }

    /**
     * Unlike fetchUserDetails, it skips the stale-data check, loading, authStatus and analytics;
     * only the request moves to IO, and the mapping and storage run in the caller's context.
     */
    suspend fun refreshUserDetails() {
        val api =
            ServiceFactory.get(getApplication<Application>()).service(UserProfileAPI::class.java)
        val subUrl = String.format(AppConfig.userUrl, getSessionUserId())
        val piUsersDetailsJob = withContext(Dispatchers.IO) {
            api.getUserProfileDetails(subUrl)
        }
        updatePiUserProfile(piUsersDetailsJob)
    }

    // identify the user to the current user stored in the database and clear the existing data from storage
    private fun clearStaleUserData() {
        // Example: a stored identity "u1" with session id "u2" wipes bookshelf storage, profiles,
        // subscriptions and preserved states; a blank stored identity or a matching id skips the
        // wipe.
        val persistedIdentity = SharedPreferenceUtility.getUserIdentity(app)
        val liveIdentity = getSessionUserId()

        if (!persistedIdentity.isNullOrBlank() && persistedIdentity != liveIdentity) {
            BookShelfUtility().clearAllStorage(app)
            AudioBookManager.getInstance().isDeviceSupported(app)
            userProfileRepository.clearProfiles()
            subscriptionRepository.clearSubscriptions()
            SharedPreferenceUtility.resetPreservedStates(app)
        }

        // These two flags are reset and the session id saved on every fetch, even for the same
        // user, so the next comparison uses the current identity; an empty session id is saved as
        // empty and then skips the wipe next time.
        SharedPreferenceUtility.setContinueEtextEnabled(app, false)
        SharedPreferenceUtility.setRPlusNudgeDisplayed(app, false)
        SharedPreferenceUtility.setUserIdentity(app, liveIdentity)
    }

    /**
     * Returns true only for Success. Failure sends the status code and the error data, or a
     * default message when that is null, to analytics and returns false, as do null and any other
     * result type.
     */
    private suspend fun updatePiUserProfile(userPiProfileService: Result<UserProfileNewResponse>?): Boolean {
        when (userPiProfileService) {
            is Result.Success -> {
                val response = userPiProfileService.data
                val accountInfo = toAccountInfo(response)
                updateUserDetails(accountInfo)
                // Subscriptions are posted from the mapped account data, not read back from
                // storage.
                subscriptions.postValue(accountInfo.gpsSubscriptions)
                // Updates the flag subscription context again after storing the new data, because
                // the plan label is derived per user id; skipped when no identity id exists.
                AuthenticationHelper.getUserIdentityId()?.let { uid ->
                    FeatureFlagManager.updateSubscriptionContext(
                        uid,
                        app.applicationContext.getUserPlanLabel(uid)
                    )
                }
                return true
            }

            is Result.Failure -> {
                AnalyticsTracker.trackApiError(
                    userPiProfileService.code.toString(),
                    userPiProfileService.data ?: "User Profile API Failure",
                    AnalyticsScreen.USER_PROFILE,
                    "SIGN_IN"
                )
            }

            else -> {}
        }
        return false
    }

    /**
     * A null response yields null identity fields, false flags and an empty subscription list.
     */
    private fun toAccountInfo(userProfileResponse: UserProfileNewResponse?): AccountInfoNew {
        val response = userProfileResponse
        val subs = ArrayList<AccountSubscription>()
        if (response == null) {
            return AccountInfoNew(
                null, null, null, null, null,
                false, subs, false, false
            )
        }
        // The socialLink comparisons ignore case and are false for null, so "google" marks a
        // social user and "internalazure" an internal one; a missing hasChannelsAccess counts as
        // false.
        val hasChannelsAccess = response.hasChannelsAccess ?: false
        val isInternalUser = response.socialLink.equals("InternalAzure", ignoreCase = true)
        val isSocialUser = response.socialLink.equals("Google", ignoreCase = true)

        // Each subscription is copied field by field, with the response's status becoming
        // subscriptionStatus; a null list leaves subs empty.
        response.gpsSubscriptions?.forEach { subscription ->
            val mgs = AccountSubscription()
            mgs.entitlementTier = subscription.entitlementTier
            mgs.entitlementLevel = subscription.entitlementLevel
            mgs.subscriptionType = subscription.subscriptionType
            mgs.subscriptionId = subscription.subscriptionId
            mgs.subscriptionStatus = subscription.status
            mgs.endDate = subscription.endDate
            mgs.startDate = subscription.startDate
            mgs.userId = subscription.userId
            mgs.productModelId = subscription.productModelId
            mgs.subscriptionSource = subscription.subscriptionSource
            subs.add(mgs)
        }
        // Arguments are positional, so their order must follow the AccountInfoNew constructor.
        val accountDetails = AccountInfoNew(
            response.id,
            response.username,
            response.firstName,
            response.email,
            response.lastName,
            isInternalUser,
            subs,
            isSocialUser,
            hasChannelsAccess
        )
        return accountDetails
    }

    fun logoutAsync(
        activity: Activity,
        preventRedirectionToLoginScreen: Boolean = false,
        logoutCompleteListener: LogoutCompleteListener? = null,
    ) {
        // Runs on Main. The device-removal request runs in a child coroutine on IO that is not
        // awaited, so session cleanup, the auth update and the listener can all run before that
        // request finishes.
        viewModelScope.launch(Dispatchers.Main) {
            //call device delete api
            async(Dispatchers.IO) {
                deleteDevice()
            }
            logoutUser(activity)
            AnalyticsTracker.clearUserProperties()
            // When preventRedirectionToLoginScreen is true, authStatus keeps its value, so
            // observers are not told the user signed out.
            if (!preventRedirectionToLoginScreen)
                authStatus.postValue(false)
            // The Channels SDK hears about logout only if it was initialized.
            if (ChannelsSdkInitializer.isInitialized())
                ChannelsSdkProvider.handleLogoutEvent()

            logoutCompleteListener?.onLogoutComplete()
        }
    }

    private suspend fun updateUserDetails(data: AccountInfoNew?) {
        // Null data does nothing, and a null subscription list below ends the method after the
        // profile write.
        if (data == null) return
        val profileRepository = UserProfileRepository(app)
        // Rows are keyed by the session identity id, not by the id in the response.
        val userId = getSessionUserId()
        val existingUser = profileRepository.getProfile(userId)
        val userEntity = UserProfileNewEntity(
            userId,
            data.firstName,
            data.lastName,
            data.userName,
            data.email,
            data.isInternalUser,
            data.isSocialUser,
            data.hasChannelsAccess
        )
        if (existingUser == null) {
            profileRepository.saveProfile(userEntity)
        } else {
            profileRepository.deleteProfile(userEntity)
        }
        val mSubscriptionRepository = SubscriptionRepository2(app)

        // Subscriptions without an id are skipped, and each remaining one is looked up by id
        // before the repository write.
        for (subss in data.gpsSubscriptions ?: return) {
            val subsId = subss.subscriptionId
            if (subsId != null) {
                val existingSubs = mSubscriptionRepository.loadSubscription(subsId)
                val subsEntity2 = UserSubscriptionEntity(
                    subsId, subss.userId,
                    subss.entitlementLevel,
                    subss.entitlementTier,
                    subss.subscriptionType,
                    subss.startDate,
                    subss.endDate,
                    subss.subscriptionStatus,
                    subss.productModelId,
                    subss.subscriptionSource
                )
                if (existingSubs == null) {
                    mSubscriptionRepository.saveSubscription(subsEntity2)
                } else {
                    mSubscriptionRepository.deleteSubscription(subsEntity2)
                }
            }
        }
    }

    private suspend fun deleteDevice(): Boolean {
        try {
            val api =
                ServiceFactory.get(getApplication<Application>()).service(
                    DeviceDetailsApi::class.java
                )
            // The URL joins the configured API base, a fixed devices path and this device's
            // Android id, so it targets the current device rather than the user.
            val url = AppConfig.getApiBaseUrl() + "capi/ddk/devices/" + getAndroidId(app)
            // Success and failure are only logged, and logoutAsync does not read the outcome.
            when (val devicesDetailsResult = api.deleteDevice(url)) {
                is Result.Success -> {
                    AppLogger.info("Device Id Deleted Successfully ${devicesDetailsResult.data}")
                }

                is Result.Failure -> {
                    AppLogger.info("Device Id Deleted Failed ${devicesDetailsResult.data}")
                }

                else -> {}
            }
        } catch (e: Exception) {
            AppLogger.withTag("deleteDevice").error(e)
        } finally {
            return true
        }
    }

    /**
     * Without a network connection, only message code 2 is posted.
     */
    fun handleSettingsOption(option: String, isMojoUser: Boolean = false) {
        if (NetworkUtils.isNetworkAvailable(app)) {
            // The fragment serves only as a non-null marker for options that should emit selection
            // events; nothing here returns or shows it.
            val fragment: ProfileSettingLinksFragment? = when (option) {
                // An option equal to this string resource posts message code 1 and emits no
                // selection events.
                app.getString(2132018876) -> {
                    messageEvent.postValue(1)
                    null
                }

                else -> {
                    ProfileSettingLinksFragment()
                }
            }
            if (fragment != null) {
                selectedOptionEvent.postValue(Pair(option, isMojoUser))
                selectedOptionValueEvent.postValue(option)
            }
        } else {
            messageEvent.postValue(2)
        }
    }

    /**
     * Lets logoutAsync callers run code once the local logout steps have been done on Main.
     */
    interface LogoutCompleteListener {
        fun onLogoutComplete()
    }
}
