package com.melvivik.sdk.channels.network.api.interceptor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.melvivik.sdk.channels.base.errors.DeviceOfflineException
import m40.d0_2
import m40.w_2
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Interceptor which throws network connectivity error if there is no active network connection
 */
internal class NetworkConnectivityInterceptor(private val context: WeakReference<Context>) :
    w_2 {

    /**
     * Only Wi-Fi, cellular, Ethernet and Bluetooth transports count; no active network, no
     * capabilities, or any other transport means offline.
     */
    private val isConnected: Boolean
        get() {
            val connectivityManager =
                context.get()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.activeNetwork?.let { network ->
                connectivityManager.getNetworkCapabilities(network)?.let { networkCapabilities ->
                    return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                }
            }
            return false
        }

    @Throws(IOException::class)
    override fun intercept(chain: w_2.a_2): d0_2 =
        if (isConnected) {
            chain.a(chain.request().i().b())
        } else {
            // Fails before any network attempt, and the message carries a value taken from the
            // request URL.
            throw DeviceOfflineException("No internet connection:${chain.request().k().d()}")
        }

}
