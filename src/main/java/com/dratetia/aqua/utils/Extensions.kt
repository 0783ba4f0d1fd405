/*
 * Collects top-level helpers and extensions used across the app: view visibility and click
 * throttling, dialog setup, date parsing and formatting, JSON lookups of course data, device and
 * network probing, hashing and encoding, and session teardown. The functions keep no fields of
 * their own; the only mutable value is the timestamp captured in each listener that
 * setSafeClickListener installs. A few of them call one another. logoutUser always ends in
 * clearSession, formatDateString makes each attempt through formatDateOrNull, and both ISO
 * formatters get their formatter from createDateFormat. findPopularCourse reads fields through
 * optStringOrNull, hashedFileName builds on md5Hex, and getDeviceInfo uses the no-argument
 * isTablet.
 */
package com.dratetia.aqua.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.firebase.events.AnalyticsTracker
import app.auth.config.AuthenticationHelper
import app.network4.NetworkState3 as NetworkState
import com.melvivik.vegareader.sync.SyncConfig
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.settings.model.PreferenceEntity
import content.card.ContentCardInfo
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import logging.AppLogger
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import java.security.MessageDigest

/**
 * GONE removes the view from layout, while makeInvisible below hides it but keeps its space.
 */
fun View.hideView()
{
    this.visibility = View.GONE
}
fun View.makeInvisible()
{
    this.visibility = View.INVISIBLE
}
/**
 * Tears down local login state: it resets sync, removes the current account, then clears the
 * logged-in user on the app object.
 */
fun clearSession(context: Context) {
    SyncConfig.resetSync(context)
    AuthenticationHelper.removeAccount(context, AuthenticationHelper.getCurrentAccount(), true)
    // Only an Activity whose application is ETextApplication, or an ETextApplication passed
    // directly, gets setLoggedInUser(null); any other Context, such as a Service, skips that step.
    when (context) {
        is Activity -> {
            val appContext = context.application
            if (appContext is ETextApplication) {
                appContext.setLoggedInUser(null)
            }
        }
        is Application -> {
            if (context is ETextApplication) {
                context.setLoggedInUser(null)
            }
        }
    }
}

fun Context.hasArcDeviceManagement(): Boolean {
    return packageManager.hasSystemFeature("org.chromium.arc.device_management")
}

val Context.isNetworkConnected: Boolean
    get() {
        // Any value other than the exact string "DISCONNECTED", null included, counts as
        // connected.
        return "DISCONNECTED" != AnalyticsTracker.loadNetworkType(this)
    }

// Large and extra-large screen layouts count as tablets
fun isTablet():Boolean {
   return (Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK ==
            Configuration.SCREENLAYOUT_SIZE_XLARGE)||
           (Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK ==
                   Configuration.SCREENLAYOUT_SIZE_LARGE)
}

fun isTablet(context: Context):Boolean {
    // Masks out only the size bits of screenLayout, so LARGE or XLARGE gives true and SMALL,
    // NORMAL or undefined gives false; unlike the no-argument form, this reads the given context's
    // configuration.
    return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK ==
            Configuration.SCREENLAYOUT_SIZE_XLARGE)||
            (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK ==
                    Configuration.SCREENLAYOUT_SIZE_LARGE)
}

fun isTablet(resources: Resources):Boolean {
    return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK ==
            Configuration.SCREENLAYOUT_SIZE_XLARGE)||
            (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK ==
                    Configuration.SCREENLAYOUT_SIZE_LARGE)
}

fun String?.isNotNullOrBlank(): Boolean {
    // isBlank already covers the empty case, so null, "" and "   " give false and " a " gives
    // true.
    return !this.isNullOrEmpty() && !this.isBlank()
}

/** The same check in call form (the study cards call it so). */
@JvmName("isNotNullOrBlankValue")
fun isNotNullOrBlank(value: String?): Boolean = value.isNotNullOrBlank()

