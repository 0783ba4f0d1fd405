/*
 * Base activity that registers itself with Apptentive as the activity-info provider while resumed,
 * and offers helpers to resolve a color resource and to check that an account exists and its
 * authentication has completed.
 */
package com.dratetia.aqua

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.ApptentiveActivityInfo
import app.auth.config.AuthenticationHelper

open class BaseActivity : AppCompatActivity(), ApptentiveActivityInfo {

    fun getColorId(color: Int): Int {
        return ContextCompat.getColor(this, color)
    }


    fun isUserLoggedIn(): Boolean {
        return AuthenticationHelper.hasAccount() && AuthenticationHelper.isAuthCompleted()
    }

    override
    fun onResume() {
        super.onResume()
        Apptentive.registerApptentiveActivityInfoCallback(this)
    }

    override
    fun onPause() {
        // Unregistering here pairs with the onResume registration, so Apptentive is only handed
        // this activity between those two callbacks.
        Apptentive.unregisterApptentiveActivityInfoCallback()
        super.onPause()
    }

    override fun getApptentiveActivityInfo(): Activity? {
        return this
    }
}
