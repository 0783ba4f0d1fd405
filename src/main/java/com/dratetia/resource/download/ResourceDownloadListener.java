package com.dratetia.resource.download;

import android.content.Context;
import android.util.Log;

import com.dratetia.resource.db.entities.Resources;

import downloader.DownloadListener;

import events.DownloadInfo;
import events.OutOfSpaceEvent;
import events.ResourceNotifier;

import app.resource.launcher.NetworkUtils;

class ResourceDownloadListener implements DownloadListener {

  final ResourceManager manager;
  final Resources resources;
  final DownloadInfo info;
  final String localPath;
  final Context context;
  final ResourceManager.RetryCallback callback;
  final int retryCount;
  /**
   * Turned on by the first progress callback, so status 3 is set and saved only once per listener.
   */
  boolean started;

  ResourceDownloadListener(ResourceManager manager, Resources resources, DownloadInfo info, String localPath, Context context,
      ResourceManager.RetryCallback callback, int retryCount) {
    this.manager = manager;
    this.resources = resources;
    this.info = info;
    this.localPath = localPath;
    this.context = context;
    this.callback = callback;
    this.retryCount = retryCount;
    started = false;
  }

  @Override
  public void onError(String key, int reason, String file) {
    // Reason 111 also posts an OutOfSpaceEvent. For 112 the status becomes 6 whether or not a
    // network is available. Any other reason leaves the status unchanged but still reaches the map
    // removal below.
    if (reason == 111) {
      Log.e("ResourceManager", "Error downloading resource, out of space");
      resources.setResourceDownloadStatus(6);
      ResourceManager.finishResource(manager, resources);
      OutOfSpaceEvent event = new OutOfSpaceEvent();
      ResourceNotifier.post(event);
    } else if (reason == 112) {
      if (!NetworkUtils.isNetworkAvailable(context)) {
        resources.setResourceDownloadStatus(6);
        ResourceManager.finishResource(manager, resources);
      } else {
        resources.setResourceDownloadStatus(6);
        ResourceManager.finishResource(manager, resources);
      }
    }
    ResourceManager.getDownloadMap(manager).remove(resources);
  }

  @Override
  public void onComplete(String queueId, boolean isComplete, String file) {
    if (isComplete) {
      resources.setResourceDownloadStatus(5);
      if (resources.isZipFile()) {
        resources.setLocalUrl(localPath);
        ResourceExtractorService.startExtraction(resources, context,new ExtractionCallback(this));
      } else {
        resources.setLocalUrl("file://" + localPath);
        ResourceManager.finishResource(manager, resources);
        Log.e("ResourceManager", "Download completed resource details:- \nBookId: "+resources.getBookId()+" \nPage No: "+resources.getPageNo()+" \nRemoteUrl: "+resources.getRemoteUrl()+" \nLocalUrl: "+resources.getLocalUrl());
      }
    } else {
      resources.setResourceDownloadStatus(6);
      ResourceManager.persistResource(manager, resources);
      callback.onRetry(retryCount);
    }
    // The queue id is compared with the URL that downloadResource chose, which is the download
    // link when there is one and otherwise the remote URL. The map entry is dropped only for the
    // matching download.
    if ((resources.hasDownloadLink() && queueId.equals(resources.getDownloadLink())) || (!resources.hasDownloadLink() && queueId.equals(resources.getRemoteUrl()))) {
      ResourceManager.getDownloadMap(manager).remove(resources);
    }
  }

  @Override
  public void onProgress(String queueId, int downloadPercent) {
    if (!started) {
      started = true;
      resources.setResourceDownloadStatus(3);
      ResourceManager.persistResource(manager, resources);
    }
    // Saves progress only on a change of at least 10 points, or on reaching 100. With lastProgress
    // 20, a value of 27 is skipped and 30 is saved, and 30 then becomes the new baseline in the
    // shared DownloadInfo.
    if (downloadPercent != info.lastProgress && (downloadPercent == 100 || downloadPercent - info.lastProgress >= 10)) {
      info.lastProgress = downloadPercent;
      resources.setDownloadProgress(downloadPercent);
      ResourceManager.finishResource(manager, resources);
    }
  }

  @Override
  public void onPause(String queueId) {
    resources.setResourceDownloadStatus(2);
    ResourceManager.finishResource(manager, resources);
  }

  @Override
  public void onCancel(String queueId, long downloadedBytes, long totalBytes) {
    resources.setResourceDownloadStatus(4);
    if (resources.isUserDownloadable()) {
      // A user-downloadable resource also gets its UI status reset to 0 when it is cancelled.
      resources.setResourceUIStatus(0);
    }
    ResourceManager.finishResource(manager, resources);
    ResourceManager.getDownloadMap(manager).remove(resources);
  }

}
