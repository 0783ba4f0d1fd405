/*
 * Unpacks book archives as queued background work into per-book folders under the app's files
 * directory, and reports each step as a book state number. queueExtract stores a storage-full
 * callback in a static weak reference and enqueues an intent. onHandleWork then reads the BookInfo
 * and skips books that already have a marker file; otherwise it unzips the file directly or, when
 * a password is set, first into a decrypt folder and then into the book folder. Each state change
 * goes through sendUpdate, which posts a copy on SDKBus on the main thread and calls the static
 * update listeners on the worker thread. The states used are 6 while extracting, 7 done, 8 failed
 * and 5 stopped.
 */
package com.melvivik.vegareader.extractor.epub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import net.lingala.zip4j.ZipFile;
import com.melvivik.android.gutenberg.epub.BookInfo;
import com.melvivik.android.gutenberg.events.ExtractProgressEvent;
import com.melvivik.android.gutenberg.util.DeviceUtil;
import com.melvivik.android.gutenberg.view.SDKBus;
import crypto.CryptoProvider;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.lingala.zip4j.exception.ZipException;

public class EpubExtractorService extends JobIntentService {

  /**
   * Only the callback from the latest queueExtract is kept, and only weakly, so it does not keep
   * the caller's object alive; monitorProgress reads it when free space runs low.
   */
  private static WeakReference<ExtractionCallback> listener;
  private static String extractOperation = "extract";
  private static String removeOperation = "remove";
  /**
   * This list is static and shared by all callers; being copy-on-write, it lets listeners be added
   * while notifyUpdateListeners iterates over it.
   */
  private static List<UpdateListener> updateListeners = new CopyOnWriteArrayList<>();
  /**
   * Set by onDestroy and read by monitorProgress on the worker thread, which is why it is
   * volatile.
   */
  private volatile boolean cancelled = false;

  public static void addUpdateListener(UpdateListener updateListener) {
    updateListeners.add(updateListener);
  }

  /**
   * Deletes only the direct children; File.delete fails on a non-empty subdirectory, which is then
   * left in place. dir must exist as a directory, because list() returns null otherwise.
   */
  private void clearDirectory(File dir) {
    String[] children = dir.list();
    for(int i = 0; i < children.length; i++) {
        new File(dir, children[i]).delete();
    }
  }

  public static String getBooksPath(Context context) {
    String booksPath;

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    booksPath = prefs.getString("sdk_content_folder", null);
    // A missing or empty sdk_content_folder falls back to the default. A value of content gives
    // /content/books/, so both branches yield leading and trailing slashes for concatenation.
    if(TextUtils.isEmpty(booksPath)) {
      booksPath = "/vegareader/books/";
    } else {
      booksPath = "/" + booksPath + "/books/";
    }

    return booksPath;
  }

  /**
   * Follows the same rule as getBooksPath with a decrypt folder; for example, content gives
   * /content/decrypt/.
   */
  public static String getDecryptPath(Context context) {
    String decryptPath;

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    decryptPath = prefs.getString("sdk_content_folder", null);
    if(TextUtils.isEmpty(decryptPath)) {
      decryptPath = "/vegareader/decrypt/";
    } else {
      decryptPath = "/" + decryptPath + "/decrypt/";
    }

    return decryptPath;
  }

  /**
   * The copy type posted on SDKBus, so bus subscribers get a snapshot separate from the BookInfo
   * that onHandleWork keeps changing.
   */
  public class EpubExtractServiceUpdate extends BookInfo {
    // used to convey book updates to
    // the rest of the application
  }

  /**
   * Returns the stored token still encrypted, or null if none is stored; onHandleWork decrypts it.
   */
  public static String getAccessToken(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getString("sdk_epub_access_token", null);
  }

