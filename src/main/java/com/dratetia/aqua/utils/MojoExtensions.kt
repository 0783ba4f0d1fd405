/*
 * Collects Context, View and ImageView extensions for several jobs: the signed-in user's
 * subscription and profile data, keyboard visibility, screen orientation and Glide image loading.
 * Most subscription and profile helpers first get the current identity from AuthenticationHelper.
 * When there is one, they query the SubscriptionRepository2 or UserProfileRepository held by the
 * ETextApplication instance. Without one, they fall back to false, an empty list, an empty string
 * or null. Keyboard visibility comes from a pre-draw callback flow mapped to the IME inset state.
 * Image loads go through buildRequest, which attaches a listener only when a callback is given.
 */
package com.dratetia.aqua.utils

import android.os.Build
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.account.SubscriptionRepository2
import app.account.UserProfileRepository
import app.auth.config.AuthenticationHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.auth.model.UserSubscriptionEntity
import java.util.Locale
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Reads the root window insets. These are null before the view is attached, which makes the result
 * false.
 */
fun View.isImeVisible(): Boolean {
    val inputInsets = ViewCompat.getRootWindowInsets(this)
    return inputInsets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
}

/**
 * Compares only the language code of the default locale, so en_US and en_GB both count as English.
 */
fun isEnglishLocale(): Boolean{
    val defaultLocale = Locale.getDefault().language
    if (defaultLocale.equals(Locale.ENGLISH.language)){
        return true
    }else{
        return false
    }
}

/**
 * Asks the store for the status of one subscription id and compares it with the string form of
 * STANDARD.
 */
fun Context.isStandardSubscription(subscriptionId: String): Boolean{
    val status = getSubscriptionStore().getSubscriptionStatus(subscriptionId)
    if (status == SubscriptionStatus.STANDARD.toString()){
        return true
    }else{
        return false
    }
}

/**
 * True when any plan id of the signed-in identity equals the STANDARD status string. With no
 * identity the list is empty and the result is false.
 */
fun Context.isStandardPlan(): Boolean{
    val tags = getPlans()
    if (tags.contains(SubscriptionStatus.STANDARD.toString())){
        return true
    }else{
        return false
    }
}

/**
 * The expired, paused and cancelled checks all read the list from getStatuses and differ only in
 * the tag they search for.
 */
fun Context.hasExpiredSubscription(): Boolean{
    val tags = getStatuses()
    if (tags.contains(SubscriptionStatus.EXPIRED.toString())){
        return true
    }else{
        return false
    }
}

fun Context.hasPausedSubscription(): Boolean{
    val tags = getStatuses()
    if (tags.contains(SubscriptionStatus.PAUSED.toString())){
        return true
    }else{
        return false
    }
}

fun Context.hasCancelledSubscription(): Boolean{
    val tags = getStatuses()
    if (tags.contains(SubscriptionStatus.CANCELLED.toString())){
        return true
    }else{
        return false
    }
}

/**
 * Looks for the ACTIVE tag in the list from getActiveStatuses, which is empty when nobody is
 * signed in.
 */
fun Context.hasActiveSubscription(): Boolean{
    val tags = getActiveStatuses()
    if (tags.contains(SubscriptionStatus.ACTIVE.toString())){
        return true
    }else{
        return false
    }
}

/**
 * Process-wide value that starts false. setKeyboardShown stores it and getKeyboardShown returns
 * it; the keyboard flows below do not write it.
 */
private var keyboardShown: Boolean = false

/**
 * Maps each pre-draw pass to the current IME visibility and drops repeats, so collectors see only
 * changes. For example, false on the first frame, true when the keyboard opens, then false when it
 * closes.
 */
fun View.keyboardVisibilityChanges(): Flow<Boolean> {
    return onPreDrawFlow()
        .map { isImeVisible() }
        .distinctUntilChanged()
}
/**
 * The listener is registered when collection starts and is removed in awaitClose once the
 * collector's scope ends.
 */
fun View.onPreDrawFlow(): Flow<Unit> {
    return callbackFlow {
        val listener = ViewTreeObserver.OnPreDrawListener {
            trySendBlocking(Unit)
            // Returning true lets the pending draw go ahead instead of cancelling it.
            true
        }
        viewTreeObserver.addOnPreDrawListener(listener)
        awaitClose {
            // viewTreeObserver is read again here rather than captured at registration.
            viewTreeObserver.removeOnPreDrawListener(listener)
        }
    }
}
fun getKeyboardShown(): Boolean {
    return keyboardShown
}

