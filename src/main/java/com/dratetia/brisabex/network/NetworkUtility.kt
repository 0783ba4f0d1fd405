package com.dratetia.brisabex.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The tutor's connectivity check before it asks the server (history, chat). */
object NetworkUtility {
    /** Whether the active network reaches the internet; null when the device has no connectivity service. */
    fun isInternetConnected(context: Context): Boolean? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