// Extension Function for validating password
fun CharSequence.isValidPassword(): Boolean {
    // The pattern requires at least one digit, one uppercase letter, no whitespace and four or
    // more characters. The length check then raises the minimum to 8: "Abc1" fails, "Abcdefg1"
    // passes and "abcdefg1" fails for lack of an uppercase letter.
    val PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z])(?=\\S+$).{4,}$"
    val pattern = Pattern.compile(PASSWORD_PATTERN)
    val matcher = pattern.matcher(this)
    return matcher.matches() && this.length >= 8
}

fun MotionLayout.snapTransition() {
    // The duration is set to zero before the transition starts, so the layout jumps straight to
    // its end state without animating.
    setTransitionDuration(0)
    transitionToEnd()
}



fun LinearLayout?.attachFragmentIfMissing(
    containerId: Int,
    fragment: Fragment,
    childFragmentManager: FragmentManager
) {
    if (this == null) return

    val context = this.context ?: return
    // findViewById searches this layout's tree, so a second call with the same id adds neither
    // another container nor another fragment.
    if (findViewById<View>(containerId) == null) {
        val container = FragmentContainerView(context).apply {
            id = containerId
        }
        addView(container)
        // commit() schedules the transaction rather than running it at once, so the fragment is
        // not attached when this function returns.
        childFragmentManager.beginTransaction()
            .add(containerId, fragment)
            .commit()
    }
}

suspend fun logoutUser(app: Context) {
    SyncConfig.resetSync(app)
try {
        val responseStatus: Int = AuthenticationHelper.logout(app)

        // Only 200 and 204 count as success; any other status is tracked as a failed logout with a
        // fixed description.
        if (responseStatus == 200 || responseStatus == 204) {
            AnalyticsTracker.trackLogout("Logout Success", null)
        } else {

            AnalyticsTracker.trackLogout(
                "Logout Failed",
                ErrorInfo(
                    errorCode =  null,
                    errorDescription =   "Logout Failed",
                    errorLog =   "logout request failed"
                )
            )
        }
    } catch (e: java.lang.Exception) {
        AppLogger.tag("LogoutFailed").logError(e)
        AnalyticsTracker.trackLogout(
            "Logout Failed", ErrorInfo(
                errorCode =  null,
                errorDescription =   "Logout Failed",
                errorLog =   e.message
            )
        )
    } finally {
        // Runs after success, failure status or exception alike, so the local session is always
        // cleared whatever the server answered.
        clearSession(app)
    }
}

