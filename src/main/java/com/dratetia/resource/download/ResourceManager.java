/*
 * Process-wide coordinator for resource downloads. getInstance lazily creates one manager that
 * holds the app context, an assets directory under the files dir, and a map from each Resources
 * entity to its active DownloadTask; the manager also registers itself with ResourceNotifier.
 * downloadResource builds a local path from the book id, the resource id and the URL's directory,
 * checks that the path stays inside the assets folder, and resumes from the length of any partial
 * file. It then enqueues a download whose ResourceDownloadListener reports back through the
 * package-level static helpers. finalizeResource saves the resource and runs
 * ResourceStorage.checkResource, and the group queries read child statuses from
 * ResourceRepository.
 */
package com.dratetia.resource.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dratetia.resource.db.entities.Resources;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import downloader.DownloadTask;
import downloader.Downloader;

import events.DownloadInfo;
import events.ResourceNotifier;

import app.resource.ResourceRepository;

import app.resource.launcher.ResourceStorage;

public class ResourceManager {

  private static ResourceManager instance;

  private Context appContext;
  private File assetsDir = null;
  /**
   * Keyed by the Resources entity. Listeners remove entries using the same entity they were
   * created with.
   */
  private HashMap<Resources, DownloadTask> activeDownloads;
  private boolean enabled = true;

  private ResourceManager(Context context) {
    this.appContext = context;
    this.assetsDir = new File(context.getFilesDir() + "/readerplus/assets/");
    assetsDir.mkdirs();
    if (activeDownloads == null) {
      activeDownloads = new HashMap<>();
    }
    ResourceNotifier.register(this);
  }

  /**
   * These static helpers give ResourceDownloadListener and ExtractionCallback access to the
   * manager's private members.
   */
  static HashMap<Resources, DownloadTask> getDownloadMap(ResourceManager manager) {
    return manager.activeDownloads;
  }

  static void persistResource(ResourceManager manager, Resources resources) {
    manager.saveResource(resources);
  }

  static void startDownload(ResourceManager manager, Context context, Resources resources, String remoteUrl, DownloadInfo info, String localUrl, long startAt, int retryCount) {
    manager.enqueueDownload(context, resources, remoteUrl, info, localUrl, startAt, retryCount);
  }

  static void finishResource(ResourceManager manager, Resources resources) {
    manager.finalizeResource(resources);
  }

  public static ResourceManager getInstance(Context context) {
    if (instance == null) {
      instance = new ResourceManager(context);
    }
    // Recreates the assets folder on every lookup, because clearAll deletes it along with its
    // contents.
    if (!instance.assetsDir.exists()) {
      instance.assetsDir.mkdirs();
    }
    return instance;
  }


  private void saveResource(Resources resources) {
    ResourceRepository.obtain(appContext).saveResource(resources);
  }

  private void deleteRecursively(File file) {
    if (file.isDirectory()) {
      for (File child : file.listFiles()) {
        // Children are deleted first so that each directory is empty by the time it is deleted.
        deleteRecursively(child);
      }
    }
    file.delete();
  }

  private DownloadTask createDownloadTask(Context context, Resources resources, String remoteUrl, DownloadInfo info, String localUrl, long startAt, RetryCallback callback, int retryCount) {

    DownloadTask task = Downloader.getInstance().download(remoteUrl, localUrl, startAt, new ResourceDownloadListener(this, resources, info, localUrl, context, callback, retryCount), "");
    return task;
  }

  public void clearAll(Context context) {
    ResourceRepository.obtain(context).clearAll();
    deleteRecursively(assetsDir);
  }

  private void enqueueDownload(Context context, Resources resources, String remoteUrl, DownloadInfo info, String localUrl, long startAt, int retryCount) {
    // The listener passes its own retry count here. downloadResource starts at 0, so with that
    // start a failed completion goes straight to status 6 and removal, and only a negative count
    // leads to another attempt with the count raised by one.
    RetryCallback callback = new RetryCallback() {
      @Override
      public void onRetry(int retryCount) {
        if (retryCount < 0) {
          startDownload(ResourceManager.this, context, resources, remoteUrl, info, localUrl, startAt, (retryCount + 1));
        } else {
          resources.setResourceDownloadStatus(6);
          finishResource(ResourceManager.this, resources);
          getDownloadMap(ResourceManager.this).remove(resources);
        }
        Log.e("ResourceManager", "Retry resource details:- Retry Count: " + retryCount + " RemoteUrl: " + remoteUrl);
      }
    };
    DownloadTask task = createDownloadTask(context, resources, remoteUrl, info, localUrl, startAt, callback, retryCount);
    // The task is stored after it is created, and the listener removes the same key when the
    // download ends.
    activeDownloads.put(resources, task);
  }

  private void finalizeResource(Resources resource) {
    if (resource != null) {
      // A resource whose download is not allowed (any value other than 1), with userDownload 1 and
      // download status 2 or 3, gets UI status 1 before it is saved.
      if (resource.getDownloadAllowed() != 1 && resource.getUserDownload() == 1 &&
          (resource.getResourceDownloadStatus() == 2 || resource.getResourceDownloadStatus() == 3)) {
        resource.setResourceUIStatus(1);
      }
    }
    ResourceRepository.obtain(appContext).saveResource(resource);
    ResourceStorage.checkResource(resource);
  }

