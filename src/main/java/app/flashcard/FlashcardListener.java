/*
 * Events a flashcard screen raises about its terms: edits, flips, removals, answers, starring,
 * page changes and loading state. canFlipTerm is the only method that returns a value, a boolean.
 */
package app.flashcard;

import com.dratetia.aquila.common.data.TermDef;

import java.util.Map;

public interface FlashcardListener {
  void onTermUpdated(Flashcard2 card, String word, String meaning, boolean isStarred);
  void onTermFlipped(Flashcard2 card, TermDef term, boolean flipped);
  boolean canFlipTerm(Flashcard2 card, TermDef term);
  void onTermRemoved(int position, TermDef term);
  void onTermAnswered(Flashcard2 card, TermDef term, Map<String, Boolean> answers, int count);
  void onPageChanged(int position, int size);
  void onLoadingChanged(boolean isLoading);
  void onTermStarred(Flashcard2 card, TermDef term, boolean isStarred);
}
