/*
 * Logs a "toc_notavailable_mobile" event describing a bookshelf entry whose table of contents is
 * reported as unavailable. The shared instance adds timestamps and account details before sending.
 * Exceptions are caught and debug-logged.
 */
package app.firebase.events

import app.firebase.events.AnalyticsTracker.instance
import app.firebase.events.AnalyticsTracker.platformCode
import android.os.Bundle
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import logging.AppLogger

// Reports that the table of contents of a title is not available
internal fun FirebaseEventTracker.sendTOCFailureEvent(item: BookShelfEntity) {
    try {
        val bundle = Bundle()
        bundle.putString("product_title", item.title)
        // The product id comes from item.code, and both book_type and product_model carry
        // item.courseType.
        bundle.putString("product_id", item.code)
        bundle.putString("book_type", item.courseType)
        bundle.putString("course_id", item.courseId)
        bundle.putString("product_model", item.courseType)
        bundle.putString("business_model_code", item.businessModelCode ?: "NA")
        bundle.putString("product_platform_code", platformCode)
        bundle.putString("unload_cause_by_code", item.role ?: "Learner")

        instance.addTimestampsOf(bundle)
        instance.addAccountInfo(bundle)

        instance.logEvent("toc_notavailable_mobile", bundle)
    } catch (e: Exception) {
        AppLogger.tag("FET#sendTOCFailureEvent").d(e)
    }
}
