/*
 * Runs the QR login screen: it shows an instruction fragment on creation, then a scanner fragment
 * once initScanner is called, and turns a scanned URL into a login result for the calling screen.
 * A scan goes through a network check, then handleDeepLink, which stores launch data on
 * ETextApplication.customLaunchData and gets a refresh token in one of two ways: straight from the
 * auth_key parameter, or from the server using the uuid parameter. A token ends in
 * finishWithResult, which returns RESULT_OK with extras and closes the screen. Server failures
 * clear the stored launch data and show a dialog that closes the screen.
 */
package com.dratetia.aqua.barcodescanner.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.repo.QrCodeApi
import com.dratetia.aqua.deeplink.model.AppLaunchType
import com.dratetia.aqua.deeplink.model.CustomAppLaunchData
import app.auth.util.isNetworkAvailable
import com.dratetia.aqua.utils.isNotNullOrBlank
import com.dratetia.aqua.utils.showAlertDialog
import com.dratetia.aqua.utils.showSimpleAlert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import auth.refresh.TokenRefreshListener
import logging.AppLogger
import app.config.AppConfig
import app.network4.Result2
import app.network4.ServiceFactory

class QrCodeActivity : AppCompatActivity() {


     /**
      * Stays null until initScanner runs, and is set back to null after camera permission is
      * denied, so every later scanSheet?. call does nothing until a new scanner is created.
      */
     private var scanSheet: QrCodeScannerFragment? = null
    private var progressHelper: QrCodeInstructionFragment? = null
    private fun initProgressHelper() {
        progressHelper = QrCodeInstructionFragment.createAndShow(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code)
        initProgressHelper()

    }

     /**
      * Must run before requestCameraPermission for the granted path to set anything up, since both
      * permission paths reach the scanner only through scanSheet.
      */
     fun initScanner() {
        scanSheet = QrCodeScannerFragment.createAndShow(supportFragmentManager)
    }

    private fun finishActivity() {
        finish()
    }


