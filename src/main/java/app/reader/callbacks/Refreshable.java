/*
 * Implemented by anything that can be told to refresh itself.
 */
package app.reader.callbacks;

public interface Refreshable {
  void refresh();
}