fun setKeyboardShown(shown: Boolean) {
    keyboardShown = shown
}

/**
 * True only when an identity is signed in and the store's hasNoActive answer for it is true. A
 * null answer is treated as false.
 */
fun Context.isOfferAvailable(): Boolean{
    val availableOffer: Boolean? = run {
        val usedEmail = AuthenticationHelper.getUserIdentityId()
        if (usedEmail != null) {
            getSubscriptionStore()
                .hasNoActive(usedEmail)
        } else {
            false
        }
    }
    return if (availableOffer != null && availableOffer){
        true
    }else{
        false
    }
}

/**
 * Same shape as isOfferAvailable, but true when the store's hasActive answer is true for the
 * signed-in identity.
 */
fun Context.hasAutoRenew(): Boolean{
    val offerSubscriptions: Boolean? = run {
        val usedEmail = AuthenticationHelper.getUserIdentityId()
        if (usedEmail != null) {
            getSubscriptionStore()
                .hasActive(usedEmail)
        } else {
            false
        }
    }
    return if (offerSubscriptions != null && offerSubscriptions){
        true
    }else{
        false
    }
}

/**
 * Unlike the checks above, this passes the profile store's answer through unchanged, null
 * included. With no identity it returns false, not null.
 */
fun Context.getTrialFlag(): Boolean?{
    val eligibility: Boolean? = run {
        val usedEmail = AuthenticationHelper.getUserIdentityId()
        if (usedEmail != null) {
            getUserProfileStore()
                .getProfileFlag(usedEmail)
        } else {
            false
        }
    }
    return eligibility
}

/**
 * Devices that isTablet accepts follow the user's rotation preference; all others are locked to
 * portrait.
 */
fun Activity.applyOrientation() {
    val isTablet = isTablet(this)
    requestedOrientation = if (!isTablet) {
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    } else {
        ActivityInfo.SCREEN_ORIENTATION_USER
    }
}

/**
 * Same load as loadImageInternal but with no error callback. A placeholder of -1 means none.
 */
fun ImageView.loadImage(url: String, placeHolderRes: Int = -1, radius: Int = 0, requestHeaders: Map<String, String>? = null, onSuccess: (() -> Unit)? = null){
    loadImageInternal(url, placeHolderRes, radius, requestHeaders, onSuccess, onError = null)
}

fun ImageView.loadImageInternal(url: String, placeHolderRes: Int = -1, radius: Int = 0, requestHeaders: Map<String, String>? = null, onSuccess: (() -> Unit)? = null, onError: ((Throwable?) -> Unit)? = null){
    // An empty url never reaches Glide: the placeholder, if any, is shown directly and no callback
    // runs.
    if (url.isEmpty()){
        if (placeHolderRes != -1){
            this.setImageResource(placeHolderRes)
        }
        return
    }

    // Headers need a GlideUrl, so a plain String is loaded only when the map is null or empty. For
    // example, a map with one entry becomes GlideUrl(url, headers with that entry).
    val loadUrl:Any = if (requestHeaders.isNullOrEmpty()){
        url
    }else{
        val headers = LazyHeaders.Builder() //creating headers for glide request.
        for (entry in requestHeaders.entries) {
            headers.addHeader(entry.key, entry.value)
        }
        GlideUrl(url, headers.build())
    }

    // Caches both source and transformed images on disk, and scales the image to fit inside the
    // view without cropping.
    val requestBuilder: RequestBuilder<Drawable> = buildRequest(context, loadUrl, onSuccess, onError)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .apply(RequestOptions().centerInside())
    if (placeHolderRes != -1){
        requestBuilder.placeholder(placeHolderRes)
    }

    // Starts the load into this view; Glide cancels any earlier request it holds for the same
    // view.
    requestBuilder.into(this)
}

/**
 * Uses the same empty-url and placeholder handling as loadImageInternal, but crops to a circle and
 * takes no headers or callbacks.
 */
fun ImageView.loadCircleImage(url: String, placeHolderRes: Int){

    if (url.isEmpty()){
        if (placeHolderRes != -1){
            this.setImageResource(placeHolderRes)
        }
        return
    }

    // Using the application context ties the request to the application lifecycle rather than an
    // activity's, so stopping the activity does not pause or clear it.
    val requestBuilder = Glide.with(context.applicationContext)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .apply(RequestOptions().circleCrop())
    if (placeHolderRes != -1){
        requestBuilder.placeholder(placeHolderRes)
    }
    requestBuilder.into(this)

}

