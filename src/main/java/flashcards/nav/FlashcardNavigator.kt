/*
 * Gives callers one entry point to register flashcard callbacks and to open flashcard dialogs.
 * Every listener property reads and writes FlashcardsSettings rather than the instance. A listener
 * set through one navigator is therefore seen by all the others and stays after that navigator is
 * gone. The getters return whatever FlashcardsSettings holds, so they can be null until the
 * matching setter has been called.
 */
package flashcards.nav

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.analytics.flashcard.FlashcardDialogRouter
import app.flashcards.analytics.FlashcardsSettings
import app.flashcards.analytics.ThemeConfig
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.Dismissable
import app.flashcards.callbacks.StatusReporter
import app.flashcards.events.DeckCardEvents
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import java.util.ArrayList

class FlashcardNavigator {

    private val tag = this::class.java.simpleName

    val headerListener: DeckCardEvents?
        get() = FlashcardsSettings.flashcardsListener

    fun setHeaderListener(listener: DeckCardEvents) {
        FlashcardsSettings.flashcardsListener = listener
    }

    val progressListener: DeckFeedback?
        get() = FlashcardsSettings.deckCallback

    fun setProgressListener(listener: DeckFeedback) {
        FlashcardsSettings.deckCallback = listener
    }

    val cardListener: StatusReporter?
        get() = FlashcardsSettings.cardCallback

    fun setCardListener(listener: StatusReporter) {
        FlashcardsSettings.cardCallback = listener
    }

    val callback: ActivityBase.ThemeProvider?
        get() = FlashcardsSettings.activityCallback

    fun setCallback(callback: ActivityBase.ThemeProvider) {
        FlashcardsSettings.activityCallback = callback
    }

    val deckListener: Dismissable?
        get() = FlashcardsSettings.backPressedListener

    fun setDeckListener(listener: Dismissable) {
        FlashcardsSettings.backPressedListener = listener
    }

    /**
     * Unlike the listener properties, config is non-null and is assigned directly, with no
     * separate setter method.
     */
    var config: ThemeConfig
        get() = FlashcardsSettings.config
        set(config) {
            FlashcardsSettings.config = config
        }

    /**
     * Forwards to the shared FlashcardDialogRouter instance, whose showEditCard takes
     * deckTypeForGA before isTablet, the reverse of this method's parameter order.
     */
    fun openCard(supportFragmentManager: FragmentManager, context: Context, card: Card, isTablet: Boolean, deckTypeForGA:String) {
        FlashcardDialogRouter.getInstance().showEditCard(supportFragmentManager,context,card,deckTypeForGA,isTablet)
    }

    fun openChapter(
        supportFragmentManager: FragmentManager, context: Context, back: String,
        deck: ArrayList<Deck>?, chapterTitle:String, chapterId:String?,isTablet: Boolean, deckTypeForGA:String) {
        // The arguments are reordered for the router: deckTypeForGA moves ahead of deck, and
        // isTablet goes last.
        FlashcardDialogRouter.getInstance().showCreateCardViaNote(supportFragmentManager,context,back,deckTypeForGA,deck,chapterTitle,chapterId,isTablet)

    }

}