fun Context.openUrlInBrowser(url: String) {
    val uri: Uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // When no app can handle the URI the call does nothing, with no error or feedback.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

// Format the input date as MMM dd yyyy; returns "" for a blank date
 fun formatDateString(currentDate: String?, inputDatePattern: String): String {
    // A non-null date reaches the !! calls below only after this check.
    if (!currentDate.isNotNullOrBlank()) return ""
    val outputDateFormat =  SimpleDateFormat("MMM dd yyyy", Locale.getDefault() )

    // Try formatting using the provided input pattern
    formatDateOrNull(currentDate!!, inputDatePattern, outputDateFormat)?.let { return it }

    // Fallback: try formatting using "yyyy-MM-dd"
    formatDateOrNull(currentDate!!, "yyyy-MM-dd", outputDateFormat)?.let { return it }

    // Return original if both formatting attempts fail
    return currentDate
}

private fun formatDateOrNull(
    currentDate: String,
    inputDatePattern: String,
    outputDateFormat: SimpleDateFormat
): String? {
    return try {
        // A new parser is built on each call. An invalid pattern string throws
        // IllegalArgumentException from this constructor, which the ParseException handler below
        // does not catch.
        val inputParser = SimpleDateFormat(inputDatePattern, Locale.getDefault())
        val date = inputParser.parse(currentDate)
        date?.let { outputDateFormat.format(it) }
    } catch (e: ParseException) {
        e.printStackTrace()
        null
    }
}


inline fun Bundle.putStringIfNotBlank(key: String, value: String?) {
    // Stores the value only when it is non-null, non-empty and non-blank; otherwise any value
    // already under the key stays as it was.
    if (!TextUtils.isEmpty(value) && value != null && value.isNotBlank()) {
        this.putString(key, value)
    }
}

fun View.setSafeClickListener(listener: View.OnClickListener, blockInMillis:Long = 500) {
    // Each call captures its own lastClickTime, so every view and listener pair is throttled
    // separately.
    var lastClickTime = 0L
    setOnClickListener {
        // Dropped clicks do not move the timestamp. With the default 500 ms, clicks at 10000,
        // 10300 and 10600 ms run the listener at 10000 and 10600 only.
        if (SystemClock.elapsedRealtime() - lastClickTime < blockInMillis) return@setOnClickListener
        lastClickTime = SystemClock.elapsedRealtime()
        listener.onClick(this)
    }
}


    fun DialogFragment.setDialogWidthPercent(percentage: Int) {

        // Uses the system-wide display metrics, not the dialog's window. On a 1080-pixel-wide
        // screen, 80 percent gives a width of 864 pixels.
        val displayMetrics = Resources.getSystem().displayMetrics

        val rect = Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        val widthFraction: Float = (percentage.toFloat() / 100)
        val width: Float = rect.width() * widthFraction

        // If the dialog or its window is null, nothing is changed; the height always wraps its
        // content.
        this.dialog?.window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }




fun View.showView() {
    this.visibility = View.VISIBLE
}


fun Context.showSimpleAlert() {
    // Uses showAlertDialog's defaults, so back presses and taps outside do not dismiss it; only
    // the positive button does.
    showAlertDialog {
        setTitle(getString(R.string.even_follow_increment_new))
        setMessage(getString(R.string.final_message))
        setPositiveButton(com.zaltero.sdk.R.string.ok) { _, _ ->
            AppLogger.logMessage("alert positive button clicked")
        }
    }
}


fun setViewsVisibility(views: Array<View>, visible: Boolean) {
    views.forEach {
        // False gives GONE, not INVISIBLE, so hidden views give up their space.
        it.visibility = if (visible) View.VISIBLE else View.GONE


    }
}

fun Context.showAlertDialog(
    cancelable : Boolean = false,
    cancelableTouchOutside: Boolean = false,
    setupAlertDialog: AlertDialog.Builder.() -> Any
) {
    val builder = AlertDialog.Builder(this)
    // The caller's block configures the builder before create(); its return value is ignored.
    setupAlertDialog(builder)
    builder.create().apply {
        // The cancel flags are applied to the created dialog before show(), so they override
        // anything the block set on the builder.
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelableTouchOutside)
        show()
    }
}


