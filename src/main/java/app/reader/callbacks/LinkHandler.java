/*
 * Notified with the target string when a link is opened.
 */
package app.reader.callbacks;

public interface LinkHandler {
  void onLinkOpened(String linkTarget);
}
