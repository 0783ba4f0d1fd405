/*
 * A FlashcardListener that does nothing: every event callback has an empty body, and the one query
 * method gives a fixed answer.
 */
package app.flashcard;

import com.dratetia.aquila.common.data.TermDef;

import java.util.Map;

public class EmptyFlashcardListener implements FlashcardListener {

  @Override
  public void onTermUpdated(Flashcard2 ca, String t, String def, boolean isPrivate) {

  }

  @Override
  public void onTermFlipped(Flashcard2 ca, TermDef termDef, boolean f) {

  }

  @Override
  public boolean canFlipTerm(Flashcard2 ca, TermDef termDef) {
    // Every flip check made through this listener is answered false.
    return false;
  }

  @Override
  public void onTermRemoved(int idx, TermDef t) {

  }

  @Override
  public void onTermAnswered(Flashcard2 ca, TermDef t, Map<String, Boolean> tk, int cnt) {

  }

  @Override
  public void onPageChanged(int idx, int size) {

  }

  @Override
  public void onLoadingChanged(boolean loading) {

  }

  @Override
  public void onTermStarred(Flashcard2 ca, TermDef termDef, boolean s) {

  }
}
