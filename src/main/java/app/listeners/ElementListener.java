package app.listeners;

import app.flashcard.FlashcardListener;

/**
 * Any ElementListener can be passed wherever a FlashcardListener is expected.
 */
public interface ElementListener extends FlashcardListener {
    //currently does not add any additional functionalities
}
