package app.writing;

import com.dratetia.assessment.writing.ConversationItem;

import com.dratetia.aquila.media.audio.LocalPlayback;

/**
 * Describe the methods of the conversation view
 *
 */
public interface ConversationView {

  /**
   * Show message on the UI.
   *
   * @param message
   */
  void showMessage(String message);

  /**
   * Open the reply editor for the item.
   *
   * @param item
   */
  void openReply(ConversationItem item);

  /**
   * set the audio player
   */
  void setPresenter(LocalPlayback player);
}