fun Date.startOfDay(): Calendar {
    // Calendar.getInstance uses the default time zone and locale, so midnight is local midnight,
    // and the Calendar itself is returned rather than a Date.
    return Calendar.getInstance().apply {
        time = this@startOfDay
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}

fun String.joinNonEmpty(separator: String, other: String): String =
    if (this.isNotBlank()) "$this$separator$other" else other


fun ArrayList<String>.containsIgnoreCase(s: String, ignoreCase: Boolean): Boolean {
    // With ignoreCase false this is plain equality; the scan stops at the first match.
    for (item in this) if (item.equals(s, ignoreCase)) return true
    return false
}

fun getOrCreateDirectory(destination: String, dirName: String): File {
    // A non-empty dirName is appended after a separator, so "/base" with "img" gives "/base/img";
    // an empty dirName uses destination itself.
    val directoryPath = if (!"".equals(dirName, ignoreCase = true)) {
        File.separator + dirName
    } else {
        dirName
    }
    val directory = File(destination + directoryPath)
    if (!directory.exists()) {
        // The result of mkdirs is not checked, so the returned File may not exist if creation
        // failed.
        directory.mkdirs()
    }
    return directory
}


fun parseDateToMillis(dateString: String?, dateFormat: String? = null): Long {
    val inputDateFormat : SimpleDateFormat
    if(dateFormat.isNullOrEmpty()) {
        // The 'Z' is a quoted literal, so the text is read in the device's default time zone
        // rather than as UTC.
        inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" , Locale.getDefault())
    }
    else
    {
        inputDateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
    }
    // A null dateString gives 0, while text that does not match the pattern throws ParseException
    // to the caller.
    val date = dateString?.let { inputDateFormat.parse(it)}
    return date?.time ?: 0

}


fun showViews(vararg views: View) {
    views.forEach{ it.visibility = View.VISIBLE }
}

fun hideViews(vararg views: View) {
    views.forEach{ it.visibility = View.GONE }
}

fun getNetworkType(context: Context, preferenceEntity: PreferenceEntity?) : NetworkState
{
    val connManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkCapabilities = connManager.getNetworkCapabilities(connManager.activeNetwork)
    // When there is no active network, the capabilities are null and the result falls through to
    // the cellular branch.
    if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
        return NetworkState.WIFI
    } else  {
        // A null preference counts as cellular enabled, while a downloadOverCellular of false or
        // null disables it.
        return if (preferenceEntity != null && preferenceEntity.downloadOverCellular != true)
            NetworkState.CELLULAR_DISABLED
        else
            NetworkState.CELLULAR_ENABLED
    }
}

fun String.base64Encode() : String {
    val data = this.toByteArray()
    // toByteArray encodes as UTF-8, and Base64.DEFAULT wraps long output and ends it with a
    // newline.
    val base64 = Base64.encodeToString(data, Base64.DEFAULT)
    return base64
}

fun Date.toUtcIsoString(): String {
    return createDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
        // A UTC time zone with the US locale makes the literal 'Z' match the value printed.
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(this)
}

fun Date.toIsoString():String {
    // Formats in the default time zone with no zone suffix.
    return createDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(this)
}

fun findPopularCourse(jsonObject: JSONObject, channelId: String,channelMappingType:String?): ContentCardInfo? {
    // A missing "popularCourses" key gives null, though an element that is not an object still
    // throws from getJSONObject.
    val popularCoursesArray: JSONArray? = if (jsonObject.has("popularCourses"))
        jsonObject.getJSONArray("popularCourses") else null

    popularCoursesArray?.let {
        for (index in 0 until it.length()) {
            val courseObj = it.getJSONObject(index)
            val courseId = courseObj.optStringOrNull("courseId")
            // The first entry whose courseId matches wins; an entry without a courseId gives null
            // and never matches the non-null channelId.
            if (courseId == channelId) {
                val title = courseObj.optStringOrNull("title")
                val thumbnail = courseObj.optStringOrNull("thumbnail")
                val instructorName = courseObj.optStringOrNull("tutor_name")
                val instructorImage = courseObj.optStringOrNull("tutor_image")
                val videoCount = courseObj.optStringOrNull("videos")
                val questionCount = courseObj.optStringOrNull("questions")

                return ContentCardInfo(
                    title,
                    thumbnail,
                    instructorName,
                    instructorImage,
                    videoCount,
                    questionCount,
                    null,
                    null,
                    channelMappingType
                )
            }
        }
    }
    return null
}



fun findCourseTitleAndThumbnail(jsonObject: JSONObject, channelId: String): Pair<String?, String?> {
    // Unlike findPopularCourse, a missing array or a missing courseId, title or thumbnail throws
    // JSONException instead of giving null.
    val popularCourses: JSONArray = jsonObject.getJSONArray("popularCourses")
    for (i in 0 until popularCourses.length()) {
        val course = popularCourses.getJSONObject(i)
        if (course.getString("courseId") == channelId) {
            val title:String? = course.getString("title")
            val thumbnail: String? = course.getString("thumbnail")
            return Pair(title, thumbnail)
        }
    }
    return Pair(null, null)
}