/**
 * Integer division truncates. For example, 1,572,864 bytes gives "1 MB", while 900,000 bytes is
 * under one MB and gives "878 KB".
 */
fun formatSize(input: Long): String {
    val mb = input / 1024 / 1024

    return if (mb >= 1) {
        "$mb MB"
    } else {
        "${input / 1024} KB"
    }
}


/**
 * Starts a Glide load from the application context; loadImageInternal passes source as either a
 * String or a GlideUrl.
 */
fun <T> buildRequest(
    context: Context,
    source: T, // can be String url or GlideUrl
    onSuccess: (() -> Unit)? = null,
    onError: ((Throwable?) -> Unit)? = null
): RequestBuilder<Drawable> {

    val requestBuilder = Glide.with(context.applicationContext)
        .load(source)

    // A listener is attached only when there is at least one callback to call.
    if (onSuccess != null || onError != null) {
        requestBuilder.listener(object : RequestListener<Drawable> {

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onSuccess?.invoke()
                // Returning false lets Glide go on to set the drawable on the target itself.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                onError?.invoke(e)
                // Returning false lets Glide show its error or placeholder drawable as usual. The
                // exception passed on may be null.
                return false
            }
        })
    }

    return requestBuilder
}

/**
 * Gathers the pending ids for the signed-in identity into a new list. No identity, or a null
 * answer from the store, gives an empty list.
 */
fun Context.getStatuses(): List<String> {
    val ids = arrayListOf<String>()
    AuthenticationHelper.getUserIdentityId()?.let {
        getSubscriptionStore().getPendingIds(it)?.let { pendingIds ->
            ids.addAll(pendingIds)
        }
    }
    return ids
}

/**
 * Copies the store's getExpiredIds list for the signed-in identity; the list is empty when nobody
 * is signed in.
 */
fun Context.getActiveStatuses(): List<String> {
    val ids = arrayListOf<String>()
    AuthenticationHelper.getUserIdentityId()?.let {
        ids.addAll(getSubscriptionStore().getExpiredIds(it))
    }
    return ids
}

/**
 * True only when a user is signed in and the profile store has a profile for that identity.
 */
fun Context.hasEntitlement(): Boolean{
    val usedEmail = AuthenticationHelper.getUserIdentityId()
    return if (usedEmail != null){
        getUserProfileStore().hasProfile(usedEmail)
    }else {
        false
    }
}

/**
 * Asks the subscription store whether the signed-in identity has unresolved ids; false when nobody
 * is signed in.
 */
fun Context.hasSubscriptionAccess(): Boolean{

    val usedEmail = AuthenticationHelper.getUserIdentityId()
    return if (usedEmail != null){
        getSubscriptionStore().hasUnresolvedIds(usedEmail)
    }else {
        false
    }

}

/**
 * The receiver must be the Application object itself, or the cast throws ClassCastException. The
 * profile comes from a new UserProfileRepository rather than getUserProfileStore. Renewal ids are
 * joined with "|", so [a, b] gives "a|b", and an empty or missing list gives null.
 */
fun Context.getIdentityEmails(): String?{

    val userProfileRepository = UserProfileRepository(this as Application)
    val userProfileEntity = userProfileRepository.getCurrentProfile()

    val emails = if (userProfileEntity?.identityId != null){
        SubscriptionRepository2(this)
            .getRenewalIds(userProfileEntity.identityId)
    }else{
        null
    }
    return if (emails.isNullOrEmpty()){
        null
    }else{
        emails.joinToString("|")
    }
}

/**
 * Same lookup and joining as getIdentityEmails, using getAllIds instead.
 */
fun Context.getIdentityTags(): String? {
    val userProfileRepository = UserProfileRepository(this as Application)
    val userProfileEntity = userProfileRepository.getCurrentProfile()
    val tags = if (userProfileEntity?.identityId != null){
        SubscriptionRepository2(this)
            .getAllIds(userProfileEntity.identityId)
    }else{
        null
    }
    return if (tags.isNullOrEmpty()){
        null
    }else{
        tags.joinToString("|")
    }
}

/**
 * Same lookup and joining again, using getIdsByUser.
 */
fun Context.getIdentityPhones(): String?{
    val userProfileRepository = UserProfileRepository(this as Application)
    val userProfileEntity = userProfileRepository.getCurrentProfile()
    val phones = if (userProfileEntity?.identityId != null){
        SubscriptionRepository2(this)
            .getIdsByUser(userProfileEntity.identityId)
    }else{
        null
    }
    return if (phones.isNullOrEmpty()){
        null
    }else{
        phones.joinToString("|")
    }
}

