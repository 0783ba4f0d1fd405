/*
 * Logs a "product_subscription" event describing one bookshelf entry, along with the caller's
 * subscription and book status strings, the platform code and the current profile's identity id.
 * Timestamps are added to the same bundle just before logging. Any exception is caught and only
 * debug-logged.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.instance
import app.firebase.events.AnalyticsTracker.platformCode
import app.firebase.events.AnalyticsTracker.authManager
import android.os.Bundle
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import logging.AppLogger

// Reports the subscription and book status of a title
internal fun FirebaseEventTracker.sendProductSubscriptionEvent(item: BookShelfEntity, subscriptionStatus: String, bookStatus: String) {
    try {
        val bundle = Bundle()
        bundle.putString("app_name", "eText 2.0")
        bundle.putString("product_title", item.title)
        bundle.putString("product_id", item.bookId)
        bundle.putString("book_type", item.contentType)
        // If authManager or its current profile is null, account_id is stored with a null value.
        bundle.putString("account_id", authManager?.getCurrentProfile()?.identityId)
        bundle.putString("course_id", item.courseId)
        bundle.putString("product_model", item.courseType)
        // A missing business model code becomes "NA", and a missing role becomes "Learner" two
        // lines below.
        bundle.putString("business_model_code", item.businessModelCode ?: "NA")
        bundle.putString("product_platform_code", platformCode)
        bundle.putString("unload_cause_by_code", item.role ?: "Learner")
        bundle.putString("subscription_status", subscriptionStatus)
        bundle.putString("book_status", bookStatus)

        instance.addTimestampsOf(bundle)
        instance.logEvent("product_subscription", bundle)
    } catch (e: Exception) {
        AppLogger.tag("FET#ProductSubscription").d(e)
    }
}