    /**
     * Asks the server for a refresh token for the scanned uuid. Only a non-blank token reaches the
     * listener; every other outcome shows a dialog whose OK and cancel both close this screen.
     */
    private fun fetchRefreshToken(
        webUid: String,
        onFetchRefreshTokenListener: TokenRefreshListener
    ) {
        val qrCodeApi = ServiceFactory.get(application).service(QrCodeApi::class.java)
        // For example, uuid "abc" gives marinApiBaseUrl + "qr/refreshToken/abc".
        val url = AppConfig.marinApiBaseUrl + "qr/refreshToken/${webUid}"
        // Runs off the main thread in lifecycleScope, so the request is cancelled if the activity
        // is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            when (val response =
                qrCodeApi.getQrCodeRefreshToken(url)) {
                is Result2.Success -> {
                    AppLogger.debug("QR code validation Success")
                    val refreshToken = response.data?.refreshToken
                    if (refreshToken.isNotNullOrBlank()) {
                        onFetchRefreshTokenListener.onTokenRefresh(refreshToken)
                    } else {
                        // Clears the launch data stored by handleDeepLink, so no deep link target
                        // stays stored after a login that produced no token.
                        ETextApplication.customLaunchData = null
                        // Dialogs must be shown on the main thread, and this code runs on an IO
                        // thread, so the dialog is posted to the main looper.
                        Handler(
                            Looper.getMainLooper()
                        ).post { showRefreshErrorDialog(this@QrCodeActivity) }
                    }
                }

                is Result2.Failure -> {
                    AppLogger.debug("QR code validation Failed")
                    ETextApplication.customLaunchData = null
                    // A 403 whose body contains the signature/TTL text shows the expired message,
                    // and any other 403 shows the generic error. A 404 shows the incorrect-code
                    // message, and every other code shows the generic error.
                    val errorMessage = when (response.code) {
                        403 -> {
                            // If data is null, the safe call yields null, which is not equal to
                            // true, so the generic message is used.
                            if (response.data?.contains("Invalid Signature or TTL exceeded") == true) {
                                getString(R.string.qr_error_expired)
                            } else {
                                getString(R.string.error_something_went_wrong)
                            }
                        }

                        404 -> {
                            getString(R.string.qr_error_incorrect)
                        }

                        else -> {
                            getString(R.string.error_something_went_wrong)
                        }
                    }
                    Handler(
                        Looper.getMainLooper()
                    ).post { showMessageDialog(this@QrCodeActivity, errorMessage) }
                }
            }
        }
    }

    fun onExit() {
        finishActivity()
    }


    fun showInvalidDialog() {
        showAlertDialog {
            this.apply {
                setTitle(getString(R.string.account_unknown))
                setMessage(getString(R.string.qr_error_not_refreshed))
                setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
            }
        }
    }

    fun onQrCodeScanned(data: String) {
        // The query part carries the auth key, so it is kept out of the log
        AppLogger.info("Scanned URL = ${data.substringBefore('?')}")
        // When there is no network, the scan is dropped and only the simple alert is shown.
        if (this.isNetworkAvailable()) {
            handleDeepLink(data)
        } else {
            showSimpleAlert()
        }
    }


    private fun handleDeepLink(
        data: String,
    ) {
        val deepLinkUri: Uri = data.toUri()
        // uuid and auth_key are the two sources of a token, and is_ghost_account is passed through
        // unchanged to the result.
        val webUid: String? = deepLinkUri.getQueryParameter("uuid")
        val isGhostAccount: String? = deepLinkUri.getQueryParameter("is_ghost_account")
        val deepLinkType: String? = deepLinkUri.getQueryParameter("deep_link_value")
        val refreshToken: String? = deepLinkUri.getQueryParameter("auth_key")

        // The scan is rejected here only when both uuid and auth_key fail the check. Either one on
        // its own is enough to continue.
        if (!webUid.isNotNullOrBlank() && !refreshToken.isNotNullOrBlank()) {
            scanSheet?.dismiss()
            showInvalidDialog()
            return
        }
        val uri = data.toUri()

        // Each deep_link_value reads its own query keys. For example, "ereader" with books=12
        // gives bookId "12". Any other value, including a missing one, gives a bare auth-home
        // launch with no ids.
        val customLaunchData = when (deepLinkType) {
            "channels" -> {
                CustomAppLaunchData(
                    appLaunchType = AppLaunchType.APPSFLYER_CHANNELS,
                    channelId = uri.getQueryParameter("deep_link_sub1"),
                    channelPath = uri.getQueryParameter("deep_link_sub1"),
                    locationInApp = uri.getQueryParameter("location_in_app")
                )
            }

            "ereader" -> {
                CustomAppLaunchData(
                    appLaunchType = AppLaunchType.APPSFLYER_E_READER,
                    bookId = uri.getQueryParameter("books"),
                    courseId = uri.getQueryParameter("courses"),
                    productId = uri.getQueryParameter("products"),
                    pageId = uri.getQueryParameter("pages"),
                )
            }

            "auth_home" -> {
                CustomAppLaunchData(
                    appLaunchType = AppLaunchType.APPSFLYER_AUTH_HOME,
                    courseType = uri.getQueryParameter("course_type"),
                    channelId = uri.getQueryParameter("channel_id"),
                    bookId = uri.getQueryParameter("book_id"),
                    courseId = uri.getQueryParameter("course_id"),
                    bmc = uri.getQueryParameter("bmc"),
                    productId = uri.getQueryParameter("product_id")
                )
            }

            else -> {
                CustomAppLaunchData(appLaunchType = AppLaunchType.APPSFLYER_AUTH_HOME)
            }
        }
        // Stored application-wide before the token is known. The Failure path and the blank-token
        // path in fetchRefreshToken clear it again.
        ETextApplication.customLaunchData = customLaunchData

        // When both are present, uuid wins and the server is asked for a token. auth_key is used
        // directly only when uuid is missing.
        when {
            webUid.isNotNullOrBlank() -> {
                // The !! relies on the branch condition above having already checked webUid.
                fetchRefreshToken(webUid!!, object : TokenRefreshListener {
                    override fun onTokenRefresh(refreshToken: String?) {
                        finishWithResult(refreshToken, isGhostAccount)
                    }
                })
            }

            refreshToken.isNotNullOrBlank() -> {
                finishWithResult(refreshToken, isGhostAccount)
            }

            else -> {
                scanSheet?.dismiss()
                showInvalidDialog()
            }
        }
    }

    /**
     * Sets the paywall flag and broadcasts the finish action before returning the token. The
     * extras keys "refresh_token" and "is_ghost_account" are what the caller reads from the result
     * intent.
     */
    private fun finishWithResult(
        refreshToken: String?,
        isGhostAccount: String?,
    ) {
        (application as ETextApplication).setPaywallFlag(true)
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("com.example.auth.finish_authentication_status"))
        val bundle = Intent().apply {
            putExtra("refresh_token", refreshToken)
            putExtra("is_ghost_account", isGhostAccount)
        }
        // RESULT_OK is set even when is_ghost_account is null, because putExtra stores the null
        // value.
        setResult(RESULT_OK, bundle)
        finishActivity()
    }


    fun onScanFailed(errorMsg: String?) {
        AppLogger.error("QR Code scan Failed")
    }

    private fun hasCameraPermission(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED

      /**
       * With permission already granted, the scanner is set up at once. Otherwise the system
       * prompt is shown and onRequestPermissionsResult finishes the work.
       */
      fun requestCameraPermission() {
        when {
            hasCameraPermission(this) -> {
                // Initialize the scanner if permission is already granted
                scanSheet?.setupScanner()
            }
            else -> {
                // Request permission if not granted
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    REQUEST_CAMERA_PERMISSION
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code sent from requestCameraPermission is handled. Results for other
        // codes are passed to super only.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // grantResults can be empty when the permission prompt is interrupted, so that case
            // counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                scanSheet?.setupScanner()
                AppLogger.info("Camera permission granted")
            } else {
                // On denial the scanner is dismissed and released, and the activity stays open
                // behind the rationale dialog.
                scanSheet?.dismiss()
                scanSheet = null
                // Permission denied
                AppLogger.info("Camera permission rejected")
                // Dialog explicitly for this case
                val activity = this@QrCodeActivity
                Handler(Looper.getMainLooper()).post {
                    showPermissionRationale(activity)
                }
            }
        }
    }

    /**
     * Used when the server reports success but returns no usable token. OK and cancel both close
     * the activity.
     */
    private fun showRefreshErrorDialog(qrCodeActivity: QrCodeActivity) {
        qrCodeActivity.showAlertDialog {
            this.apply {
                setMessage(qrCodeActivity.getString(R.string.error_something_went_wrong))
                setPositiveButton(qrCodeActivity.getString(R.string.ok)) { _, _ ->
                    qrCodeActivity.finishActivity()
                }
                setOnCancelListener {
                    qrCodeActivity.finishActivity()
                }
            }
        }
    }

    /**
     * Shows the message chosen from the failure code. Both OK and cancel close the activity, so
     * the user must scan again from a new screen.
     */
    private fun showMessageDialog(qrCodeActivity: QrCodeActivity, message: String) {
        qrCodeActivity.showAlertDialog {
            this.apply {
                setMessage(message)
                setPositiveButton(qrCodeActivity.getString(R.string.ok)) { _, _ ->
                    qrCodeActivity.finishActivity()
                }
                setOnCancelListener {
                    qrCodeActivity.finishActivity()
                }
            }
        }
    }

    /**
     * Only dismisses itself. It does not ask for permission again or close the activity.
     */
    private fun showPermissionRationale(activity: QrCodeActivity) {
        activity.showAlertDialog {
            this.apply {
                setTitle(activity.getString(R.string.permission_required))
                setMessage(activity.getString(R.string.permission_camera_ask_again_message))
                setCancelable(true)
                setPositiveButton(activity.getString(R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                }
            }
        }
    }

    companion object {
        /**
         * Used as the permission request code so that onRequestPermissionsResult can pick out the
         * camera request.
         */
        public const val REQUEST_CAMERA_PERMISSION = 4166
    }



}
