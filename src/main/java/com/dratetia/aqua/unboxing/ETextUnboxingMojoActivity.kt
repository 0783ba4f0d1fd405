/*
 * Builds a three-page unboxing tour for UnboxingActivity2, imported as MojoUnboxingActivity, and
 * reports how the user left it. createUnboxing turns parallel lists of titles, descriptions and
 * images into pages, with separate skip and explore labels. trackUnboxingEvent records that the
 * bookshelf unboxing was seen, sends navigation analytics and finishes the activity. When ARC
 * device management is present on a large-phone layout, onCreate starts the splash screen before
 * the base class's setup.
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
import com.dratetia.aqua.utils.hasArcDeviceManagement
import java.util.Locale
import unboxing.UnboxingItem
import unboxing.Unboxing
import unboxing.UnboxingOutcome
import app.unboxing.UnboxingActivity2 as MojoUnboxingActivity

class ETextUnboxingMojoActivity: MojoUnboxingActivity() {

    private var analyticsBundle: Bundle? = Bundle()
    /**
     * Sent as component_version with each tracked event.
     */
    private val componentVersion = "0.1"

    /**
     * [titleList] holds the list of title.
     * [descriptionList] holds the list of description.
     * [imageList] holds the image resource id.
     * [imageResList] holds the image resource ids.
     * [imageBackgroundList] holds the background image resource ids.
     */
    private fun createPages(): List<UnboxingItem> {
        // The five lists are parallel: entry i of each forms page i, so all of them must hold
        // three entries to match the range 0 until 3.
        val titleList = arrayListOf(
            getString(R.string.unboxing_title_tracking_reading),
            getString(R.string.unboxing_title_multi_device),
            getString(R.string.unboxing_title_sync)
        )
        val descriptionList = arrayListOf(
            getString(R.string.unboxing_description_tracking_feed),
            getString(R.string.unboxing_description_multi_device),
            getString(R.string.unboxing_description_stay_in_sync)
        )
        val imageResList = arrayListOf(
            R.drawable.unboxing_ic_bookmarks,
            R.drawable.unboxing_ic_multidevices_phone,
            R.drawable.unboxing_ic_syncreading
        )

        // When the isLargePhone resource is true, the second page gets 0 instead of a drawable id
        // for its main image. For example, on a large phone page 1 is built with image 0,
        // secondImage unboxing_ic_multidevices_phone and the mobile vector as its background.
        val imageList = arrayListOf(
            R.drawable.unboxing_vector_home,
            if (resources.getBoolean(R.bool.isLargePhone)) 0 else R.drawable.unboxing_vector_mobile,
            R.drawable.unboxing_vector_watch
        )

        // The third page gets 0 as its background instead of a drawable id.
        val imageBackgroundList = arrayListOf(
            R.drawable.unboxing_image_bg_home,
            R.drawable.unboxing_vector_mobile,
            0,
        )

        return (0 until 3).map {
            UnboxingItem(
                title = titleList[it],
                description = descriptionList[it],
                image = imageList[it],
                secondImage = imageResList[it],
                imageBackground = imageBackgroundList[it]
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The redirect happens only when both checks hold. The splash screen opens in a new task
        // with the old task cleared, and this activity still runs its own setup afterwards.
        if (hasArcDeviceManagement() && resources.getBoolean(R.bool.isLargePhone)) {
            val intent = Intent(this, SplashScreenActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        applyOrientation()
        super.onCreate(savedInstanceState)
    }

    override fun createUnboxing(): Unboxing {
        val pages = createPages()
        // skipText and closeText get separate labels here, with the explore text as the close
        // action.
        val skipText = getString(R.string.unboxing_mojo_demo_skip)
        val exploreText = getString(R.string.unboxing_mojo_demo_explore)

        return Unboxing(
            unboxingItems = pages,
            skipText = skipText,
            closeText = exploreText,
            textColor = R.color.tinted_white,
            primaryColor = R.color.black_emphasis50,
            secondaryColor = R.color.black_emphasis20,
            actionBackground = R.color.unboxing_cta_background
        )
    }

    override fun trackUnboxingEvent(index: Int, title: String, type: UnboxingOutcome) {
        // Set on every outcome, so the tour counts as seen whether it was skipped or explored.
        SharedPreferenceUtility.setBookshelfUnboxingState(this, true)
        val actionName = if (type == UnboxingOutcome.UNBOXING_SKIPPED) {
            println("Analytics Event:: Skip:: $index")
            "Skip"
        } else {
            println("Analytics Event:: Explored:: $index")
            // Only the explore outcome also fires the home event.
            AnalyticsTracker.trackHomeEvent()
            "Explore"
        }
        // Each known title, shown in the device language, is swapped for its US-locale string, so
        // analytics names do not vary with language. For example, a localized sync title is
        // reported as the US sync title. Unknown titles pass through unchanged.
        var screenName = title
        if (title == getString(R.string.unboxing_title_tracking_reading)) {
            screenName = getLocalizedString(R.string.unboxing_title_tracking_reading, Locale.US)
        } else if (title == getString(R.string.unboxing_title_multi_device)) {
            screenName = getLocalizedString(R.string.unboxing_title_multi_device, Locale.US)
        } else if (title == getString(R.string.unboxing_title_sync)) {
            screenName = getLocalizedString(R.string.unboxing_title_sync, Locale.US)
        }
        analyticsBundle?.apply {
            putString("action_type", actionName)
            putString("component_version", componentVersion)
            putString("unboxing_screen_name", screenName)
            // Sent inside apply, so the event depends on analyticsBundle being non-null, which it
            // is from construction and is never reassigned here.
            AnalyticsTracker.trackNavigation(actionName, screenName)
        }
        // Closes the activity for every outcome.
        finish()
    }
}
