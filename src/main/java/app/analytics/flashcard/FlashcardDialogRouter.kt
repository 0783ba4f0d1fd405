/*
 * Sends a request to create or edit a flashcard to one of two places. On a tablet it goes to a
 * dialog fragment shown through the given FragmentManager. Otherwise it starts an ActivityBase
 * screen, with the request packed into Intent extras. Each method builds that intent before
 * choosing the branch, so the extras carry the same event and deck type strings that the dialog
 * gets as arguments. Callers share one instance from getInstance.
 */
package app.analytics.flashcard

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.card.dialog.CreateCardDialog
import app.card.dialog.CreateCardDialog2
import app.createdeck.CreateCardFragment2
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase

class FlashcardDialogRouter private constructor() {

    companion object {
        private var instance: FlashcardDialogRouter? = null
        private val TAG = FlashcardDialogRouter::class.java.simpleName
        @Synchronized
        fun getInstance(): FlashcardDialogRouter {
            if (instance == null) {
                instance = FlashcardDialogRouter()
            }
            // The elvis fallback is needed because instance is a mutable var that the compiler
            // cannot smart-cast after the null check. At runtime it is already non-null here.
            return instance ?: getInstance()
        }
    }

    fun showCreateCardViaNote(
        supportFragmentManager: FragmentManager, context: Context,
        back: String, deckTypeForGA: String,
        decks: ArrayList<Deck>?, chapterTitle: String,
        chapterId: String?, isTablet: Boolean
    ) {
        val intent = Intent(context, ActivityBase::class.java)
        intent.putParcelableArrayListExtra("deck_list", decks)
        intent.putExtra("back", back)
        intent.putExtra("event", "create card via note")
        intent.putExtra("deck type", deckTypeForGA)
        // Tablets show the form as a dialog in the current screen. Other devices move to a full
        // activity that reads the "deck_list", "back", "event" and "deck type" extras.
        if (isTablet) {
            val createCardFragment =
                CreateCardDialog2(null, null, "create card via note", deckTypeForGA,  decks, back,  chapterTitle, chapterId)
            createCardFragment.show(supportFragmentManager, "create")
        } else {
            val createCardFragment =
                CreateCardFragment2(null, null, "create card via note", deckTypeForGA,  decks, back,  chapterTitle,  chapterId)
            // On this branch only the intent and context are used. The FragmentManager,
            // chapterTitle and chapterId are not passed to the activity.
            ContextCompat.startActivity(context, intent, null)
        }
    }

    fun showEditCard(
        supportFragmentManager: FragmentManager, context: Context,
        card: Card, deckTypeForGA: String, isTablet: Boolean
    ) {
        val intent = Intent(context, ActivityBase::class.java)
        intent.putExtra("event", "edit card")
        intent.putExtra("card", card)
        intent.putExtra("deck type", deckTypeForGA)
        // The tablet dialog gets the card's own deck and the card itself. The activity path
        // instead gets the card as a Parcelable extra under "card".
        if (isTablet) {
            val createCardFragment =
                CreateCardDialog(card.deck, card, "edit card", deckTypeForGA)
            createCardFragment.show(supportFragmentManager, "create")
        } else {
            ContextCompat.startActivity(context, intent, null)
        }
    }

}
