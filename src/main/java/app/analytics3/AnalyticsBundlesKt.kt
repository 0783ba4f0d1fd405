/*
 * Builds analytics event Bundles for the Create Account and Login screens, each holding a screen
 * name, an event name and a device-info string under event_parameter. Every builder calls
 * buildDeviceInfo, which fills a scratch Bundle with device, app and environment values and
 * flattens it into one comma-separated key=value string. The string is rebuilt on each call, so
 * every event carries its own UTC timestamp taken at build time.
 */
package app.analytics3

import android.content.Context
import android.os.Build
import android.os.Bundle
import app.auth.util.formatDateTime
import app.auth.util.getAndroidId
import app.auth.util.getDeviceLocaleCode
import app.auth.util.getTimeZoneOffsetHours
import app.auth.util.isTablet
import app.environment.EnvironmentSettings
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Analytics Bundle builder functions.
 */

fun createAccountButtonTapBundle(context: Context): Bundle = Bundle().apply {
    putString("screen_name", "Create Account")
    putString("event_name", "createaccountbuttontap")
    // event_parameter is one flat string, not a nested Bundle, so a reader must split it on ", "
    // and then on "=" to get single values.
    putString("event_parameter", buildDeviceInfo(context))
}

fun createAccountPageBundle(context: Context): Bundle = Bundle().apply {
    putString("screen_name", "Create Account")
    putString("event_name", "createaccountpage")
    putString("event_parameter", buildDeviceInfo(context))
}

/**
 * The Bundle here is only a key/value holder; the let block turns it into text such as
 * "app_id=..., device_type=Phone", in the order of the Bundle's key set, which need not match the
 * put order.
 */
fun buildDeviceInfo(context: Context): String = Bundle().apply {
    // The package name and tablet check use the application context, while getAndroidId receives
    // the context exactly as the caller passed it.
    val applicationContext: Context = context.applicationContext
    putString("person_device_id", getAndroidId(context))
    putString("app_id", applicationContext.packageName)
    // The build number is the fixed text "1" whatever app version is installed.
    putString("app_build_number", "1")
    putString("device_type", if (isTablet(applicationContext)) "Tablet" else "Phone")
    putString("device_brand_name", Build.BRAND)
    putString("user_timezone_offset", getTimeZoneOffsetHours())
    putString("operating_system_code", "Android")
    putString("mobile_model", Build.MODEL)
    // Reads the environment value at call time, so events follow any change to EnvironmentSettings
    // made before the call.
    putString("environment_code", EnvironmentSettings.currentEnvironment.value)
    // Takes the current instant from a calendar set to UTC; formatDateTime decides the output
    // layout.
    putString("transaction_dt", Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.formatDateTime())
    // The device locale code is uppercased using the default locale's casing rules.
    putString("app_language_code", getDeviceLocaleCode().uppercase(Locale.getDefault()))
}.let { bundle ->
    bundle.keySet().joinToString(", ") { "$it=${bundle.get(it)}" }
}

// Login screen bundles
fun googleSignInClickBundle(context: Context): Bundle = Bundle().apply {
    putString("screen_name", "Login")
    putString("event_name", "googlesinginclick")
    putString("event_parameter", buildDeviceInfo(context))
}

fun loginFailureBundle(context: Context): Bundle = Bundle().apply {
    putString("screen_name", "Login")
    putString("event_name", "loginfailure")
    putString("event_parameter", buildDeviceInfo(context))
}

fun loginPageBundle(context: Context): Bundle = Bundle().apply {
    putString("screen_name", "Login")
    putString("event_name", "loginpage")
    putString("event_parameter", buildDeviceInfo(context))
}

fun loginSuccessBundle(context: Context): Bundle = Bundle().apply {
    putString("screen_name", "Login")
    putString("event_name", "loginsuccess")
    putString("event_parameter", buildDeviceInfo(context))
}

fun createAccountLinkBundle(context: Context): Bundle = Bundle().apply {
    putString("screen_name", "Login")
    putString("event_name", "createaccountlink")
    putString("event_parameter", buildDeviceInfo(context))
}

fun signInHelpLinkBundle(context: Context): Bundle = Bundle().apply {
    putString("screen_name", "Login")
    putString("event_name", "signinhelplink")
    putString("event_parameter", buildDeviceInfo(context))
}
