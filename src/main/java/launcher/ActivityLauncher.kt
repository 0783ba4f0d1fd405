/*
 * Each open method builds the intent of one viewer and starts it from the given context. Book
 * details come from DataManager's productId and bookTitle at the moment of the call. The reader's
 * integer theme is mapped to a UserPreferenceTheme for the web link and the image gallery.
 * Flashcards take a FlashcardTheme of their own, and the other viewers get no theme. Only
 * openAnimation checks that a matching screen exists; every other method calls startActivity
 * directly.
 */
package launcher

import android.content.Context
import android.content.Intent
import app.flashcard.FlashcardTheme
import com.dratetia.altair.sdk.interactive.view.external.CiteMetroDigiBrowserActivity
import com.dratetia.altair.sdk.interactive.view.flashcard.FlashcardActivity
import com.dratetia.altair.sdk.interactive.view.gallery.imagegallery.ImageGalleryActivityImpl
import com.dratetia.altair.sdk.interactive.view.gallery.videogallery.VideoGalleryActivity
import com.dratetia.altair.sdk.interactive.view.graph.GraphViewerActivity
import com.dratetia.altair.sdk.interactive.view.survey.SurveyViewerActivity
import com.dratetia.altair.sdk.interactive.view.timeline.TimelineActivity
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import com.melvivik.android.vegareader.view.HotspotActivity
import com.melvivik.vegareader.auth.DataManager

/**
 * Opens the interactive viewers (flashcards, graph, hotspot, galleries, survey, timeline,
 * animation, web link) for the book open in the reader.
 */
object ActivityLauncher {

    /** The reader's themes: 2 sepia, 3 dark, any other light. */
    private fun userTheme(theme: Int): UserPreferenceTheme = when (theme) {
        // Sepia changes only the icon colour, to brown.
        2 -> UserPreferenceTheme(iconColor = UserPreferenceTheme.IconColor.BROWN)
        // Dark uses white icons and text on a black background, taken from the platform's colour
        // resources.
        3 -> UserPreferenceTheme(
            iconColor = UserPreferenceTheme.IconColor.WHITE,
            backgroundColor = android.R.color.black,
            textColor = android.R.color.white
        )
        else -> UserPreferenceTheme()
    }

    /**
     * "externalURL" and the zeros and nulls are passed the same for every link; only the title,
     * url and theme vary.
     */
    fun openWebLink(context: Context, url: String, title: String?, theme: Int) {
        context.startActivity(
            CiteMetroDigiBrowserActivity.createIntent(
                context, title, url, "externalURL", 0, 0, null, null, null, null, userTheme(theme)
            )
        )
    }

    /**
     * The set's id is passed as the viewer's id, and the whole set goes along with it.
     */
    fun openFlashcards(context: Context, term_def_set: TermDefSet, theme: FlashcardTheme) {
        context.startActivity(
            FlashcardActivity.createIntent(
                context, term_def_set.id, DataManager.productId, DataManager.bookTitle, "", "",
                term_def_set, false, DataManager.isGlobalApp, theme
            )
        )
    }

    /**
     * The chart's title and id are passed as separate arguments and again inside chartData.
     */
    fun openGraph(context: Context, chartData: Graph) {
        context.startActivity(
            GraphViewerActivity.createIntent(
                context, chartData.title, chartData.id, DataManager.productId, DataManager.bookTitle, "", "", chartData
            )
        )
    }

    /**
     * The hotspot travels as the HOT_SPOT_DATA extra, and a null one is put as well.
     */
    fun openHotspot(context: Context, hotspot: Hotspot?) {
        context.startActivity(
            Intent(context, HotspotActivity::class.java).putExtra(HotspotActivity.HOT_SPOT_DATA, hotspot)
        )
    }

    /**
     * Passes the gallery's id together with the whole gallery and the mapped theme.
     */
    fun openImageGallery(context: Context, imageGalleryData: Gallery<ImageItem>, theme: Int) {
        context.startActivity(
            ImageGalleryActivityImpl.createIntent(
                context, imageGalleryData.id, DataManager.productId, DataManager.bookTitle, "", "",
                imageGalleryData, userTheme(theme)
            )
        )
    }

    /**
     * The gallery id is passed in two positions of createIntent, with the title between them, and
     * no theme is given.
     */
    fun openVideoGallery(context: Context, videoGalleryData: Gallery<VideoItem>) {
        context.startActivity(
            VideoGalleryActivity.createIntent(
                context, videoGalleryData.id, videoGalleryData.title, videoGalleryData.id, null, null,
                DataManager.productId, DataManager.bookTitle, "", "", videoGalleryData, false
            )
        )
    }

    /**
     * The survey id comes from prefetchData, and the caller's prodId takes the place where the
     * other viewers pass DataManager.productId.
     */
    fun openSurvey(
        context: Context,
        title: String,
        content: Content?,
        prefetchData: Survey,
        prodId: String,
        version: String
    ) {
        context.startActivity(
            SurveyViewerActivity.createIntent(
                context, title, prefetchData.id, prefetchData, prodId, DataManager.bookTitle, "", "", null
            )
        )
    }

    /**
     * The timeline's id goes along with the whole timeline; no theme is passed.
     */
    fun openTimeline(context: Context, timeline: Timeline) {
        context.startActivity(
            TimelineActivity.createIntent(
                context, timeline.id, DataManager.productId, DataManager.bookTitle, "", "", timeline
            )
        )
    }

    /**
     * The animation viewer (altair's UserControlAnimationActivityImpl) is started by name with the
     * extras it reads; where the app has no such screen, nothing opens.
     */
    fun openAnimation(context: Context, ucaData: UserControlAnimationData) {
        // The component is named by package and class string, so no class reference to the
        // animation screen is needed.
        val intent = Intent().setClassName(context, UCA_ACTIVITY)
            .putExtra("KEY_UCA_DATA", ucaData)
            .putExtra("bookId", DataManager.productId)
            .putExtra("bookTitle", DataManager.bookTitle)
        // resolveActivity returns null when no component matches, and then nothing is started
        // instead of startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    /**
     * Fully qualified class name; setClassName pairs it with the context's package.
     */
    private const val UCA_ACTIVITY =
        "com.dratetia.altair.sdk.interactive.view.usercontrolanimation.UserControlAnimationActivityImpl"
}
