/*
 * Receives title text and integer progress updates.
 */
package chatbot.listeners;

public interface ValueListener {
   void onTitleChanged(String title);

   void onProgressChanged(int progress);
}
