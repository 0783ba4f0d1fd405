package image;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;

/**
 * The image downloader that MediaView builds its Picasso with when the host app is CITE: fetches the
 * images over HTTP with a disk cache under the app's cache folder.
 */
public class CiteImageDownloader extends OkHttp3Downloader {

    public CiteImageDownloader(Context context) {
        super(context);
    }
}
