/*
 * Shows a two-page unboxing tour on tablets, built on ChromeUnboxingActivity, and reports how the
 * tour ended. createChromeUnboxing supplies the pages, colours and close label. trackUnboxingEvent
 * marks the bookshelf unboxing as seen in shared preferences, sends a navigation event and
 * finishes the activity. On devices that are not tablets, onCreate starts the splash screen before
 * the base class's setup runs.
 */
package com.dratetia.aqua.unboxing

import app.firebase.events.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import com.melvivik.android.gutenberg.R
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.applyOrientation
import com.dratetia.aqua.utils.getLocalizedString
import com.dratetia.aqua.utils.isTablet
import java.util.Locale
import unboxing.ChromeBookUnBoxingItem
import unboxing.ChromeUnboxing
import unboxing.UnboxingOutcome
import app.unboxing.ChromeUnboxingActivity

class ETextChromeUnboxingMojoActivity: ChromeUnboxingActivity() {
    /**
     * Receives the action, version and screen-name keys on each tracked event, and later events
     * overwrite earlier values under the same keys.
     */
    private var analyticsBundle: Bundle? = Bundle()
    /**
     * Sent as component_version with each tracked event.
     */
    private val componentVersion = "1.0.5"

    /**
     * [titleList] holds the list of title.
     * [imageBgList] holds the background color resource ids.
     * [imageResList] holds the image resource ids.
     * [textList] holds the list of text messages.
     */
    private fun createPages(): List<ChromeBookUnBoxingItem> {

        // Titles, backgrounds and the per-page lists are all indexed by page number, so both lists
        // need at least two entries to match the range 0 until 2 below.
        val titleList = arrayListOf(
                getString(R.string.unboxing_screen_8_title),
                getString(R.string.unboxing_screen_9_title))
        val imageBgList = arrayListOf(
                R.color.unboxing_chrome_background,
                R.color.unboxing_chrome_background
        )
        // Page 0 pairs three bubble drawables with three texts by position, and any other index
        // (here only page 1) gets one search bubble and one text. For example, page 0 yields the
        // screen 8 title, the chrome background and three image/text pairs.
        return (0 until 2).map {
            val (imageResList, textList) = when (it) {
                0 -> {
                    val imageResList = arrayListOf(
                            R.drawable.unboxing_chrome_bubble_left,
                            R.drawable.unboxing_chrome_bubble_center,
                            R.drawable.unboxing_chrome_bubble_right)
                    val textList = arrayListOf(
                            getString(R.string.unboxing_screen_8_text_1),
                            getString(R.string.unboxing_screen_8_text_2),
                            getString(R.string.unboxing_screen_8_text_3))
                    imageResList to textList
                }
                else -> {
                    val imageResList = arrayListOf(
                            R.drawable.unboxing_chrome_bubble_search
                    )
                    val textList = arrayListOf(
                            getString(R.string.unboxing_screen_9_text)
                    )
                    imageResList to textList
                }
            }
            ChromeBookUnBoxingItem(titleList[it], imageBackground =  imageBgList[it], pageImageList = imageResList, pageImgDescList = textList)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On a phone, the splash screen is started in a new task and the existing task is cleared,
        // but execution still continues into orientation setup and super.onCreate.
        if (!isTablet(this)) {
            val intent = Intent(this, SplashScreenActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        // Called before super.onCreate, so the base class's setup runs after the orientation
        // request.
        applyOrientation()

        super.onCreate(savedInstanceState)
    }

    override fun createChromeUnboxing(): ChromeUnboxing {
        val pages = createPages()
        // The "got it" label is passed as closeText, and no separate skip label is given.
        val skipText = getString(R.string.unboxing_action_got_it)

        return ChromeUnboxing(
                chromeUnboxingItems = pages,
                closeText = skipText,
                actionBackground = R.drawable.skip_btn_background,
                primaryColor = R.color.colorPrimaryDark,
                secondaryColor = R.color.colorPrimary,
                textColor = R.color.white
        )
    }

    override fun trackUnboxingEvent(index: Int, title: String, type: UnboxingOutcome) {
        // Set on every outcome, so the bookshelf unboxing counts as seen whether it was skipped or
        // finished.
        SharedPreferenceUtility.setBookshelfUnboxingState(this, true)
        val actionName = if (type == UnboxingOutcome.UNBOXING_SKIPPED) {
            println("Analytics Event:: Skip:: $index")
            "Skip"
        } else {
            println("Analytics Event:: Got it:: $index")
            "Got it"
        }
        // Titles arrive in the device language. Matching each one against the current-locale
        // string and swapping in the US-locale version keeps reported screen names the same across
        // languages. A title that matches neither page is reported unchanged.
        var screenName = title
        if (title == getString(R.string.unboxing_screen_8_title)) {
            screenName = getLocalizedString(R.string.unboxing_screen_8_title, Locale.US)
        } else if (title == getString(R.string.unboxing_screen_9_title)) {
            screenName = getLocalizedString(R.string.unboxing_screen_9_title, Locale.US)
        }
        analyticsBundle?.apply {
            putString("action_type", actionName)
            putString("component_version", componentVersion)
            putString("unboxing_screen_name", screenName)
            AnalyticsTracker.trackNavigation(actionName, screenName)
        }
        // Closes the tour after every outcome.
        finish()
    }
}
