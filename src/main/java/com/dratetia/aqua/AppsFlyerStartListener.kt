package com.dratetia.aqua

import com.appsflyer.attribution.AppsFlyerRequestListener
import logging.AppLogger

/**
 * Class for startListener interface for AppsFlyer SDK.
 *
 * The startListener interface for the startSDK API call, implemented to receive callbacks
 * regarding the server conversion data communication process.
 *
 */
class AppsFlyerStartListener : AppsFlyerRequestListener {

    /**
     * onSuccess callback indicating successful initialization of the AppsFlyer SDK.
     */
    override fun onSuccess() {
        // Passed to AppsFlyerLib.start in ETextApplication. Success and error are only logged
        // here, and nothing is retried.
        AppLogger.info("AppsFlyer SDK initialized")
    }

    /**
     * onError callback indicating a problem while initializing the AppsFlyer SDK.
     *
     * @param errorCode Error code
     * @param errorDesc Description of the error
     */
    override fun onError(errorCode: Int, errorDesc: String) {
        AppLogger.error("Encountered error in initializing AppsFlyer: Error Code=$errorCode, Error Desc=$errorDesc")
    }
}
