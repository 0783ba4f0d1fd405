/*
 * Keeps this device's registration with a device-management server in step with a local cache in
 * shared preferences, and handles device swaps, password changes and account-warning posts. Each
 * network call runs in a viewModelScope coroutine, gets its service from ServiceFactory and maps a
 * Result2 outcome to a ViewEvent posted on events. checkIfDeviceRegistered reads the registered
 * ids, registers this device when needed and then calls fetchDeviceDetails, which writes the
 * device list and limit that loadDeviceEntityList and removeDeviceById later read. Password checks
 * run on the calling thread and report only through events, plus a Boolean from validatePassword.
 */
package com.dratetia.aqua.mojo

import app.firebase.events.AnalyticsTracker
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.config.AuthenticationHelper
import app.store.BookShelfRepository
import com.dratetia.aqua.devicemanagement.model.DeviceId
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.devicemanagement.model.Params
import com.dratetia.aqua.devicemanagement.model.RegisterDeviceDetails
import com.dratetia.aqua.devicemanagement.model.RegisterDeviceIds
import com.dratetia.aqua.devicemanagement.model.ServerUpdateTime
import com.dratetia.aqua.devicemanagement.model.SwapDevices
import com.dratetia.aqua.devicemanagement.repo.DeviceDetailsApi
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.SingleEventLiveData
import com.dratetia.aqua.utils.base64Encode
import com.dratetia.aqua.utils.createDateFormat
import com.dratetia.aqua.utils.getAndroidId
import com.dratetia.aqua.utils.hasActiveSubscription
import com.dratetia.aqua.utils.hasEntitlement
import com.dratetia.aqua.utils.isValidPassword
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import app.config.AppConfig
import app.network4.Result2
import app.network4.ServiceFactory
import org.json.JSONObject
import app.account.SubscriptionRepository2
import java.util.Calendar
import java.util.TimeZone

class DeviceItemViewModel(context: Application) : AndroidViewModel(context){

    private val application: Application = context
    /**
     * Set before the registration coroutine starts and never cleared in this class, so once one
     * check has begun, later calls on the same instance skip the network check.
     */
    private var checkInProgress = false

    /**
     * Carries the chosen device with a confirmation flag; it is written only by selectDevice and
     * read through deviceSelection.
     */
    private val _deviceSelection = SingleEventLiveData<Pair<Devices, Boolean>>()
    val deviceSelection: LiveData<Pair<Devices, Boolean>>
        get() = _deviceSelection
    /**
     * Filled only by loadDeviceEntityList from the cached registered-device list.
     */
    val deviceList = MutableLiveData<List<Devices>>()
    val context: Application
        get() = application
    /**
     * Read once when the view model is built, falling back to an empty string when the helper
     * returns null; later sign-ins do not update it.
     */
    private val userId = AuthenticationHelper.getUserIdentityId() ?: ""

    /**
     * A null list counts as not containing the device. The result is also saved as the register
     * state, e.g. cached ids [A, B] with android id B stores and returns true.
     */
    private fun containsCurrentDevice(devices: List<DeviceId>?): Boolean {
        val containsCurrentDevice = devices?.any { it.deviceId == getAndroidId(application) } ?: false
        SharedPreferenceUtility.setDeviceRegisterState(application, containsCurrentDevice)
        return containsCurrentDevice
    }

