/*
 * Navigation contract: open a book at a page with start and end times, or open a reader for a
 * content type and action with a Bundle and page. openReaderAt takes an analytics event where
 * openReader takes a page ID.
 */
package app.reader.callbacks;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.altair.sdk.reader.cite.model.CITBook;

import analytics2.AnalyticsEvent;
import app.content.ActionType;
import app.content.view.ContentType2;
import app.model2.InteractiveBookPage;

public interface BookNavigator {
    void openBook(Context context, CITBook citBook, String bookId, String pageId, long startTime, long endTime);

    void openReader(ContentType2 contentType2, ActionType actionType, String pageId, Bundle bundle, InteractiveBookPage page);

    void openReaderAt(ContentType2 contentType2, ActionType actionType, AnalyticsEvent analyticsEvent, Bundle bundle, InteractiveBookPage page);
}
