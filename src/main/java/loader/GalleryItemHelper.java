package loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dratetia.assessment.gallery.model.GalleryItem;

import java.util.ArrayList;

/**
 * The media picker's loader on the device's media store: a page is PAGE_SIZE entries, newest
 * first; a video entry carries its duration in milliseconds.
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
        if (loading != null) loading.showLoading();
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
            if (listener != null) listener.hideLoading();
        }
        return items;
    }
}
