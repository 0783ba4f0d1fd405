/*
 * Sends custom events, with or without properties, and string user attributes to the Braze SDK.
 * Each call fetches the Braze instance from the given context. An attribute is only set when a
 * current user exists; otherwise the call does nothing.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties

/**
 * Analytics handler for the Braze platform.
 */

object BrazeAnalytics {
    fun logEvent(context: Context, eventName: String) {
        val briz = Braze.getInstance(context)
        briz.logCustomEvent(eventName)
    }

    fun logEventWithProperties(context: Context, eventName: String, brazeProperties: BrazeProperties) {
        val briz = Braze.getInstance(context)
        briz.logCustomEvent(eventName, brazeProperties)
    }

    fun setUserAttribute(context: Context, key: String, value: String) {
        val briz = Braze.getInstance(context)
        val curUser = briz.currentUser
        curUser?.setCustomAttribute(key, value)
    }

    fun setUserAttributes(context: Context, bundle: Bundle) {
        val keys = bundle.keySet()
        // Only String values are sent: getString gives null for a missing or non-string value, so
        // that key is skipped.
        keys.forEach { key ->
            bundle.getString(key)?.let { value ->
                val briz = Braze.getInstance(context)
                val curUser = briz.currentUser
                curUser?.setCustomAttribute(key, value)
            }
        }
    }
}
