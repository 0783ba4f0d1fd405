/*
 * Turns an EPUB into a PXE page model. It registers an update listener with EpubExtractorService,
 * queues extraction, and when an update for the same book reaches state 7 it builds pages from the
 * TOC; state 8 reports an error. onFinished comes from the extraction completion callback,
 * separately from onConverted.
 */
package app.epub;

import android.content.Context;

import com.melvivik.android.gutenberg.epub.BookInfo;
import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.vegareader.model.BookToc;
import com.melvivik.vegareader.extractor.epub.EpubExtractorService;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class EpubConverter {

    public static void convert(Context context, final BookInfo bookInfo, BookToc bookToc, boolean parsePxe, ConversionCallback callback) {
        // Guards against repeated updates: compareAndSet lets only the first matching update with
        // state 7 or 8 reach convertBook.
        final AtomicBoolean handled = new AtomicBoolean();
        // Registered before queueExtract so that no update for this book is missed.
        EpubExtractorService.addUpdateListener(bookInfo2 -> {
            if (Objects.equals(bookInfo.bookId, bookInfo2.bookId)
                    && (bookInfo2.state == 7 || bookInfo2.state == 8)
                    && handled.compareAndSet(false, true)) {
                convertBook(context, bookToc, callback, bookInfo2);
            }
        });
        EpubExtractorService extractorService = new EpubExtractorService();
        extractorService.queueExtract(bookInfo, context, () -> notifyFinished(callback));
    }

    private static void deliverPxe(BookInfo bookInfo2, ConversionCallback completionCallback, PXE pxe) {
        // The PXE takes the book's id before it is handed on, overwriting whatever id the
        // extractor left.
        pxe.id = bookInfo2.bookId;
        if (completionCallback != null) {
            completionCallback.onConverted(pxe);
        }
    }

    private static void convertBook(Context context, BookToc bookToc, ConversionCallback completionCallback, BookInfo bookInfo2) {
        switch (bookInfo2.state) {
            case 7: {
                File epubFolder;
                // For a ".zip" book the pages are read from filesDir + books path + bookId, for
                // example ".../books/42" when bookId is "42"; any other bookFile path is used as
                // the folder itself.
                if (bookInfo2.bookFile.getName().endsWith(".zip")) {
                    epubFolder = new File(context.getFilesDir() + EpubExtractorService.getBooksPath(context) + bookInfo2.bookId);
                } else {
                    epubFolder = new File(bookInfo2.bookFile.getAbsolutePath());
                }
                // convertAsync builds the pages on a background thread and calls back on the main
                // thread, so onConverted runs there.
                new PageExtractor().convertAsync(epubFolder, bookToc, pxe -> deliverPxe(bookInfo2, completionCallback, pxe));
                break;
            }
            case 8: {
                if (completionCallback != null) {
                    completionCallback.onError("The pxe cannot be converted into a book");
                }
                break;
            }
        }
    }

    private static void notifyFinished(ConversionCallback callback) {
        if (callback != null) {
            callback.onFinished();
        }
    }

    public interface ConversionCallback {
        void onFinished();

        void onConverted(PXE pxe);

        void onError(String errorMessage);
    }
}
