// Stand-in for the file download library that the course resources (com.dratetia.resource.download) call
// (not served by any registry): the callbacks of one download, keyed by its URL.
package downloader;

public interface DownloadListener {
    /** reason: Downloader.ERROR_OUT_OF_SPACE or Downloader.ERROR_NETWORK; key: the key given to download. */
    void onError(String key, int reason, String file);

    void onComplete(String queueId, boolean isComplete, String file);

    void onProgress(String queueId, int downloadPercent);

    void onPause(String queueId);

    void onCancel(String queueId, long downloadedBytes, long totalBytes);
}
