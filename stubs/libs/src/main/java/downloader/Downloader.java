// Stand-in for the file download library that the course resources call (not served by any registry):
// downloads a URL into a local file on a background thread over HttpURLConnection, resuming at a byte
// offset with a Range request, and reports progress, completion and errors to the listener.
package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Downloader {
    public static final int ERROR_OUT_OF_SPACE = 111;
    public static final int ERROR_NETWORK = 112;

    private static Downloader instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private Downloader() {
    }

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /** Starts downloading url into localPath from byte startAt (0: the whole file); key comes back in onError. */
    public DownloadTask download(String url, String localPath, long startAt, DownloadListener listener, String key) {
        DownloadTask task = new DownloadTask(url, listener);
        task.future = executor.submit(() -> run(task, localPath, startAt, key));
        return task;
    }

    private void run(DownloadTask task, String localPath, long startAt, String key) {
        File file = new File(localPath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            if (startAt > 0) {
                connection.setRequestProperty("Range", "bytes=" + startAt + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                task.listener.onComplete(task.url, false, localPath);
                return;
            }
            // A server that ignores the range sends the whole file again.
            boolean append = startAt > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long offset = append ? startAt : 0;
            long length = connection.getContentLengthLong();
            task.total = length < 0 ? -1 : offset + length;
            task.downloaded = offset;
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            if (task.total > 0 && parent != null && parent.getUsableSpace() < task.total - offset) {
                task.listener.onError(key, ERROR_OUT_OF_SPACE, localPath);
                return;
            }
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (task.cancelled) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    task.downloaded += read;
                    if (task.total > 0) {
                        task.listener.onProgress(task.url, (int) (task.downloaded * 100 / task.total));
                    }
                }
            }
            if (!task.cancelled) {
                task.listener.onProgress(task.url, 100);
                task.listener.onComplete(task.url, true, localPath);
            }
        } catch (IOException e) {
            if (!task.cancelled) {
                task.listener.onError(key, ERROR_NETWORK, localPath);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
