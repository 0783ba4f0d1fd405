/*
 * Turns a BookInfo into a parsed Epub. It registers a listener with EpubExtractorService, queues
 * the extraction, and parses the book folder once the service reports state 7. Both methods report
 * back through ConversionCallback: onBookReady after parsing, onError on state 8, and
 * onStorageFull from the service's extraction callback. The WithToc variant also hands a table of
 * contents and print pages to the parser, and it chooses the folder from the file name.
 */
package com.melvivik.vegareader.extractor.epub;

import android.content.Context;

import com.melvivik.android.gutenberg.epub.BookInfo;
import com.melvivik.android.gutenberg.epub.data.BookCustomData;
import com.melvivik.android.gutenberg.model.Epub;
import com.melvivik.android.vegareader.model.BookToc;
import com.melvivik.vegareader.model.PrintPageChildren;

import java.io.File;
import java.util.List;

public class EpubBookConverter {
  /** Callback for book conversion process */
  public interface ConversionCallback {
    /** Invoked when the epub is ready to be used by the UI */
    void onBookReady(Epub epub);

    /** Invoked when an unexpected error occurred during the process */
    void onError(String message);

    /** Invoked when the internal storage via files dir is full */
    void onStorageFull();
  }

  /**
   * callback may be null, since each use is checked before it is called.
   */
  public static void convertEpub(final Context context,
                                 final BookInfo bookInfo, final boolean isTeacher,
                                 final ConversionCallback callback) {

    final EpubExtractorService.UpdateListener updateListener =
      new EpubExtractorService.UpdateListener() {
      public void onBookUpdated(final BookInfo extractedBookInfo) {
        // Only states 7 and 8 act here; other states the service sends, such as 6 while extracting
        // or 5 when stopped, fall through with no effect.
        switch(extractedBookInfo.state) {
          // extracted
          case 7:
            // Rebuilds the path the service extracts into, files dir + getBooksPath + bookId; for
            // example, default prefs and bookId 42 give <filesDir>/vegareader/books/42.
            File bookDirectory = new File(context.getFilesDir() +
                    EpubExtractorService.getBooksPath(context) +
                    extractedBookInfo.bookId);
              // Parsing is asynchronous, so onBookReady fires later from the parser's callback,
              // after the book id has been set on the loaded Epub, and not from onBookUpdated
              // itself.
              new EpubParser().loadEpubAsync(extractedBookInfo.bookFile, bookDirectory,
                      BookCustomData.class, new EpubParser.EpubLoadCallback() {
                @Override
                public void onEpubLoaded(Epub book) {
                  book.id = extractedBookInfo.bookId;
                  if (callback != null)
                    callback.onBookReady(book);
                }
              });
            break;

            case 8:
              if (callback != null)
                callback.onError("The epub cannot be converted into a book");
              break;
        }
      }
    };

    // The listener is added before the work is queued so the first state updates are not missed;
    // the service drops all listeners in onDestroy.
    EpubExtractorService.addUpdateListener(updateListener);
    // The service holds this storage-full callback only through a weak reference, and it replaces
    // any callback from an earlier queueExtract call.
    new EpubExtractorService().queueExtract(bookInfo, context, new EpubExtractorService.ExtractionCallback() {
      @Override
      public void onStorageFull() {
        if(callback != null) {
          callback.onStorageFull();
        }
      }
    });
  }

  public static void convertEpubWithToc(final Context context,
                                        final BookInfo bookInfo, final BookToc bookToc,
                                        final List<PrintPageChildren> printPages,
                                        final boolean isTeacher, final ConversionCallback callback) {

    final EpubExtractorService.UpdateListener updateListener =
      new EpubExtractorService.UpdateListener() {
      public void onBookUpdated(final BookInfo extractedBookInfo) {
        int state = extractedBookInfo.state;
        switch(state) {
          // extracted
          case 7:
            File bookDirectory = null;
            // Files named .zip or .epub were unpacked into the book folder; any other file, such
            // as a PDF the service moved into place, is itself passed as the directory.
            if (extractedBookInfo.bookFile.getName().endsWith(".zip") ||
                    extractedBookInfo.bookFile.getName().endsWith(".epub")){
              bookDirectory = new File(context.getFilesDir() +
                      EpubExtractorService.getBooksPath(context) +
                      extractedBookInfo.bookId);
            } else {
              bookDirectory = new File(extractedBookInfo.bookFile.getAbsolutePath());
            }
              // Unlike convertEpub, the file handed to the parser comes from the requested
              // bookInfo, not from the update.
              new EpubParser().loadEpubWithTocAsync(bookInfo.bookFile, bookDirectory,
                      BookCustomData.class, bookToc, printPages,
                      new EpubParser.EpubLoadCallback() {
                @Override
                public void onEpubLoaded(Epub book) {
                  book.id = extractedBookInfo.bookId;
                  if (callback != null)
                    callback.onBookReady(book);
                }
              });
            break;

            case 8:
              if (callback != null)
                callback.onError("The EPUB cannot be converted into a book");
              break;
        }
      }
    };
    EpubExtractorService.addUpdateListener(updateListener);
    new EpubExtractorService().queueExtract(bookInfo, context, new EpubExtractorService.ExtractionCallback() {
      @Override
      public void onStorageFull() {
        if(callback != null) {
          callback.onStorageFull();
        }
      }
    });
  }
}
