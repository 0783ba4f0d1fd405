/*
 * Tracks whether an internet-capable Wi-Fi or cellular network is available and relays changes to
 * a ReaderCallback. requestNetwork registers a callback that sets the shared networkAvailable flag
 * and calls onContentLoaded or onRetry. isNetworkAvailable reads that flag, which stays false
 * until the first onAvailable.
 */
package com.melvivik.vegareader.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkRequest

object NetworkMonitor {
    /**
     * Every registered callback writes this one flag, so the latest event from any of them wins.
     */
    private var networkAvailable = false


    fun requestNetwork(context: Context, callback: ReaderCallback) {
        val networkRequest =
            NetworkRequest.Builder()
                .addCapability(NET_CAPABILITY_INTERNET)
                .addTransportType(TRANSPORT_WIFI)
                .addTransportType(TRANSPORT_CELLULAR)
                .build()
        val connectivityManager =
            context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
        connectivityManager.requestNetwork(networkRequest, NetworkStateCallback(callback))
    }

    fun isNetworkAvailable(): Boolean {
        return networkAvailable
    }

    private class NetworkStateCallback(private val callback: ReaderCallback) :
        ConnectivityManager.NetworkCallback() {
        /**
         * Runs on the ConnectivityManager callback thread, not the main thread, so ReaderCallback
         * implementations are invoked off the UI thread.
         */
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            networkAvailable = true
            callback.onContentLoaded()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            networkAvailable = false
            callback.onRetry()
        }
    }
}
