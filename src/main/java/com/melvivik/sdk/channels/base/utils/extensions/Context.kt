/*
 * Context extensions that find the hosting AppCompatActivity and ask the PackageManager whether an
 * intent resolves or a package is installed.
 */
package com.melvivik.sdk.channels.base.utils.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

import androidx.appcompat.app.AppCompatActivity

/**
 * Unwraps ContextWrapper layers recursively until an AppCompatActivity is found, and returns null
 * once the chain reaches a context that is neither.
 */
fun Context.getActivity(): AppCompatActivity? = when (this) {
    is AppCompatActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

@SuppressLint("QueryPermissionsNeeded")
@Suppress("DEPRECATION")
fun Context.isIntentSafe(intent: Intent): Boolean {
    val list: MutableList<ResolveInfo> = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    if (list.isEmpty()) {
        // Falls back to a query without MATCH_DEFAULT_ONLY, so an activity that resolves only
        // without the default category still counts.
        return packageManager.queryIntentActivities(intent, 0).isNotEmpty()
    }
    return true
}

fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        // Only whether the lookup succeeds matters: an unknown package throws
        // NameNotFoundException, which becomes false.
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