  private boolean isInsideAssetsDir(File target) {
    try {
      // The trailing separator stops a sibling such as "assets2" from passing the prefix test.
      // Canonical paths resolve ".." segments before the comparison.
      String base = assetsDir.getCanonicalPath() + File.separator;
      return target.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  private String getDirectoryPath(String remoteUrl) {
    String dir = "";
    try {
      URL url_ = new URL(remoteUrl);
      dir = url_.getPath().substring(0, url_.getPath().lastIndexOf("/") + 1);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    return dir;
  }

  public void downloadResource(Context context, Resources resources) {
    if (resources != null) {
      if (!TextUtils.isEmpty(resources.getRemoteUrl())) {
        DownloadInfo info = new DownloadInfo();
        info.url = resources.hasDownloadLink() ? resources.getDownloadLink() : resources.getRemoteUrl();
        String fileName;
        if (resources.getRemoteUrl().lastIndexOf("/") == -1) {
          fileName = resources.getRemoteUrl();
        } else {
          // The name keeps its leading slash, for example "/file.zip", which supplies the
          // separator when it is appended to the directory below.
          fileName = resources.getRemoteUrl().substring(resources.getRemoteUrl().lastIndexOf("/"));
        }
        String path = getDirectoryPath(resources.getRemoteUrl());
        long startAt = 0;

        // When a download link exists, both the file name and the directory come from it instead
        // of the remote URL.
        if (resources.hasDownloadLink()) {
          if (resources.getDownloadLink().lastIndexOf("/") == -1) {
            fileName = resources.getDownloadLink();
          } else {
            fileName = resources.getDownloadLink().substring(resources.getDownloadLink().lastIndexOf("/"));
          }
          path = getDirectoryPath(resources.getDownloadLink());
        }
        // File drops the trailing slash. For book "B", id 12 and "/a/b/", the directory is
        // ".../assets/B/12/a/b" and localUrl becomes ".../assets/B/12/a/b/file.zip".
        File file = new File(assetsDir + "/" + resources.getBookId() + "/" + resources.getId() + path);
        String localUrl = file + fileName;
        // Both the directory and the final file must resolve inside assetsDir, otherwise nothing
        // is created or downloaded.
        if (!isInsideAssetsDir(file) || !isInsideAssetsDir(new File(localUrl))) {
          Log.e("ResourceManager", "Resource path outside assets directory: " + localUrl);
          return;
        }
        if (!file.exists()) {
          file.mkdirs();
        }
        File[] files = file.listFiles();
        boolean isDownloaded = false;
        if (files != null && files.length != 0) {
          for (File myFile : files) {
            // Exact name match on regular files: "/file.zip" matches "file.zip". A partial file's
            // length becomes the resume offset.
            if (myFile.isFile() && fileName.substring(fileName.lastIndexOf("/") + 1).equals(myFile.getName())) {
              startAt = myFile.length();
              if (resources.isDownloadCompleted()) {
                isDownloaded = true;
              }
            }
          }
        }
        // A file that is already complete is not enqueued again. Otherwise startAt is either the
        // partial file's length or 0.
        if (!isDownloaded) {
          if (resources.hasDownloadLink()) {
            enqueueDownload(context, resources, resources.getDownloadLink(), info, localUrl, startAt, 0);
          } else {
            enqueueDownload(context, resources, resources.getRemoteUrl(), info, localUrl, startAt, 0);
          }
        }
      }
    }
  }

  public HashMap<Resources, DownloadTask> getActiveDownloads() {
    return activeDownloads;
  }

  public Integer getGroupPercent(Context context, String resourceGroupId, List<String> roles) {
    int percent = 0;
    Log.e("Test", "Downloading resource group size : " + roles.size());
    List<Integer> status = ResourceRepository.obtain(context).getChildIds(resourceGroupId, roles);
    // A first child status of 5 counts as 100 percent. Otherwise the repository's countChildren
    // value is used, or 0 if it returns null.
    if (status != null && !status.isEmpty() && status.get(0) == 5) {
      percent = 100;
    } else {
      Integer perc = ResourceRepository.obtain(context).countChildren(resourceGroupId, roles);
      if (perc != null) {
        percent = perc;
      }
    }

    Log.e("Test", "Downloading resource group per : " + percent);
    return percent;
  }

  public Integer getGroupStatus(Context context, String resourceGroupId, List<String> roles) {
    List<Integer> state = ResourceRepository.obtain(context).getChildIds(resourceGroupId, roles);
    List<Integer> role = ResourceRepository.obtain(context).getChildRoles(resourceGroupId, roles);
    // Returns 6 when the first status is 5 and any status is 6 or any role is 3. Otherwise it
    // returns the first status, or -1 when either list is null or empty.
    if (state != null && !state.isEmpty() && (role != null && !role.isEmpty())) {
      if (state.get(0) == 5 && (state.contains(6) || role.contains(3))) {
        return 6;
      }
      return state.get(0);
    }
    return -1;
  }

  interface RetryCallback {
    public void onRetry(int retryCount);
  }

}
