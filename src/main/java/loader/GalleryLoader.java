package loader;

import com.dratetia.assessment.gallery.model.GalleryItem;

import java.util.ArrayList;

/**
 * Pages through the device's pictures or videos for the media picker, newest first.
 */
public interface GalleryLoader {

    /** Told while a page is being read. */
    interface LoadingListener {
        void showLoading();

        void hideLoading();
    }

    ArrayList<GalleryItem> getImages(int itemHeight, int page);

    ArrayList<GalleryItem> getVideos(int itemHeight, int page);

    /** Starts again from the first page. */
    void reset();

    /** Drops the listener; the loader reports nothing more. */
    void release();
}