    /**
     * Sends this device's android id to dm/devices. Success marks the device registered and clears
     * the failure flag. A Result2 failure sets the failure flag, posts DEVICE_REGISTERED_ERROR and
     * reports the code, url, device id and the comma-joined cached ids. A thrown exception only
     * logs and posts ERROR; it changes neither flag.
     */
    private suspend fun registerCurrentDevice() {
        try {
            val deviceRegisterService =
                ServiceFactory.get(application).service(DeviceDetailsApi::class.java)
            val url = AppConfig.getApiBaseUrl() + "dm/devices"
            val deviceIds = DeviceId(getAndroidId(application))
            when (val registerResponse = deviceRegisterService.registerDevices(url, deviceIds)) {
                is Result2.Success<*> -> {
                    AppLogger.info("Device Id registered Successfully")
                    SharedPreferenceUtility.setDeviceRegisterState(application, true)
                    SharedPreferenceUtility.setDeviceRegisterFail(application, false)
                }
                is Result2.Failure -> {
                    AppLogger.info("Device Id registration Failed" + registerResponse.data)
                    events.postValue(ViewEvent.DEVICE_REGISTERED_ERROR)
                    SharedPreferenceUtility.setDeviceRegisterFail(application, true)
                    AnalyticsTracker.trackError(registerResponse.code.toString(), url, getAndroidId(application), "Device Registration Failed",
                        SharedPreferenceUtility.getRegisteredDeviceList(application)?.joinToString(",") { it.deviceId.toString() }?: "")
                }
            }
        } catch (exception: Exception) {
            AppLogger.tag("DeviceRegister").error(exception)
            events.postValue(ViewEvent.ERROR)
        }
    }


    /**
     * Outcomes the UI observes through events; the methods below choose one per result.
     */
    enum class ViewEvent {
        LAUNCH_DEVICE_MANAGEMENT,
        LAUNCH_ACCOUNT_ABUSE_DETECTION,
        LAUNCH_ACCOUNT_SUSPICIOUS_ALERT,
        DEVICE_REGISTERED_ERROR,
        DEVICE_SWAP_DIFFERENT_TYPE_ERROR,
        DEVICE_SWAPPED_ERROR,
        DEVICE_SWAP_LIMIT_REACHED,
        DEVICE_DETAILS_LOADED,
        PASSWORD_VALID_SUCCESS,
        PASSWORD_MATCH_SUCCESS,
        PASSWORD_CHANGE_SUCCESS,
        SUCCESS_POST_ACCOUNT_ACTION_ON_THREAT_LEVEL_TWO,
        ERROR,
        ERROR_ON_PASSWORD_VALIDATION,
        ERROR_PASSWORD_MATCH,
        ERROR_PASSWORD_CHANGE_FAILED,
        ERROR_ON_POST_WARNING_DATA_LEVEL_ONE,
        ERROR_ON_POST_WARNING_DATA_LEVEL_TWO,
        ERROR_LAUNCH_ACCOUNT_ABUSE_DETECTION
    }

    /**
     * Written with postValue, so the IO-dispatcher coroutines below can publish results without
     * switching threads.
     */
    val events: SingleEventLiveData<ViewEvent> = SingleEventLiveData()

    /**
     * isConfirmed defaults to false, so a plain tap and a confirmed choice arrive as separate
     * pairs for the same device.
     */
    fun selectDevice(item: Devices, isConfirmed: Boolean = false) {
        _deviceSelection.setValue(Pair(item, isConfirmed))
    }

    /**
     * Does nothing for an empty id or a missing or empty cache. Otherwise it drops the first entry
     * whose deviceId matches, writes the list back and sets the register state to true even when
     * no entry matched; e.g. cache [A, B] with id A leaves [B].
     */
    fun removeDeviceById(disconnectDeviceId: String) {
        val registeredDeviceList = SharedPreferenceUtility.getRegisteredDeviceList(application)?.toMutableList()
        if (disconnectDeviceId.isNotEmpty()) {
            if (!registeredDeviceList.isNullOrEmpty()) {
                registeredDeviceList.find { it.deviceId == disconnectDeviceId }
                    ?.let { registeredDeviceList.remove(it) }
                SharedPreferenceUtility.setRegisteredDeviceList(application, registeredDeviceList)
                SharedPreferenceUtility.setDeviceRegisterState(application, true)
            }
        }
    }

