// Stand-in for the file download library that the course resources call (not served by any registry):
// one running download, which its caller can cancel.
package downloader;

import java.util.concurrent.Future;

public class DownloadTask {
    final String url;
    final DownloadListener listener;
    volatile boolean cancelled;
    volatile long downloaded;
    volatile long total = -1;
    Future<?> future;

    DownloadTask(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /** Stops the download (interrupting its thread when asked) and reports onCancel once. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled) {
            return false;
        }
        cancelled = true;
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
        listener.onCancel(url, downloaded, total);
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
