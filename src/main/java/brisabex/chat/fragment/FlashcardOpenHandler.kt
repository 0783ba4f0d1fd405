/*
 * Forwards a flashcard key term to the fragment's action listener so it opens the flashcard, and
 * does nothing when no listener is returned.
 */
package brisabex.chat.fragment

import com.dratetia.brisabex.feature_chatbot.domain.model.glossary.FlashcardKeyTerm

internal class FlashcardOpenHandler(private val fragment: BrisaBexFragment) :
    Function1<FlashcardKeyTerm, Unit> {
    override fun invoke(it: FlashcardKeyTerm) {
        BrisaBexFragment.getActionListener(fragment)?.onOpenFlashCard(it)
    }

}
