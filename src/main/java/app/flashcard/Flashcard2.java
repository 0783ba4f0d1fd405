/*
 * Contract for a flippable card. Its owner registers a FlashcardCallback to hear about position,
 * flip, swipe, delete, update and tap events, and drives the card through the flip and position
 * setters. Three single-method listeners report changes in correctness, edits to a term and the
 * end of a flip.
 */
package app.flashcard;

public interface Flashcard2 {

  interface CorrectnessListener {
    void onCorrectnessChanged(boolean isCorrect);
  }

  interface TermEditListener {
    void onTermEdited(String term, String meaning, boolean isStarred);
  }

  interface FlipCompleteListener {
    void onFlipComplete();
  }

  interface FlashcardCallback {
    void onPositionChanged(Flashcard2 card, int index);
    void onFlipStateChanged(Flashcard2 card, boolean isFlipped);
    void onTermSwiped(Flashcard2 card, boolean hasSwipedRight);
    void onTermDeleted(Flashcard2 card);
    void onTermUpdated(Flashcard2 card, String word, String meaning, boolean isStarred);
    void onTermTapped(Flashcard2 card);
  }

  void setCallback(FlashcardCallback callback);

  void setCorrectnessEnabled(boolean isEnabled);
  void setFlipped(boolean isFlipped);

  void flipToFront();
  void flipToBack();
  void setAdapterPosition(int index);

  int getAdapterPosition();
  int getFlipDurationInMillis();
  boolean isFlipped();

  void bringToFront();
  void resetState();
}
