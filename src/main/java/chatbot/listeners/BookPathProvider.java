/*
 * Supplies a book path string on request.
 */
package chatbot.listeners;

public interface BookPathProvider {
   String getBookPath();
}
