package image;

import android.content.Context;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttp3Downloader;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The image downloader that MediaView builds its Picasso with when the host app is CITE: fetches the
 * images over HTTP with a disk cache under the app's cache folder (Picasso's OkHttp3Downloader, which is
 * final, does the work).
 */
public class CiteImageDownloader implements Downloader {

    private final OkHttp3Downloader downloader;

    public CiteImageDownloader(Context context) {
        downloader = new OkHttp3Downloader(context);
    }

    @Override
    public Response load(Request request) throws IOException {
        return downloader.load(request);
    }

    @Override
    public void shutdown() {
        downloader.shutdown();
    }
}