    /**
     * A null password sends nothing and posts no event. The value goes into a JSON object under
     * "password", which is base64-encoded into Params and sent to user/credentials/ plus the
     * cached userId. A Result2 failure and a thrown exception both post
     * ERROR_PASSWORD_CHANGE_FAILED.
     */
    fun changePassword(password: String?) {
        password?.let {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val deviceRegisterService =
                        ServiceFactory.get(application).service(DeviceDetailsApi::class.java)
                    val url = AppConfig.getApiBaseUrl() + "user/credentials/" + userId
                    val jsonString = JSONObject().put("password", it).toString()
                    val payLoads = Params(jsonString.base64Encode())
                    val changePasswordResponse =
                        deviceRegisterService.changePassword(url, payLoads)
                    when (changePasswordResponse) {
                        is Result2.Success<*> -> {
                            AppLogger.info("Password Change Successfully")
                            events.postValue(ViewEvent.PASSWORD_CHANGE_SUCCESS)
                        }
                        is Result2.Failure -> {
                            AppLogger.info("Password Change Failed%s", changePasswordResponse.data)
                            events.postValue(ViewEvent.ERROR_PASSWORD_CHANGE_FAILED)
                        }
                    }
                } catch (exception: Exception) {
                    AppLogger.tag("changePassword").error(exception)
                    events.postValue(ViewEvent.ERROR_PASSWORD_CHANGE_FAILED)
                }
            }
        }


    }

    fun checkIfDeviceRegistered() {
        // Users with an entitlement skip device registration entirely.
        if(application.hasEntitlement())
            return
        // The check runs only with no impersonation token, with either an active subscription in
        // both sources or a subscribed book, and with no earlier check started.
        if (SharedPreferenceUtility.getImpersonateToken(application).isNullOrEmpty() &&
            ((SubscriptionRepository2(application).hasActive(userId) &&
                        application.hasActiveSubscription()) ||
                    BookShelfRepository(application).hasSubscribedBook(userId)) &&
            !checkInProgress) {
            checkInProgress = true
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val deviceRegisterService =
                        ServiceFactory.get(application).service(DeviceDetailsApi::class.java)
                    val url = AppConfig.getApiBaseUrl() + "dm/devices?includeDeviceDetails=false"
                    when (val registeredDevice =
                        deviceRegisterService.getRegisterDeviceIds(url)) {
                        is Result2.Success<RegisterDeviceIds> -> {
                            // A success with null data ends the coroutine before registration or
                            // the detail fetch.
                            val deviceIds = registeredDevice.data ?: return@launch
                            if (!deviceIds.devices.isNullOrEmpty()) {
                                // A non-empty list triggers registration only when this device is
                                // absent and limitReached is exactly false; a null limitReached is
                                // treated like a reached limit, so nothing is registered.
                                if (!containsCurrentDevice(deviceIds.devices) &&
                                    deviceIds.limitReached == false) {
                                    AppLogger.info("Device Id registration API Called ")
                                    registerCurrentDevice()
                                }
                            } else {
                                AppLogger.info("Device Id registration API Called ")
                                registerCurrentDevice()
                            }
                            // Runs after registration is attempted, skipped or failed, so the
                            // cached list follows the server for every non-null success.
                            fetchDeviceDetails(deviceRegisterService, launchDeviceManagementUI = false)
                        }
                        is Result2.Failure -> {
                            events.postValue(ViewEvent.ERROR)
                            AnalyticsTracker.trackError(registeredDevice.code.toString(), url, getAndroidId(application), "Get registered device ids failed",
                                SharedPreferenceUtility.getRegisteredDeviceList(application)?.joinToString(",") { it.deviceId.toString() }?: "")
                        }
                    }
                } catch (exception: Exception) {
                    AppLogger.tag("DeviceManagement").error(exception)
                    events.postValue(ViewEvent.ERROR)
                }

            }

        }
    }

    /**
     * It has no try/catch, so any exception from the service call goes to the calling coroutine;
     * checkIfDeviceRegistered catches it and posts ERROR. Null data writes nothing and posts no
     * event. A missing limit is stored as 0. launchDeviceManagementUI chooses between opening
     * device management and posting DEVICE_DETAILS_LOADED.
     */
    suspend fun fetchDeviceDetails(
        deviceDetailsService: DeviceDetailsApi,
        launchDeviceManagementUI: Boolean
    ) {
        val url = AppConfig.getApiBaseUrl() + "dm/devices?includeDeviceDetails=true"
        when (val registeredDeviceDetails =
            deviceDetailsService.getRegisterDeviceDetails(url)) {
            is Result2.Success<RegisterDeviceDetails> -> {
                registeredDeviceDetails.data?.let { deviceDetails ->
                    SharedPreferenceUtility.setRegisteredDeviceList(application, deviceDetails.devices)
                    SharedPreferenceUtility.setDeviceLimit(application, deviceDetails.limit ?: 0)
                    if (launchDeviceManagementUI)
                        launchDeviceManagement()
                    else
                        events.postValue(ViewEvent.DEVICE_DETAILS_LOADED)
                }
            }
            is Result2.Failure -> {
                events.postValue(ViewEvent.ERROR)
            }
        }
    }

    fun launchDeviceManagement() {
        events.postValue(ViewEvent.LAUNCH_DEVICE_MANAGEMENT)
    }

    /**
     * Runs on viewModelScope's default dispatcher. A null cache leaves deviceList unchanged, so
     * observers keep the previous list.
     */
    fun loadDeviceEntityList() {
        viewModelScope.launch {
            val registeredDeviceList = SharedPreferenceUtility.getRegisteredDeviceList(context)
            if (registeredDeviceList != null) {
                deviceList.postValue(registeredDeviceList)
            }
        }
    }

    /**
     * The userId parameter shadows the cached property, so the path uses the caller's id. Success
     * also records a session event with the analytics tracker. A thrown exception is only logged,
     * so the UI gets no event in that case.
     */
    fun postAccountActionOnThreatLevelTwo(userId: String, deviceId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val deviceRegisterService =
                    ServiceFactory.get(application).service(DeviceDetailsApi::class.java)
                val url = AppConfig.getApiBaseUrl() + "dm/accountaction/users/" + userId + "/devices/" + deviceId +
                        "?isNativeMobile=true"
                val registerResponse = deviceRegisterService.postAccountActionOnThreatLevelTwo(url)
                when (registerResponse) {
                    is Result2.Success<*> -> {
                        AppLogger.info("Threat level two warning data Posted Successfully")
                        AnalyticsTracker.trackSessionEvent()
                        events.postValue(ViewEvent.SUCCESS_POST_ACCOUNT_ACTION_ON_THREAT_LEVEL_TWO)
                    }
                    is Result2.Failure -> {
                        AppLogger.info("Threat level two warning data Posted  Failed%s", registerResponse.data)
                        events.postValue(ViewEvent.ERROR_ON_POST_WARNING_DATA_LEVEL_TWO)
                    }
                }
            } catch (exception: Exception) {
                AppLogger.tag("DeviceManagement").error(exception)
            }
        }
    }

    /**
     * Sends the current moment, formatted with the pattern below, as ServerUpdateTime. Only a
     * Result2 failure posts an event; success and thrown exceptions are only logged.
     */
    fun postUserWarningDisplayData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val deviceRegisterService =
                    ServiceFactory.get(application).service(DeviceDetailsApi::class.java)
                val url = AppConfig.getApiBaseUrl() + "dm/accountwarningdisplayed"
                // A Calendar's time zone does not change its Date, so the zone printed by the
                // pattern's Z comes from the formatter built by createDateFormat.
                val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val simpleDateFormat = createDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                val currentTime = simpleDateFormat.format(cal.time)
                val params = ServerUpdateTime(currentTime)
                val registerResponse = deviceRegisterService.postThreatLevelWarningData(url, params)
                when (registerResponse) {
                    is Result2.Success<*> -> {
                        AppLogger.info("Threat level warning data Posted Successfully")
                    }
                    is Result2.Failure -> {
                        AppLogger.info("warning data Posted  Failed%s", registerResponse.data)
                        events.postValue(ViewEvent.ERROR_ON_POST_WARNING_DATA_LEVEL_ONE)
                    }
                }
            } catch (exception: Exception) {
                AppLogger.tag("DeviceManagement").error(exception)
            }

        }
    }

    /**
     * Sends this device's id and the id to disconnect to dm/swap. Success posts no event and only
     * removes the disconnected device from the cache, which also sets the register state to true.
     */
    fun swapDevice(disconnectDeviceId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val deviceRegisterService =
                    ServiceFactory.get(application).service(DeviceDetailsApi::class.java)
                val url = AppConfig.getApiBaseUrl() + "dm/swap"
                val registerDevice = SwapDevices(getAndroidId(context), disconnectDeviceId)
                when (val registerResponse = deviceRegisterService.registerDevices(url, registerDevice)) {
                    is Result2.Success<*> -> {
                        AppLogger.info("Device Id Swapped Successfully")
                        removeDeviceById(disconnectDeviceId)
                    }
                    is Result2.Failure -> {
                        AppLogger.info("Device Id Swapped Failed" + registerResponse.data)
                        // Status 403 maps to the swap-limit event and 400 to the different-type
                        // event; any other code, e.g. 500, posts the generic swap error.
                        val errorEvent = when (registerResponse.code) {
                            403 -> {
                                ViewEvent.DEVICE_SWAP_LIMIT_REACHED
                            }
                            400 -> {
                                ViewEvent.DEVICE_SWAP_DIFFERENT_TYPE_ERROR
                            }
                            else -> {
                                ViewEvent.DEVICE_SWAPPED_ERROR
                            }
                        }
                        events.postValue(errorEvent)
                    }
                }
            } catch (exception: Exception) {
                AppLogger.tag("swapDevice").error(exception)
                events.postValue(ViewEvent.DEVICE_SWAPPED_ERROR)
            }

        }
    }

    /**
     * A null password returns false without posting anything. An invalid one posts
     * ERROR_ON_PASSWORD_VALIDATION and returns false. A valid one returns true and posts
     * PASSWORD_VALID_SUCCESS only outside the save-button flow, where the caller acts on the
     * return value.
     */
    fun validatePassword(password: String?, fromSaveBtnFlow: Boolean = false): Boolean {
        var isValidPassword = false
        password?.let {
            if (!(password.isValidPassword())) {
                val errorEvent = ViewEvent.ERROR_ON_PASSWORD_VALIDATION
                events.postValue(errorEvent)
            } else {
                isValidPassword = true
                if (!fromSaveBtnFlow) {
                    // password valid success event
                    events.postValue(ViewEvent.PASSWORD_VALID_SUCCESS)
                }
            }
        }
        return isValidPassword
    }

    fun checkPasswordMatch(password: String?, confirmPassword: String?) {
        // The infix or evaluates both null-or-empty checks. Checks run in order: a missing value
        // or a mismatch gives ERROR_PASSWORD_MATCH, e.g. "abc" against "abd". Only equal values
        // are tested for validity.
        val viewEvent: ViewEvent = if (password.isNullOrEmpty() or confirmPassword.isNullOrEmpty()) {
            ViewEvent.ERROR_PASSWORD_MATCH
        } else {
            if (password != confirmPassword)
                ViewEvent.ERROR_PASSWORD_MATCH
            else {
                // password is non-null here because of the first check, so the safe call can never
                // return null.
                if (!(password?.isValidPassword() == true)) {
                    ViewEvent.ERROR_ON_PASSWORD_VALIDATION
                } else
                    ViewEvent.PASSWORD_MATCH_SUCCESS
            }
        }
        events.postValue(viewEvent)
    }
}
