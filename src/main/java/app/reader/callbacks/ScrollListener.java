/*
 * Scroll notifications at top, bottom and finish, plus scroll commands and a RecyclerView
 * scrolling toggle.
 */
package app.reader.callbacks;

public interface ScrollListener {
  void onScrolledTop();

  void onScrolledBottom();

  void onScrolledFinished();

  void scrollUp();

  void scrollDown();

  void canScrollRecyclerView(boolean enable);
}
