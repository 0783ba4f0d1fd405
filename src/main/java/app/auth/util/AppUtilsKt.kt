/*
 * Helpers for building locale-specific privacy policy and EULA URLs from a base URL containing the
 * marker "Acme", validating passwords, usernames, names and emails with regular expressions,
 * handling digits and phone numbers, reading cookies, clearing WebView data, checking the network,
 * tinting drawables and creating a progress dialog. None of the functions keep state of their own.
 * The only calls between them are getLocalizedPrivacyUrl to appendPrivacyPath, getLocalizedEulaUrl
 * to buildEulaUrl, isValidEmail to matchesEmailPattern and formatDateTime to createDateFormat.
 * Locale-dependent functions read Locale.getDefault() on every call, so results follow the device
 * setting at that moment.
 */
package app.auth.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Window
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView

import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.dratetia.auth.createaccount.model.LanguageCountryCodes
import com.dratetia.etext.R

import app.auth.binding.AuthProgressDialogBinding

import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

fun getLocalizedPrivacyUrl(url: String): String {
    val currentDeviceLocale = Locale.getDefault().toString()
    logDebug("Language", currentDeviceLocale)
    // The match is on the full Locale.toString() form, so simplified Chinese must equal
    // "zh_CN_#Hans" exactly. Any locale not listed, such as "en_IN" or a bare "fr", falls back to
    // the en_GB/Other/EU entry.
    val lang = when (currentDeviceLocale) {
        "ar_EG" -> LanguageCountryCodes("ar", "MENA", "MENA")
        "de_DE" -> LanguageCountryCodes("de", "DE", "EU")
        "en_AU" -> LanguageCountryCodes("en_AU", "AU", "EU")
        "en_CA" -> LanguageCountryCodes("en_CA", "CA", "NA")
        "en_GB" -> LanguageCountryCodes("en_GB", "GB", "EU")
        "en_US" -> LanguageCountryCodes("en_US", "US", "NA")
        "es_ES" -> LanguageCountryCodes("es", "ES", "EU")
        "es_MX" -> LanguageCountryCodes("es_MX", "MX", "LA")
        "fr_FR" -> LanguageCountryCodes("fr_FR", "FR", "EU")
        "in_ID" -> LanguageCountryCodes("id", "ID", "APAC")
        "it_IT" -> LanguageCountryCodes("it", "IT", "EU")
        "ja_JP" -> LanguageCountryCodes("ja", "JP", "APAC")
        "ko_KR" -> LanguageCountryCodes("ko", "KR", "APAC")
        "nl_NL" -> LanguageCountryCodes("nl", "NL", "EU")
        "pl_PL" -> LanguageCountryCodes("pl", "PL", "EU")
        "pt_BR" -> LanguageCountryCodes("pt_BR", "BR", "LA")
        "tr_TR" -> LanguageCountryCodes("tr", "TR", "EU")
        "zh_CN_#Hans" -> LanguageCountryCodes("zh_CN", "CN", "APAC")
        else -> LanguageCountryCodes("en_GB", "Other", "EU")
    }
    logDebug("LangDetails", lang.toString())
    return appendPrivacyPath(url, lang)
}

private fun appendPrivacyPath(url: String, lang: LanguageCountryCodes): String {
    // Everything from the first "Acme" onward is replaced by
    // region/AcmePrivacyPolicy_<language>.html with cc and lang query parameters. A URL without
    // the marker comes back unchanged.
    val indexOfPearson = url.indexOf("Acme")
    if (indexOfPearson == -1) return url
    val updatedURL = url.substring(0, indexOfPearson)
    val path = lang.region + "/" +
            "AcmePrivacyPolicy_" +
            lang.language + ".html?cc=" +
            lang.countryCode + "&lang=" + lang.language
    logDebug("PrivacyPolicyEndPoint", "$updatedURL$path")
    return "$updatedURL$path"
}