  /**
   * Check if a book is already extracted
   *
   * @param extractedBooksDir
   * @param bookInfo
   * @return boolean
   */
  public static boolean isExtracted(File extractedBooksDir, BookInfo bookInfo) {
    // The marker path is <dir>/<bookId>.extracted. onHandleWork passes the book folder itself, so
    // the marker for book 42 is .../books/42/42.extracted, matching the one created after
    // extraction.
    StringBuilder mPathFileBuilder = new StringBuilder();
    mPathFileBuilder.append(extractedBooksDir)
            .append("/")
            .append(bookInfo.bookId)
            .append(".extracted"); // marker file
    return new File(mPathFileBuilder.toString()).exists();
  }

  private boolean isDirectoryEmpty(File file) {
      File[] files = file.listFiles();
      return files == null || files.length == 0;
  }

  /**
   * Blocks the worker, polling every 500 ms while the zip runs in its own thread, and posts the
   * percent done on SDKBus. It returns true when extraction was stopped for low space or
   * cancellation, after state 5 was sent, and callers then return without writing the marker.
   */
  private boolean monitorProgress(ZipFile zipFile, BookInfo info,
                                  final Handler handler) {
    ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
    boolean stopped = false;
    while(progressMonitor.getState() == ProgressMonitor.State.BUSY) {
      Log.d("EpubExtractorService", "monitorProgress: state=" + progressMonitor.getState() +
              ", percent=" + progressMonitor.getPercentDone() + ", file=" + progressMonitor.getFileName());
      SDKBus.post(new ExtractProgressEvent(info.bookFile.getAbsolutePath(),
              progressMonitor.getPercentDone()));
      // The free space is compared against 500 * 1024 * 1024 = 524,288,000; the l suffix makes the
      // product a long.
      if(DeviceUtil.getFreeSpace() < 500l * 1024 * 1024) {
        stopSelf();
        cancelled = false;
        Log.d("EpubExtractorService", "Out of disk space");
        info.state = 5;
        progressMonitor.setCancelAllTasks(true);
        sendUpdate(handler, info);
        ExtractionCallback callback = listener != null ? listener.get() : null;
        if(callback != null) {
          callback.onStorageFull();
        }
        stopped = true;
      }
      if(cancelled) {
        Log.d("EpubExtractorService", "task cancelled: stop = " +
                cancelled );
        progressMonitor.setCancelAllTasks(true);
        info.state = 5;
        sendUpdate(handler, info);
        if(cancelled) {
          stopSelf();
          cancelled = false;
        }
        stopped = true;
      }
      try {
        Thread.sleep(500);
      } catch (Exception ignored) {

      }
    }
    return stopped;
  }

  /**
   * The suffix test is case-sensitive: book.EPUB gives false, so such a file without a password is
   * not unzipped at all.
   */
  private boolean isEpubOrZip(String zipFile) {
    return zipFile != null && (zipFile.endsWith(".zip") || zipFile.endsWith(".epub"));
  }

  /**
   * Calls the listeners synchronously on the calling thread (the worker for onHandleWork) and
   * passes the live BookInfo rather than the copy.
   */
  private void notifyUpdateListeners(BookInfo bookInfo) {
    for(UpdateListener listener : updateListeners) {
      if(listener != null) {
        listener.onBookUpdated(bookInfo);
      }
    }
  }

  /**
   * The copy is posted to the main looper, while the listeners are called right away on this
   * thread.
   */
  private void sendUpdate(Handler handler, BookInfo bookInfo) {
    final EpubExtractServiceUpdate update = new EpubExtractServiceUpdate();
    update.state = bookInfo.state;
    update.bookFile = bookInfo.bookFile;
    update.bookTitle = bookInfo.bookTitle;
    update.bookId = bookInfo.bookId;
    update.password = bookInfo.password;
    update.recordId = bookInfo.recordId;
    update.indexState = bookInfo.indexState;

    handler.post(new Runnable() {
      public void run() {
        SDKBus.post(update);
      }
    });

    // notify registered listeners
    notifyUpdateListeners(bookInfo);

  }

  public interface UpdateListener {
    void onBookUpdated(BookInfo bookInfo);
  }

  public interface ExtractionCallback {
    void onStorageFull();
  }