@SuppressLint("HardwareIds")
fun getAndroidId(context: Context) : String {
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}


fun getDeviceInfo(): String {
    // Gives "release|FG or BG|device|Tablet or Phone". FG needs the process lifecycle to be
    // RESUMED, so a state that is only STARTED reports BG.
    return "${Build.VERSION.RELEASE}|" +
            "${if(ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.RESUMED) "FG" else "BG"}|" +
            "${Build.DEVICE}|${if(isTablet()) "Tablet" else "Phone"}"
}

fun hashedFileName(url:String): String {
    // The result is the 32-character hex digest followed by the extension, so a url ending in
    // "/a.pdf" maps to the digest plus ".pdf".
    val hashedFileName = md5Hex(url)
    // The suffix is the file's extension, from the last '.' after the last '/' in the url; with no such '.', there is no suffix.
    val lastSegment = url.substringAfterLast('/')
    val ext = if (lastSegment.contains('.')) lastSegment.substring(lastSegment.lastIndexOf('.')) else ""
     return "$hashedFileName$ext"
}

fun md5Hex(password: String): String {
    val sb = StringBuffer()
    try {
        val md5 = MessageDigest.getInstance("MD5")
        md5.update(password.toByteArray())
        val list: ByteArray = md5.digest()
        // The %02x format prints each byte as two lowercase hex digits, treating negative bytes as
        // unsigned, so -1 becomes "ff".
        for (b in list) sb.append(String.format("%02x", b))
    } catch (e: Exception) {
        // If hashing fails, whatever was appended so far is returned, which is an empty string
        // when getInstance throws.
        AppLogger.logException(e)
    }
    return sb.toString()
}

fun Context.getOrientationName(): String {
    val orientation = resources.configuration.orientation
    // Every value other than portrait, undefined included, reports "landscape".
    return if (orientation == Configuration.ORIENTATION_PORTRAIT) "portrait"
    else "landscape"
}

/**
 * The fixed US locale keeps digits and month names the same whatever the device language.
 */
fun createDateFormat(pattern: String): SimpleDateFormat =  SimpleDateFormat(pattern, Locale.US)

fun JSONObject.optStringOrNull(key: String): String? = try {
    // getString turns a non-string value into text, so a number like 12 comes back as "12".
    if (has(key)) getString(key) else null
} catch (e: JSONException) {
    e.printStackTrace()
    null
}

fun Context.getLocalizedString(@StringRes stringRes: Int, locale: Locale, vararg formatArgs: Any): String {
    // The configuration is copied first, so the context's own resources keep their locale.
    val config = Configuration(resources.configuration).apply {
        setLocale(locale)
    }
    val localizedContext = createConfigurationContext(config)
    return localizedContext.resources.getString(stringRes, *formatArgs)
}

// The offset is taken near the epoch, so daylight saving time is not applied
fun getTimezoneOffsetHours(): String {
    val offsetMillis = TimeZone.getDefault().getOffset(15L)
    // An offset of +5:30 is 19800000 ms and gives "5.5"; UTC gives "0.0".
    val offsetHours = offsetMillis / 1000 / 60.0 / 60
    return offsetHours.toString()
}


fun getInitials(firstName: String?, lastName: String?): String? {
    // Null is returned only when both names are null or empty.
    if (firstName.isNullOrEmpty() && lastName.isNullOrEmpty()) return null

    val firstInitial = firstName?.firstOrNull() ?: ' '
    // A missing name becomes a space, so firstName "x" with lastName null gives "X ".
    val lastInitial = lastName?.firstOrNull() ?: ' '

    return String.format("%c%c", firstInitial, lastInitial).uppercase(Locale.getDefault())
}
