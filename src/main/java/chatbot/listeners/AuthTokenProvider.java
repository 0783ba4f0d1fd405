/*
 * Supplies an authentication token string on request.
 */
package chatbot.listeners;

public interface AuthTokenProvider {
   String getAuthToken();
}