inline fun Context?.isNetworkAvailable(): Boolean {
    // A null receiver returns false. Only the active network is consulted, and the test is only
    // that it declares internet capability, not that a connection has been verified.
    var hasNetwork = false
    if (this != null) {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities: NetworkCapabilities? =
            manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
        if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            hasNetwork = true
    }
    return hasNetwork
}

fun isValidPassword(password: String): Boolean {
    // The anchors make find require the whole input to be ASCII letters, digits, space, dot, @,
    // hyphen or underscore. Because of *, an empty password passes, while "pass!" fails on the
    // exclamation mark.
    val validationRegex = "^[a-zA-Z0-9 .@\\-\\_]*$"
    val matcher = validationRegex.toRegex().find(password)
    return matcher != null
}

fun isValidUsername(userName: String): Boolean {
    // Letters and digits from any script plus . _ $ @ , + - are allowed. The + demands at least
    // one character, so an empty username fails while "José_1" passes.
    val validationRegex = "^[\\p{L}\\p{N}._\$@,+-]+$"
    val matcher = validationRegex.toRegex().find(userName)
    return matcher != null
}

fun isValidName(name: String): Boolean {
    // Accepts one or more letters, whitespace characters, hyphens or apostrophes; any digit, or
    // empty input, makes it fail.
    val matcher = "^[\\p{L}\\s\\-']+$".toRegex().find(name)
    return matcher != null
}

// Requires exactly one "@" before checking the address pattern
fun String.isValidEmail(): Boolean {
    return if (length - replace("@", "").length == 1) matchesEmailPattern() else false
}

inline fun String.matchesEmailPattern(): Boolean {
    val pattern = Pattern.compile(
        "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
        Pattern.CASE_INSENSITIVE
    )
    return pattern.matcher(this).matches()
}

inline fun String.containsLetter(): Boolean {
    // \p{L} already covers a-z and A-Z. The result is true if a letter from any script appears
    // anywhere in the string.
    val REGEX ="[a-zA-Z\\p{L}]"
    return REGEX.toRegex().find(this) != null
}

inline fun String.containsLetterOrDigit(): Boolean {
    // True if at least one letter or digit from any script appears anywhere, so "+-()" returns
    // false.
    val REGEX ="[a-zA-Z\\p{N}\\p{L}]"
    return REGEX.toRegex().find(this) != null
}

