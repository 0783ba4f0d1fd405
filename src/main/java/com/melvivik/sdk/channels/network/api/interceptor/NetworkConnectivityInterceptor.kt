/*
 * Fails each request fast with DeviceOfflineException when the device has no usable network,
 * checking connectivity on every call before the request goes further. The context is held weakly,
 * so once it has been collected every request is treated as offline.
 */
package com.melvivik.sdk.channels.network.api.interceptor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.melvivik.sdk.channels.base.errors.DeviceOfflineException
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Interceptor which throws network connectivity error if there is no active network connection
 */
internal class NetworkConnectivityInterceptor(private val context: WeakReference<Context>) :
    Interceptor {

    private val isConnected: Boolean
        get() {
            val connectivityManager =
                context.get()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    ?: return false
            // Only an active network with Wi-Fi, cellular, Ethernet or Bluetooth transport counts
            // as connected; any other transport, or a null network or capabilities, falls through
            // to false.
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
    override fun intercept(chain: Interceptor.Chain): Response =
        if (isConnected) {
            // The request is rebuilt as an identical copy before it proceeds.
            chain.proceed(chain.request().newBuilder().build())
        } else {
            throw DeviceOfflineException("No internet connection:${chain.request().url.host}")
        }

}
