/*
 * Background JobIntentService that unpacks a downloaded zip into a sibling folder named after the
 * archive and records the outcome on the Resources entity. startExtraction stores the listener in
 * a static weak reference and enqueues an intent that carries the resource and an operation.
 * onHandleWork then either clears that folder for the remove operation, or extracts with zip4j on
 * zip4j's own thread while monitorProgress polls for low disk space or cancellation. A marker file
 * named after the resource id records a finished extraction, so a later run skips unpacking. The
 * cancelled flag is set in onDestroy and read by the polling loop.
 */
package com.dratetia.resource.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.dratetia.resource.db.entities.Resources;

import java.io.File;
import java.lang.ref.WeakReference;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

import app.resource.ResourceRepository;
import app.resource.launcher.ResourceStorage;

public class ResourceExtractorService extends JobIntentService {
  /**
   * Volatile because onDestroy writes it while the worker thread's polling loop reads it.
   */
  private volatile boolean cancelled = false;
  private static String extractOperation = "extract";
  private static String removeOperation = "remove";
  /**
   * Each startExtraction call replaces this single static reference, and it is read only on the
   * low-disk path of monitorProgress.
   */
  private static WeakReference<ExtractionListener> listenerRef;

  public static void startExtraction(Resources resources, Context context,
      ResourceExtractorService.ExtractionListener listener) {
    if (resources == null) {
      return;
    }
    listenerRef = new WeakReference<ExtractionListener>(listener);
    Intent intent = new Intent(context, ResourceExtractorService.class);
    intent.putExtra("priority", 0);
    intent.putExtra("resource_info", resources);
    intent.putExtra("operation", extractOperation);
    // JobIntentService needs the same job id for every enqueue of this class.
    enqueueWork(context, ResourceExtractorService.class, 102, intent);
  }

  @Override
  protected void onHandleWork(Intent intent) {
    Resources resource = intent.getParcelableExtra("resource_info");
    // A resource without a download link is ignored entirely, including for the remove operation.
    if (TextUtils.isEmpty(resource.getDownloadLink())) {
      return;
    }
    File targetFile = new File(resource.getLocalUrl()); // filename.zip
    File filePath = targetFile.getParentFile();
    String fileName = targetFile.getName(); // filename.zip
    // The name is cut at the first dot, so "book.v2.zip" becomes the folder "book", not "book.v2".
    if (fileName.contains(".")) {
      fileName = fileName.substring(0, fileName.indexOf(".")); // filename
    }
    File extractLocation = new File(filePath, fileName); // sibling folder named after the archive
    String operation = intent.getStringExtra("operation");
    if (operation.equals(removeOperation)) {
      clearDirectory(extractLocation);
    } else {
      try {
        Log.d("ResExtractorService", "handling resource intent for book " + resource.getResourceId());
        if (!extractLocation.exists()) {
          extractLocation.mkdirs();
        }
        // When the marker already exists, the status is set to 2 with no unzipping, and the zip
        // file is not deleted on this path.
        if (isExtracted(extractLocation, resource)) {
          Log.d("ResExtractorService",
              "Marker file found, Resource is already extracted, Resource=" + resource.getResourceId());
          resource.setResourceExtractionStatus(2);
          resource.setLocalUrl("file://" + extractLocation.getAbsolutePath());
          updateResource(this, resource);
          ResourceStorage.checkResource(resource);
        } else {
          Log.d("ResExtractorService",
              "Marker file not found, start extracting, Resource =" + resource.getResourceId());
          resource.setResourceExtractionStatus(1);
          updateResource(this, resource);
          try {
            ZipFile zipFile = new ZipFile(resource.getLocalUrl());
            // In thread mode extractAll returns at once, and monitorProgress blocks until zip4j
            // leaves the BUSY state.
            zipFile.setRunInThread(true);
            zipFile.extractAll(extractLocation.getAbsolutePath());
            boolean stop = monitorProgress(this, zipFile, resource);
            // A stop means monitorProgress has already saved the failure statuses, so nothing more
            // is written here.
            if (stop) {
              return;
            }
            // An ERROR result is turned into a ZipException so that it shares the failure handling
            // below (extraction status 3, download status 6).
            if (zipFile.getProgressMonitor().getResult() == ProgressMonitor.Result.ERROR) {
              throw new ZipException("Error unzipping resource");
            }
          } catch (ZipException e) {
            e.printStackTrace();
            Log.e("ResExtractorService", "Error unzipping resource");
            resource.setResourceExtractionStatus(3);
            resource.setResourceDownloadStatus(6);
            updateResource(this, resource);
            ResourceStorage.checkResource(resource);
            return;
          }

          // A failure to create the marker is only logged. The resource is still marked extracted,
          // but a later run finds no marker and unpacks again.
          try {
            Log.d("ResExtractorService",
                "Extraction finished, creating marker file for resource " + resource.getResourceId());
            File markerFile = new File(extractLocation + "/" + resource.getResourceId() + ".extracted");
            markerFile.createNewFile();
          } catch (Exception e) {
            Log.e("ResExtractorService", "Error creating marker file");
          }
          Log.d("ResExtractorService", "Updating resource to EXTRACTED " + resource.getResourceId());
          resource.setResourceExtractionStatus(2);
          // The archive is removed only after a successful extraction, and the local URL then
          // points at the folder.
          targetFile.delete();
          resource.setLocalUrl("file://" + extractLocation.getAbsolutePath());
          updateResource(this, resource);
          ResourceStorage.checkResource(resource);
        }
      } catch (Exception e) {
        // Any other exception, including one from creating the folder or the ZipFile, ends with
        // the same failure statuses as a zip error.
        Log.e("ResExtractorService", "Error extracting resource");
        resource.setResourceExtractionStatus(3);
        resource.setResourceDownloadStatus(6);
        updateResource(this, resource);
        ResourceStorage.checkResource(resource);
      }
    }
  }