/**
 * Null becomes "" rather than the string "null" that toString on a null receiver gives.
 */
fun Any?.toStringOrEmpty(): String {
    return this?.toString() ?: ""
}
fun Any?.toStringOrNull(): String? {
    return this?.toString()
}

/**
 * Lists the subscription ids of the signed-in identity, which isStandardPlan searches; empty when
 * nobody is signed in.
 */
fun Context.getPlans(): List<String> {
    val ids = arrayListOf<String>()
    AuthenticationHelper.getUserIdentityId()?.let {
         ids.addAll(getSubscriptionStore().getSubscriptionIds(it))
    }
    return ids
}

/**
 * This getter and the two below return "" when nobody is signed in; otherwise they return whatever
 * the profile store gives, which the return type allows to be null.
 */
fun Context.getStoredValue(): String?{
    val usedEmail = AuthenticationHelper.getUserIdentityId()
    return if (usedEmail != null){
        getUserProfileStore().getProfileField(usedEmail)
    }else {
        ""
    }
}

fun Context.getCachedToken(): String?{
    val usedEmail = AuthenticationHelper.getUserIdentityId()
    return if (usedEmail != null){
        getUserProfileStore().getCachedValue(usedEmail)
    }else {
        ""
    }
}

fun Context.getCachedRefreshToken(): String?{
    val usedEmail = AuthenticationHelper.getUserIdentityId()
    return if (usedEmail != null){
        getUserProfileStore().getStoredValue(usedEmail)
    }else {
        ""
    }
}

/**
 * Unlike the list getters above, this gives null rather than an empty list when nobody is signed
 * in.
 */
fun Context.getSubscriptions(): List<UserSubscriptionEntity>? {
    return AuthenticationHelper.getUserIdentityId()?.let {
        getSubscriptionStore().getSubscriptions(it)
    }
}

/**
 * This order lookup and the two below take a subscription id directly and never consult the
 * signed-in identity.
 */
fun Context.getIdentityOrderTag(subscriptionId: String): String?{
    return getSubscriptionStore().getSubscriptionToken(subscriptionId)
}

/**
 * A null tier becomes "".
 */
fun Context.getIdentityOrderName(subscriptionId: String): String{
    return getSubscriptionStore().getSubscriptionTier(subscriptionId) ?: ""
}

/**
 * A null id gives "" without a store call.
 */
fun Context.getIdentityOrderStatus(subscriptionId: String?): String{
    return if (subscriptionId != null){
        getSubscriptionStore().getSubscriptionState(subscriptionId)
    }else{
        ""
    }
}

/**
 * Builds the label from userId's plan tags in a fixed order: BASIC, then STANDARD, then STUDY. For
 * example, BASIC with STUDY gives "Single-Channel", STANDARD alone gives "Multi", and no matching
 * tag gives "".
 */
fun Context.getUserPlanLabel(userId: String): String{
    val subscriptionPlans = getSubscriptionStore().getSubscriptionIds(userId)

    // Single (Basic Plan Tag)
    var label = if (subscriptionPlans.contains("BASIC")){
        "Single"
    }else{
        ""
    }

    // Multi (For Standard Plan Tag)
    if (subscriptionPlans.contains("STANDARD")){
        label = appendWithSeparator(label, "-", "Multi")
    }

    // Channel (For Study Plan Tag)
    return if (subscriptionPlans.contains("STUDY")){
        appendWithSeparator(label, "-", "Channel")
    }else{
        label
    }
}

/**
 * Joins part to text with the separator; an empty text gives part alone.
 */
private fun appendWithSeparator(text: String, separator: String, part: String): String {
    return if (text.isEmpty()) part else text + separator + part
}

/**
 * Casts applicationContext to ETextApplication and returns its sessionManager. An application of
 * any other class makes the cast throw ClassCastException.
 */
fun Context.getUserProfileStore(): UserProfileRepository {
    return (applicationContext as ETextApplication).sessionManager
}

/**
 * Returns the application's trackingManager under the same cast rule.
 */
fun Context.getSubscriptionStore(): SubscriptionRepository2 {
    return (applicationContext as ETextApplication).trackingManager
}

/**
 * True when this is the Plus (Mojo) app itself, by its package name.
 */
fun Context.isMojoApp(): Boolean {
    return packageName == "com.melvivik.plus"
}

/**
 * The device as error reports name it: maker, model and Android version.
 */
val deviceInfo: String
    get() = "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}"