  /**
   * Uses only static state, so any instance can queue work; job id 101 is shared by all work for
   * this service.
   */
  public void queueExtract(BookInfo bookInfo, Context context, ExtractionCallback listener) {
    EpubExtractorService.listener = new WeakReference<>(listener);
    Intent intent = new Intent(context, EpubExtractorService.class);
    intent.putExtra("priority", 1);
    intent.putExtra("book_info", bookInfo);
    intent.putExtra("operation", extractOperation);
    enqueueWork(context, EpubExtractorService.class, 101, intent);
    Log.d("EpubExtractorService", "queueExtract:" + bookInfo.bookId);
  }

  /**
   * Clearing drops every registered listener, so each caller must register again before its next
   * request; setting cancelled stops a monitorProgress loop that is still running.
   */
  public void onDestroy() {
    Log.d("EpubExtractorService", "onDestroy:");
    super.onDestroy();
    updateListeners.clear();
    cancelled = true;
  }

  @Override
  protected void onHandleWork(Intent intent) {
    BookInfo bookInfo = intent.getParcelableExtra("book_info");
    Handler handler = new Handler(Looper.getMainLooper());

    // The book folder is files dir + getBooksPath + bookId, the same path EpubBookConverter
    // parses.
    StringBuilder mPathFileBuilder = new StringBuilder();
    mPathFileBuilder.append(getFilesDir())
            .append(getBooksPath(this))
            .append(bookInfo.bookId);
    File destination = new File(mPathFileBuilder.toString());

    // The remove branch only empties the folder and sends no update.
    if(intent.getStringExtra("operation").equals(removeOperation)){
      clearDirectory(destination);
    }
    else {
      try {
        Log.d("EpubExtractorService","handling epub intent for book " + bookInfo.bookId);
        if (!destination.exists()) {
          destination.mkdirs();
        }

        // An existing marker short-circuits to state 7 without touching the book file.
        if (isExtracted(destination, bookInfo)) {
          Log.d("EpubExtractorService", "Marker file found, book is already extracted, book=" + bookInfo.bookId);
          bookInfo.state = 7;
          sendUpdate(handler, bookInfo);
        } else {
          // we haven't extracted the book yet - do extraction now
          Log.d("EpubExtractorService", "Marker file not found, start extracting, book=" + bookInfo.bookId );
          bookInfo.state = 6;
          sendUpdate(handler, bookInfo);

          try {
            // With no password, only .zip or .epub files are unzipped into the book folder; any
            // other file goes straight to the marker and state 7.
            if (bookInfo.password == null) {
              if (isEpubOrZip(bookInfo.bookFile.getAbsolutePath())) {
                ZipFile zipFile = new ZipFile(bookInfo.bookFile);
                // An encrypted archive cannot be opened without a password, so it is reported as
                // state 8 at once.
                if (zipFile.isEncrypted()) {
                  Log.e("EpubExtractorService", "Error unzipping epub - password is empty");
                  bookInfo.state = 8;
                  sendUpdate(handler, bookInfo);
                  return;
                }
                // Running in a thread makes extractAll return at once; monitorProgress then waits
                // for it, and the result is checked only afterwards.
                zipFile.setRunInThread(true);
                zipFile.extractAll(destination.getAbsolutePath()); // start unzipping in background
                if(monitorProgress(zipFile, bookInfo, handler)) return;
                if(zipFile.getProgressMonitor().getResult() == ProgressMonitor.Result.ERROR) {
                  throw new ZipException("Error unzipping epub");
                }
              }
            } else {
              StringBuilder decryptPathBuilder = new StringBuilder();
              decryptPathBuilder.append(getFilesDir())
                      .append(getDecryptPath(this));
              File decrypt = new File(decryptPathBuilder.toString());
              // The staging folder is created or emptied first, so leftovers from an earlier book
              // are not moved into this one.
              if (!decrypt.exists()) {
                decrypt.mkdirs();
              } else if(!isDirectoryEmpty(decrypt)) {
                clearDirectory(decrypt);
              }
              String accessToken = CryptoProvider.decrypt(getAccessToken(this));
              // Keeps the text after the last colon, so a:b:key gives key; with no colon,
              // lastIndexOf returns -1 and the whole string is kept. That part becomes the key for
              // decrypting the book password.
              accessToken = accessToken.substring(accessToken.lastIndexOf(":") + 1);
              String password = CryptoProvider.decryptWithKey(accessToken, bookInfo.password);

              ZipFile zipFile = new ZipFile(bookInfo.bookFile.getAbsolutePath());
              // A null result opens the archive with no password.
              if (password != null) {
                zipFile.setPassword(password.toCharArray());
              }
              zipFile.setRunInThread(true);
              zipFile.extractAll(decrypt.getPath());
              if (monitorProgress(zipFile, bookInfo, handler)) return;
              if (zipFile.getProgressMonitor().getResult() == ProgressMonitor.Result.ERROR) {
                throw new ZipException("Error unzipping epub");
              }
              // zipped and epub
              String[] children = decrypt.list();
              // Each entry of the outer archive is handled by name: a name containing .epub is
              // unpacked, a name containing .pdf is moved and becomes the book file, and anything
              // else is moved.
              for (int i = 0; i < children.length; i++) {
                // The test uses contains, not endsWith, so any name holding .epub matches; replace
                // changes each occurrence, so book.epub becomes book.zip.
                if (children[i].contains(".epub")) {
                  File epub = new File(decrypt, children[i]);
                  File zip = new File(decrypt, children[i].replace(".epub", ".zip"));
                  epub.renameTo(zip);
                  ZipFile decZip = new ZipFile(zip);
                  decZip.setRunInThread(true);
                  decZip.extractAll(destination.getAbsolutePath());
                  if (monitorProgress(decZip, bookInfo, handler)) return;
                  if (decZip.getProgressMonitor().getResult() == ProgressMonitor.Result.ERROR) {
                    throw new ZipException("Error unzipping epub");
                  }
                } else if (children[i].contains(".pdf")) {
                  // A failed rename throws, and the outer catch turns that into state 8.
                  File file_from = new File(decrypt, children[i]);
                  File file_to = new File(destination, children[i]);
                  if (file_from.renameTo(file_to)) {
                    bookInfo.bookFile = file_to;
                  } else {
                    throw new Exception("File corrupted");
                  }

                } else {
                  // not zipped, just move it
                  File from = new File(decrypt, children[i]);
                  File to = new File(destination, children[i]);
                  from.renameTo(to);
                  from.delete();
                }
              }
              // The staging folder is emptied and removed, but the delete succeeds only if no
              // subdirectory was left behind.
              clearDirectory(decrypt);
              decrypt.delete();
            }

          } catch (ZipException e) {
              // Unzip errors end the request as state 8 with no marker, so the next request tries
              // the extraction again.
              Log.e("EpubExtractorService", "Error unzipping epub");
              bookInfo.state = 8;
              sendUpdate(handler, bookInfo);
              return;
          }

          try {
            Log.d("EpubExtractorService","Extraction finished, creating marker file for book " + bookInfo.bookId);
            // A failed marker is only logged and state 7 is still sent; the book is then extracted
            // again on the next request.
            File file = new File(destination + "/" + bookInfo.bookId + ".extracted");
            file.createNewFile();
          } catch (Exception ex) {
            Log.e("EpubExtractorService","Error creating marker file");
          }
          Log.d("EpubExtractorService", "Updating book to EXTRACTED " + bookInfo.bookId);
          bookInfo.state = 7;
          sendUpdate(handler, bookInfo);
        }
      } catch (Exception e) {
        // Any other exception, such as the File corrupted error above, also ends as state 8.
        Log.e("EpubExtractorService", "Error extracting epub");
        bookInfo.state = 8;
        sendUpdate(handler, bookInfo);
        e.printStackTrace();
      }
    }
  }
}
