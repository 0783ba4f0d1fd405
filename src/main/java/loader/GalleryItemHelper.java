package loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dratetia.assessment.gallery.model.GalleryItem;

import java.util.ArrayList;

/**
 * The media picker's loader on the device's media store: a page is PAGE_SIZE entries, newest
 * first, the first page after a camera (or video recording, then YouTube) entry; a video entry carries its duration in milliseconds.
 */
public class GalleryItemHelper implements GalleryLoader {
    static final int PAGE_SIZE = 30;

    private final Context context;
    private LoadingListener listener;

    public GalleryItemHelper(Context context, LoadingListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    @Override
    public ArrayList<GalleryItem> getImages(int itemHeight, int page) {
        return load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, GalleryItem.MediaType.IMAGE, page);
    }

    @Override
    public ArrayList<GalleryItem> getVideos(int itemHeight, int page) {
        return load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, GalleryItem.MediaType.VIDEO, page);
    }

    @Override
    public void reset() {
        // Pages are read afresh on every call; there is nothing cached to drop.
    }

    @Override
    public void release() {
        listener = null;
    }

    private ArrayList<GalleryItem> load(Uri uri, GalleryItem.MediaType type, int page) {
        ArrayList<GalleryItem> items = new ArrayList<>();
        LoadingListener loading = listener;
        // The gallery's hideLoading shows its spinner, and showLoading its grid.
        if (loading != null) loading.hideLoading();
        boolean video = type == GalleryItem.MediaType.VIDEO;
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToPosition(page * PAGE_SIZE)) {
                do {
                    GalleryItem item = new GalleryItem();
                    item.type = type;
                    item.filePath = cursor.getString(0);
                    item.thumbnailPath = item.filePath;
                    if (video) item.duration = String.valueOf(cursor.getLong(1));
                    items.add(item);
                } while (items.size() < PAGE_SIZE && cursor.moveToNext());
            }
        } catch (SecurityException e) {
            // Without the storage permission the picker shows no entries.
        } finally {
            if (listener != null) listener.showLoading();
        }
        if (page == 0) {
            // the grid's first entry takes a photo / records a video
            GalleryItem capture = new GalleryItem();
            capture.type = video ? GalleryItem.MediaType.RECORD_VIDEO : GalleryItem.MediaType.CAMERA;
            items.add(0, capture);
            if (video) {
                // then a video's YouTube entry (the adapter's YouTube tile; it opens MediaActivity's YouTube form)
                GalleryItem youTube = new GalleryItem();
                youTube.type = GalleryItem.MediaType.YOU_TUBE;
                items.add(1, youTube);
            }
        }
        return items;
    }
}
