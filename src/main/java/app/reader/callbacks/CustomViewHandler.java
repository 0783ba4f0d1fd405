/*
 * Hooks for a custom page view: run a text search within a selected spread, and supply the
 * Fragment to display for a page.
 */
package app.reader.callbacks;

import androidx.fragment.app.Fragment;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

public interface CustomViewHandler {
  void onCustomViewTextSearch(String searchString, final String selectedSpreadId);

  Fragment onCustomViewLoad(CITBookPage currentPage);
}
