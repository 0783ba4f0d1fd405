/*
 * When extraction fails, sets the wrapped listener's resource download status to 3 and saves it
 * through ResourceManager.finishResource.
 */
package com.dratetia.resource.download;

import com.dratetia.resource.download.ResourceExtractorService.ExtractionListener;

class ExtractionCallback implements ExtractionListener {
  final ResourceDownloadListener listener;

  ExtractionCallback(ResourceDownloadListener listener) {
    this.listener = listener;
  }

  @Override
  public void onExtractionFailed() {
    listener.resources.setResourceDownloadStatus(3);
    ResourceManager.finishResource(listener.manager, listener.resources);
  }
}