  public static boolean isExtracted(File extractLocation, Resources resource) {
    String folder = extractLocation + "/";
    File markerFile = new File(folder + resource.getResourceId() + ".extracted");
    return (markerFile.exists());
  }

  private void clearDirectory(File folder) {
    File[] files = new File(folder.getAbsolutePath()).listFiles(); // only direct children are deleted
    for (int ii = 0; ii < files.length; ii++) {
      new File(folder, files[ii].getName()).delete();
    }
  }

  private boolean monitorProgress(Context context, ZipFile zipFile, Resources resource) {

    ProgressMonitor progress = zipFile.getProgressMonitor();
    boolean stopped = false;

    while (progress.getState() == ProgressMonitor.State.BUSY) {
      Log.d("ResExtractorService",
          "monitorProgress: state=" + progress.getState() + ", percent=" + progress.getPercentDone() + ", file=" + progress.getFileName());
      long diskSpace = ResourceStorage.getAvailableBytes();
      // The threshold is 500 × 1024 × 1024 = 524,288,000 bytes of free space.
      if (diskSpace < (500 * 1024 * 1024L)) {
        // On low space the service stops itself, cancels zip4j's tasks, saves statuses 3 and 6 and
        // notifies the listener. The loop keeps polling until zip4j leaves BUSY, so this branch
        // can run on more than one pass.
        stopSelf();
        cancelled = false;
        Log.d("ResExtractorService", "Out of disk space");
        resource.setResourceExtractionStatus(3);
        resource.setResourceDownloadStatus(6);
        progress.setCancelAllTasks(true);
        updateResource(context, resource);
        ExtractionListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener != null) {
          listener.onExtractionFailed();
        }
        stopped = true;
      }
      // Cancellation saves the same statuses as low space but does not notify the listener, and it
      // clears the flag after stopSelf.
      if (cancelled) {
        Log.d("ResExtractorService", "task cancelled: stop = " + cancelled);
        progress.setCancelAllTasks(true);
        resource.setResourceExtractionStatus(3);
        resource.setResourceDownloadStatus(6);
        updateResource(context, resource);

        if (cancelled) {
          stopSelf();
          cancelled = false;
        }
        stopped = true;
      }
      try {
        // Polls every 500 ms, and an interrupt during the sleep is ignored.
        Thread.sleep(500);
      } catch (Exception e) {
      }
    }
    return stopped;
  }

  private void updateResource(Context context, Resources resources) {
    ResourceRepository.obtain(context).saveResource(resources);
  }

  public interface ExtractionListener {
    public void onExtractionFailed();
  }

  @Override
  public void onDestroy() {
    Log.d("ResExtractorService", "onDestroy:");
    super.onDestroy();
    // The flag is raised after the superclass teardown, and a polling loop that is still running
    // picks it up on its next pass.
    cancelled = true;
  }
}
