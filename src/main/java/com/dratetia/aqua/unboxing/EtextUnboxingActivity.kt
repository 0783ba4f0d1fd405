/*
 * Runs the eText unboxing tour on UnboxingActivity. createUnboxingModel builds three or four pages
 * from triples of header, description and icon. onCreate reads the scheduled-reading flag and an
 * optional bookBundle from the intent before super.onCreate, and createScreens reads that flag
 * when it builds the page list. When a bookBundle is present, the start is written into it and
 * tracked in onCreate, and the end may fire a home event. onUnboxingAction always returns
 * RESULT_OK and finishes.
 */
package com.dratetia.aqua.unboxing

import app.firebase.events.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import com.melvivik.android.gutenberg.R
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.applyOrientation
import com.dratetia.aqua.utils.getLocalizedString
import java.util.Locale
import unboxing.Unboxing
import unboxing.UnboxingItem
import unboxing.UnboxingOutcome
import app.unboxing.UnboxingActivity

class EtextUnboxingActivity : UnboxingActivity() {

    /**
     * Taken from the launching intent's bookBundle extra. It stays null when that extra is absent,
     * and then no start or end analytics are written.
     */
    private var bookBundle: Bundle? = null

    /**
     * Each triple holds a header string id, a description string id and an icon drawable id. The
     * header id also identifies the page when titles are mapped back for analytics.
     */
    private val screenWelcome = Triple(
            R.string.unboxing_screen_1_header,
            R.string.unboxing_screen_1_description,
            R.drawable.unboxing_ic_etext_book
    )

    private val screenScheduledReading = Triple(
            R.string.unboxing_screen_2_header,
            R.string.unboxing_screen_2_description,
            R.drawable.unboxing_ic_etext_listening
    )

    private val screenNotebook = Triple(
            R.string.unboxing_screen_3_header,
            R.string.unboxing_screen_3_description,
            R.drawable.unboxing_ic_etext_notebook
    )

    private val screenSearch = Triple(
            R.string.unboxing_screen_4_header,
            R.string.unboxing_screen_4_description,
            R.drawable.unboxing_ic_etext_search
    )

    private val screenExtra = Triple(
            R.string.unboxing_screen_5_header,
            R.string.unboxing_screen_5_description,
            R.drawable.unboxing_ic_etext_extra
    )

    /**
     * Set in onCreate from the isScheduledReadingAvailable extra, which defaults to false.
     */
    private var scheduledReadingAvailable = false

    /**
     * Pages come out in this order: welcome, scheduled reading (only when the flag is set),
     * search, then notebook. With the flag false there are three pages, and with it true there are
     * four.
     */
    private fun createScreens(): List<UnboxingItem> {
        val mutableList = mutableListOf<UnboxingItem>()

        // Welcome
        mutableList.add(UnboxingItem(getString(screenWelcome.first), getString(screenWelcome.second), screenWelcome.third))

        // ScheduledReading
        if (scheduledReadingAvailable) {
            mutableList.add(UnboxingItem(getString(screenScheduledReading.first), getString(screenScheduledReading.second), screenScheduledReading.third))
        }

        // Search
        mutableList.add(UnboxingItem(getString(screenSearch.first), getString(screenSearch.second), screenSearch.third))

        // Notebook
        mutableList.add(UnboxingItem(getString(screenNotebook.first), getString(screenNotebook.second), screenNotebook.third))

        return mutableList
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        applyOrientation()
        // Read before super.onCreate, so the flag is in place before any later call to
        // createScreens.
        scheduledReadingAvailable = intent.getBooleanExtra("isScheduledReadingAvailable", false)
        bookBundle = intent.getBundleExtra("bookBundle")
        // Writes the start action into the caller's bundle in place and reports the Welcome
        // screen. Nothing is tracked when there is no bundle.
        bookBundle?.let { bundle ->
            val actionName = "Start"
            val screenName = "Welcome"
            val componentVersion = "0.1"
            bundle.putString("action_type", actionName)
            bundle.putString("unboxing_screen_name", screenName)
            bundle.putString("component_version", componentVersion)
            AnalyticsTracker.trackNavigation(actionName, screenName)
        }
        super.onCreate(savedInstanceState)
    }

    override fun createUnboxingModel(): Unboxing {
        val screenList = createScreens()
        return Unboxing(
                unboxingItems = screenList,
                skipText = getString(R.string.unboxing_skip),
                closeText = getString(R.string.unboxing_explore),
                uncheckSidebarResId = R.drawable.unboxing_btn_drawable_indicator,
                textGradientResId = R.drawable.unboxing_gradient_rect,
                primaryColor = R.color.white,
                secondaryColor = R.color.colorPrimary,
                exploreColor = R.color.black
        )
    }

    override fun onUnboxingAction(index: Int, title: String, type: UnboxingOutcome) {

        // Sets the general unboxing flag, not the bookshelf one, on every outcome.
        SharedPreferenceUtility.setUnboxingState(this, true)
        // Any outcome other than UNBOXING_SKIPPED counts as End.
        val actionName = if (type == UnboxingOutcome.UNBOXING_SKIPPED) {
            "Skip"
        } else {
            "End"
        }
        // Maps a device-language title back to its US-locale header by comparing it with each
        // known header. For example, a localized search header is reported as the US search
        // header. Unmatched titles are reported unchanged.
        var screenName = title
        if (title == getString(screenWelcome.first)) {
            screenName = getLocalizedString(screenWelcome.first, Locale.US)
        } else if (title == getString(screenScheduledReading.first)) {
            screenName = getLocalizedString(screenScheduledReading.first, Locale.US)
        } else if (title == getString(screenSearch.first)) {
            screenName = getLocalizedString(screenSearch.first, Locale.US)
        } else if (title == getString(screenNotebook.first)) {
            screenName = getLocalizedString(screenNotebook.first, Locale.US)
        } else if (title == getString(screenExtra.first)) {
            screenName = getLocalizedString(screenExtra.first, Locale.US)
        }
        bookBundle?.let { bundle ->
            val componentVersion = "0.1"
            bundle.putString("action_type", actionName)
            bundle.putString("component_version", componentVersion)
            bundle.putString("unboxing_screen_name", screenName)
            // The home event fires only on End, and only when a bookBundle was supplied.
            if (actionName == "End") {
                AnalyticsTracker.trackHomeEvent()
            }
        }
        // RESULT_OK is returned for both skip and end, so the result code alone does not tell the
        // caller which happened.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object
}
