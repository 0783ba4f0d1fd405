package resourcedb;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.data.resource.ResourceDao;

import com.dratetia.resource.db.ResourceDatabase;
import com.dratetia.resource.db.entities.Resources;

import java.util.List;

/**
 * The course resources' store as its callers use it (ResourceProvider, ResourceLauncher, DataCleaner):
 * one shared instance over the Room database "resource.db" (ResourceDatabase) of the context handed in.
 */
public class ResourceDatabase2 {

    private static final ResourceDatabase2 instance = new ResourceDatabase2();

    public static ResourceDatabase2 getInstance() {
        return instance;
    }

    /** Writes the row back (the DAO's insertResource updates the row of the same id). */
    public void updateResource(Context context, Resources resources) {
        ResourceDatabase.LawResourceDatabase.getDatabase(context).getResourceDao().insertResource(resources);
    }

    /** Runs the select that ResourceProvider.applyFilters built, with its selection args. */
    public List<Resources> queryResources(Context context, String sql, String[] selectionArgs) {
        return ResourceDatabase.LawResourceDatabase.getDatabase(context).getResourceDao()
                .queryResourcesByRawQuery(new SimpleSQLiteQuery(sql, selectionArgs));
    }

    /** Removes every stored resource (sign-out clean-up). */
    public void clearData(Context context) {
        ResourceDatabase.LawResourceDatabase.getDatabase(context).getResourceDao().clearResources();
    }

    /** ResourceLauncher calls this before it opens a resource; the store keeps nothing for it. */
    public void onResourceOpened() {
    }

    /**
     * The download progress of a book's resources (VegaReaderViewModel.observeDownloadProgress): the mean of the
     * rows' downloadProgress (a row not started, -1, counts 0), read off the main thread; 0 when the book has none.
     */
    public LiveData<Integer> getDownloadProgress(Context context, String bookId) {
        MutableLiveData<Integer> progress = new MutableLiveData<>();
        new Thread(() -> {
            ResourceDao dao = ResourceDatabase.LawResourceDatabase.getDatabase(context).getResourceDao();
            List<Resources> rows = dao.getResourcesByIds(dao.getResourceIdsForBook(bookId));
            int sum = 0;
            for (Resources row : rows) {
                sum += Math.max(row.getDownloadProgress(), 0);
            }
            progress.postValue(rows.isEmpty() ? 0 : sum / rows.size());
        }).start();
        return progress;
    }
}
