package events;

/**
 * What ResourceManager keeps of one resource download: the URL it fetches and the last progress it
 * saved.
 */
public class DownloadInfo {
    public String url;
    public int lastProgress;
}