fun md5Hash(password: String): String {
    val buffer: StringBuffer = StringBuffer()
    try {
        val messageDigest = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes as UTF-8 by default.
        messageDigest.update(password.toByteArray())
        val hashValue = messageDigest.digest()
        // Each digest byte becomes two lowercase hex digits, so -1 prints as "ff" and the 16-byte
        // digest yields 32 characters. If getInstance throws, the catch leaves the buffer empty
        // and "" is returned.
        for (byte in hashValue) buffer.append((String.format("%02x", (byte.toInt() and 0xff).toByte())))
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return buffer.toString()
}

inline fun getTimeZoneOffsetHours(): String {
    val tz = TimeZone.getDefault()
    // Milliseconds are converted to fractional hours, so an offset of 19,800,000 ms gives "5.5"
    // and zero gives "0.0".
    val offset = (tz.getOffset(15L) / 1000 / 60.0 / 60).toString()
    return offset
}

inline fun String.extractDigits(): String {
    val numbers = StringBuilder()
    // Character.isDigit also accepts digits from other scripts, such as Arabic-Indic digits, so
    // the result is not limited to 0-9.
    for (char in this) if (Character.isDigit(char)) numbers.append(char)
    return numbers.toString()
}

/** How many digits the text holds, e.g. 3 for "+1 (2". */
fun countDigits(text: String): Int = text.count { Character.isDigit(it) }

inline fun Date.formatDateTime(): String {
    // A new formatter is built on each call. It uses the default time zone and writes no zone or
    // offset suffix, so the text is local wall-clock time.
    val f = createDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    return f.format(this)
}

/**
 * Locale.US keeps digits in ASCII whatever the device language is.
 */
fun createDateFormat(pattern: String) = SimpleDateFormat(pattern, Locale.US)

internal fun clearWebViewData(webView: WebView) {
    // Storage and cookies are cleared first, and flush persists the cookie removal.
    // clearCache(true) also deletes disk cache files, and the final javascript load blanks the
    // page currently shown.
    WebStorage.getInstance().deleteAllData()
    CookieManager.getInstance().removeAllCookies(null)
    CookieManager.getInstance().flush()
    webView.clearCache(true)
    webView.clearFormData()
    webView.clearHistory()
    webView.clearSslPreferences()
    webView.loadUrl("javascript:document.open();document.close();")
}

internal fun toConsoleRole(context: Context, roleName: String): String {
    return when {
        // Role names are compared with localized string resources, so the caller must pass the
        // text as displayed in the current language. Any other value yields an empty string.
        roleName == context.getString(R.string.auth_role_student) -> "console_student"
        roleName == context.getString(R.string.auth_role_instructor) -> "self_identified_instructor"
        else -> ""
    }
}

fun tintDrawable(drawable: Drawable, @ColorInt color: Int): Drawable {
    var wrappedDrawable: Drawable
    // A VectorDrawable is tinted directly. Other drawables are tinted through a DrawableCompat
    // wrapper, which is unwrapped before it is returned.
    if (drawable is VectorDrawable) {
        drawable.setTintList(ColorStateList.valueOf(color))
        wrappedDrawable = drawable
    } else {
        wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrappedDrawable, color)
        wrappedDrawable = DrawableCompat.unwrap(wrappedDrawable)
    }
    return wrappedDrawable
}

internal fun Context.createLoadingDialog(message: String): Dialog {
    val progressDialog = Dialog(this)
    // requestFeature has to run before setContentView, or Android throws. The dialog is returned
    // unshown and is not cancelable, so the caller must dismiss it.
    progressDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
    val authProgressDialogBinding = AuthProgressDialogBinding.inflate(LayoutInflater.from(this))
    authProgressDialogBinding.authTvMsg.text = message
    progressDialog.setContentView(authProgressDialogBinding.root)
    progressDialog.setCancelable(false)
    return progressDialog
}

fun InputStream.readStream(): String? {
    return try {
        // The buffer is sized from available() and decoded as UTF-8, Kotlin's default. An
        // IOException returns null instead of propagating.
        val buffer = ByteArray(available())
        read(buffer, 0, buffer.size)
        String(buffer)
    } catch (e: IOException) {
        null
    }
}

internal fun hasCookie(url: String):Boolean{
    val cookieManager = CookieManager.getInstance()
    val cookie = cookieManager.getCookie(url)
    // TextUtils.isEmpty treats a null cookie string as empty, so a URL with no cookies returns
    // false.
    return !TextUtils.isEmpty(cookie)
}

/**
 * Gives the same count as countDigits, by collecting the digit characters and measuring their
 * length.
 */
internal inline fun String.digitCount(): Int {
    val stringBuilder = StringBuilder()
    for (char in this) if (Character.isDigit(char)) stringBuilder.append(char)
    return stringBuilder.toString().length
}

inline fun String.getLocalizedEulaUrl(): String {
    // Only the language part of the locale is used. "in" is the legacy Java code for Indonesian
    // and is mapped to "id"; Spanish always maps to "es_LA".
    val currentDeviceLocale: String = Locale.getDefault().language
    val deviceLocale: String = currentDeviceLocale.let {
        val lang = when (it) {
            "en" -> "en"
            "ja" -> "ja"
            "zh" -> "zh_CN"
            "nl" -> "nl"
            "ar" -> "ar"
            "ko" -> "ko"
            "in" -> "id"
            "tr" -> "tr"
            "es" -> "es_LA"
            else -> "en"
        }
        lang
    }
    logDebug("AppLanguage", deviceLocale)
    // using default language by us
    return if (deviceLocale != "en") this.buildEulaUrl(deviceLocale) else this
}

