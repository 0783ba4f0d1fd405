/*
 * Receives page events: a missing next page, scrolling to a reading location, rendering,
 * page-number views, clicks and taps, and position changes.
 */
package app.reader.callbacks;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

import app.model3.SearchInfo;

public interface PageEventListener {
  void onPageNotExists(CITBookPage nextPage);

  void onPageNumberScrolled(SearchInfo readingLocation);

  void onPageRendered(CITBookPage citBookPage);

  void onPageNumberViewed(String prevPageNumber);

  void onPageClicked();

  void onPageTapped();

  void onPageChange(int position);
}
