package com.dratetia.aqua.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.StatFs
import java.io.File
import java.util.Calendar

/**
 * Device facts the app reports and checks: network type, free storage, files, the year.
 */
object DeviceUtility {

    /**
     * "WIFI", "CELLULAR", "ETHERNET", "OTHER", or "DISCONNECTED" without an active network.
     */
    fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "DISCONNECTED"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "DISCONNECTED"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "OTHER"
        }
    }

    fun getAvailableStorageBytes(): Long {
        return StatFs(Environment.getDataDirectory().path).availableBytes
    }

    fun getCurrentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    fun isFilePresent(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    fun deleteFile(path: String?): Boolean = !path.isNullOrEmpty() && File(path).delete()

    /**
     * A TOC item without a role is for everyone; otherwise its role must be the book's role
     * (case ignored).
     */
    fun roleMatches(role: String?, bookRoleType: String?): Boolean {
        return role.isNullOrBlank() || role.equals(bookRoleType, ignoreCase = true)
    }

    /**
     * The same address over https; null when it is not an http address.
     */
    fun toHttpsUrl(url: String): String? {
        return if (url.startsWith("http://")) "https://" + url.removePrefix("http://") else null
    }
}