fun String.buildEulaUrl(appLanguage: String): String {
    // The result keeps only the text before the first "Acme" and appends AcmeEULA_<language>.html,
    // because newPath ends up equal to eulaConsumer. For example, "base/Acme/docs/EULA.html" with
    // "ja" becomes "base/AcmeEULA_ja.html", dropping everything after the marker.
    val indexOfPearson = this.indexOf("Acme")
    if (indexOfPearson == -1) return this
    val eulaConsumer = "AcmeEULA_$appLanguage.html"
    val updatedURL = this.substring(0, indexOfPearson)
    val lastIndex = this.lastIndexOf('/')
    val oldPath = this.substring(lastIndex + 1)
    val newPath = oldPath.replace(oldPath, eulaConsumer)
    logDebug("FunctionUtils", updatedURL + newPath)
    return "$updatedURL$newPath"
}

fun getDeviceLocaleCode(): String {
    // Covers more languages than getLocalizedEulaUrl and also returns a code for English. That
    // code, "en_US", is also used for unlisted languages such as "sv".
    val currentDeviceLocale: String = Locale.getDefault().language
    val deviceLocale = currentDeviceLocale.let {
        val lang = when (it) {
            "en" -> "en_US"
            "ja" -> "ja"
            "zh" -> "zh_CN"
            "fr" -> "fr_FR"
            "nl" -> "nl"
            "de" -> "de"
            "el" -> "el"
            "it" -> "it"
            "ar" -> "ar"
            "ko" -> "ko"
            "pt" -> "pt_BR"
            "in" -> "id"
            "tr" -> "tr"
            "pl" -> "pl"
            "ru" -> "ru"
            "es" -> "es"
            else -> "en_US"
        }
        lang
    }
    return deviceLocale
}

internal fun Context.canSendEmail(): Boolean {
    val emailIntent = Intent(Intent.ACTION_SEND)
    emailIntent.type = "message/rfc822"
    // Asks the package manager for activities that handle a send intent with the message/rfc822
    // MIME type. The result is true when at least one is found.
    val activities = packageManager.queryIntentActivities(emailIntent, 0)
    return activities.size != 0
}

internal fun getCookieValue(siteURL: String, cookieName: String): String {
    // Takes the first ";"-separated entry that contains cookieName and returns what follows its
    // first "=". For "a=1; sid=xyz" and "sid", the entry " sid=xyz" gives "xyz"; with no matching
    // entry, the result is "".
    val cookies = CookieManager.getInstance().getCookie(siteURL)
    var matchingCookie: String?
    var cookieValue = ""
    matchingCookie = cookies.split(";").toTypedArray().firstOrNull { cookie ->
            cookie.contains(cookieName)
        }
    if (matchingCookie != null) cookieValue = matchingCookie.split("=").toTypedArray()[1]
    if (!TextUtils.isEmpty(cookieValue)) {
        logDebug("Cookie", cookieName)
    }
    return cookieValue
}

internal fun String?.stripPhoneCode(countryCode: String, phoneCode: String): String {
    var number: String? = null
    // The number is parsed with countryCode as the default region and formatted in international
    // form, then every occurrence of phoneCode is removed. With phoneCode "+1", a "+1 ..." result
    // keeps its leading space. If parsing fails, the original string is returned.
    val phoneUtil = PhoneNumberUtil.getInstance()
    try {
        val phoneNumber = phoneUtil.parse(this, countryCode)
        number = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        logDebug("MobileNumber  ", "phone number" + number)
    } catch (e: NumberParseException) {
        e.printStackTrace()
    }

    return number?.replace(phoneCode, "") ?: this!!
}
