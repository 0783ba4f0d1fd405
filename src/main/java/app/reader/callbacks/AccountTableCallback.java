/*
 * Callback contract for account tables: report one opened for a book, resolve a resource ID to a
 * URL, and deliver loaded data.
 */
package app.reader.callbacks;

import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

import app.model2.StringHolder;

public interface AccountTableCallback {
    void onAccountTableOpened(AccountTable accountTable, String bookId);

    String getResourceUrl(String resourceId);

    void onAccountDataLoaded(StringHolder stringProvider);
}
