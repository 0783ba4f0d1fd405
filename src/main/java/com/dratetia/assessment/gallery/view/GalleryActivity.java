/*
 * Lets the user pick an existing image or video from a paged grid, or capture a new one, and
 * passes the result to MediaActivity along with the assessment from the launching intent. onCreate
 * reads the media type and assessment, sets up the toolbar, and builds the grid only once read
 * permission is held. Otherwise it requests permission, and onRequestPermissionsResult either
 * builds the grid or finishes. onResume reloads page 0 from the GalleryLoader and attaches a
 * scroll listener that appends later pages. Camera and video capture go through permission checks
 * and activity results, and result codes 1001 and 1002 from MediaActivity close this screen.
 */
package com.dratetia.assessment.gallery.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.SpaceItemDecoration;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.dratetia.assessment.mediashare.view.MediaActivity;
import com.dratetia.assessment.models.MediaShareAssessment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import assessment.ui.FinishingAssessmentActivity;
import gallery.GalleryAdapter;
import app.gallery.GalleryItemListener;
import loader.GalleryItemHelper;
import loader.GalleryLoader;
import app.mivarex.MediaUploadFragment;
import assessment.ui2.AddLogger;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ViewUtils2;
import app.choice2.EndlessGridScrollListener;

public class GalleryActivity extends FinishingAssessmentActivity implements GalleryItemListener, GalleryLoader.LoadingListener {

    public static final String TAG = GalleryActivity.class.getSimpleName();

    private MediaShareAssessment assessment;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private GalleryAdapter adapter;
    private GalleryLoader galleryLoader;

    private int itemHeight;
    private String imagePath;
    private String mediaType;
    /**
     * Checked below Android 13; from TIRAMISU on, mediaPermissions is checked instead.
     */
    private final String[] storagePermissions = new String[]{
        "android.permission.READ_EXTERNAL_STORAGE"
    };
    private final String[] mediaPermissions = new String[]{
        "android.permission.READ_MEDIA_IMAGES",
        "android.permission.READ_MEDIA_VIDEO"
    };

    // Method to launch Camera
    private void launchCamera() {
        Intent takeCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takeCameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                AddLogger.logError(TAG, e.getMessage());
            }

            // If creating the file failed, the IOException is logged and no camera app is started.
            if (photoFile != null) {
                // The authority string must match a FileProvider declared for this app, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider.provider",
                    photoFile);
                takeCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // These grants let the camera app write the full image to the content URI and read
                // it.
                takeCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takeCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 100 is matched in onActivityResult, which finds the photo through
                // the imagePath field.
                startActivityForResult(takeCameraIntent, 100);
            }
        }
    }

    private void launchVideoCapture() {
        Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (videoCaptureIntent.resolveActivity(getPackageManager()) != null) {
            // Request code 101; the captured video's URI comes back as the data of the result
            // intent.
            startActivityForResult(videoCaptureIntent, 101);
        }
    }

    /**
     * Returns true when every needed permission is already held; otherwise it requests the missing
     * ones under code 1 and returns false, and onRequestPermissionsResult continues from there.
     */
    private boolean checkStoragePermission() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (String permission : mediaPermissions) {
                int permissionStatus = ContextCompat.checkSelfPermission(this, permission);
                if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
        } else {
            for (String permission : storagePermissions) {
                int permissionStatus = ContextCompat.checkSelfPermission(this, permission);
                if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
        }
        if (permissions.isEmpty()) {
            return true;
        }

        final String[] permissionRequest = permissions.toArray(new String[permissions.size()]);
        ActivityCompat.requestPermissions(this, permissionRequest, 1);

        return false;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMAGE_" + timeStamp;
        String suffix = ".png";
        File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a generated number between prefix and suffix, so two captures in the
        // same second still get distinct files in the app's external pictures directory.
        File image = File.createTempFile(imageFileName,suffix, directory);

        // Save a file: path for using again
        imagePath = image.getAbsolutePath();

        return image;
    }

    /**
     * Looks up the DATA column for a content URI. When the query returns no cursor, it falls back
     * to the URI's own path; any exception yields null. The cursor is closed in every case.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Video.Media.DATA};
            cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                // The result of moveToFirst is not checked; on an empty cursor getString throws,
                // and the catch turns that into a null return.
                cursor.moveToFirst();
                return cursor.getString(columnIndex);
            } else {
                return uri.getPath();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private void initViews() {
        // The loader and adapter exist only after this runs, which is why onResume checks adapter
        // and onDestroy checks galleryLoader.
        galleryLoader = new GalleryItemHelper(this, this);
        recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_view);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        layoutManager = new GridLayoutManager(this, 4);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(this, R.dimen.gallery_view_item_padding);
        recyclerView.addItemDecoration(itemDecoration);

        // Four equal columns; itemHeight divides before multiplying, so a 1080x2160 screen gives
        // itemWidth 270 and itemHeight 2160 / 270 * 4 = 32, the value passed to the loader and
        // scroll listener.
        int itemWidth = DisplayUtils.getDisplayMetrics2(this).widthPixels / 4;
        itemHeight = DisplayUtils.getDisplayMetrics2(this).heightPixels / itemWidth * 4;

        adapter = new GalleryAdapter(this, this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void scanMediaFile(Uri mediaUri) {
        // Asks the media scanner to index the new file so it appears in media queries.
        Intent mediaScanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanner.setData(mediaUri);
        sendBroadcast(mediaScanner);
    }

    /**
     * Returns true only when camera permission is already held; otherwise it sends the request
     * with the given code, and onRequestPermissionsResult launches the matching capture.
     */
    private boolean requestCameraPermission(int requestCode) {
        int checkCamera = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA);
        if (checkCamera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * These extra keys are the ones onCreate reads back.
     */
    public static Intent createIntent(@NonNull Context context, String mediaType, MediaShareAssessment assessment) {
        Intent intent = new Intent(context, GalleryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ASSESSMENT_DATA", assessment);
        bundle.putString("MEDIA_TYPE", mediaType);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * A video URI is resolved to a file path through the content resolver, while an image arrives
     * as a file URI whose path is used directly; nothing is launched when no path results.
     */
    private void handleMediaResult(Uri mediaUri, GalleryItem.MediaType mediaType) {
        scanMediaFile(mediaUri);
        String imagePath;
        if (mediaType == GalleryItem.MediaType.VIDEO) {
            imagePath = getPathFromUri(mediaUri);
        } else {
            imagePath = mediaUri.getPath();
        }

        if (!TextUtils.isEmpty(imagePath)) {
            // For a new capture the same file serves as both thumbnail and media path, marked
            // "New".
            final Bundle mediaBundle = MediaUploadFragment.createDocumentArgs(mediaType, imagePath, imagePath, "New", assessment);
            startActivityForResult(MediaActivity.newIntent(this, mediaBundle), 1001);
        }
    }

    @Override
    public void onItemAction(GalleryItem.MediaType mediaType, String imageThumbPath, String imagePath) {
        // When camera permission is missing, requestCameraPermission sends the request and the
        // chain falls through; RECORD_VIDEO and CAMERA do not match the last branch, so nothing
        // more happens until the permission result.
        if (GalleryItem.MediaType.RECORD_VIDEO == mediaType && requestCameraPermission(103)) {
            launchVideoCapture();

        } else if (GalleryItem.MediaType.CAMERA == mediaType && requestCameraPermission(102)) {
            launchCamera();

        } else if (!TextUtils.isEmpty(imagePath) && ((new File(imagePath).exists())
                && (GalleryItem.MediaType.IMAGE == mediaType
                    || GalleryItem.MediaType.VIDEO == mediaType)) || GalleryItem.MediaType.YOU_TUBE == mediaType) {
            // Because of how the conditions group, YOU_TUBE enters this branch whatever imagePath
            // holds, while IMAGE and VIDEO need a non-empty path to an existing file.
            final Bundle bundle = new Bundle();
            bundle.putParcelable("ASSESSMENT_DATA", assessment);
            bundle.putSerializable("media_type", mediaType);
            bundle.putString("media_subtype", "Existing");

            // The thumbnail string is parsed as a URI and resolved through getPathFromUri, so the
            // stored thumbnail path can be null.
            final String path = getPathFromUri(Uri.parse(imageThumbPath));
            bundle.putString("media_thumb_url", path);
            bundle.putString("media_url", imagePath);
            startActivityForResult(MediaActivity.newIntent(this, bundle), 1001);
        }
    }

    @Override
    public void showLoading() {
        ViewUtils2.hide(progressBar);
        ViewUtils2.show(recyclerView);
    }

    @Override
    public void hideLoading() {
        ViewUtils2.show(progressBar);
        ViewUtils2.hide(recyclerView);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Tints the back arrow black and gives it the close description for accessibility.
            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_24dp, null);
            if (icon != null) {
                icon = DrawableCompat.wrap(icon);
                DrawableCompat.setTint(icon, Color.BLACK);
                actionBar.setHomeAsUpIndicator(icon);
            }
            int contentDesc = R.string.a11y_close;
            actionBar.setHomeActionContentDescription(contentDesc);
            // mediaType must already be set here; onCreate reads it from the extras before calling
            // setupToolbar.
            int contentTitle = ("Video".equalsIgnoreCase(mediaType) ? R.string.videos_label : R.string.images_label);
            setToolbarTitleDefault(getString(contentTitle));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the imagePath field set by createImageFile when the camera was launched.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            File file = new File(imagePath);
            Uri fileUri = Uri.fromFile(file);
            handleMediaResult(fileUri, GalleryItem.MediaType.IMAGE);

        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Uri videoUri = data.getData();
            handleMediaResult(videoUri, GalleryItem.MediaType.VIDEO);

        } else if (resultCode == 1001) {
            finish();
        } else if (resultCode == 1002) {
            setResult(1002, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Without extras nothing is set up: no toolbar title and no grid.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mediaType = bundle.getString("MEDIA_TYPE");
            setupToolbar();

            assessment = bundle.getParcelable("ASSESSMENT_DATA");
            // When permission is missing, initViews waits for request code 1 to be granted in
            // onRequestPermissionsResult.
            if (checkStoragePermission()) {
                initViews();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (galleryLoader != null) {
            // Releases the loader when the activity ends; the field is null if initViews never
            // ran.
            galleryLoader.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the first grant result is read, so for a multi-permission request the first
        // requested permission alone decides.
        boolean permissionGranted = (grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 1:
                if (permissionGranted) {
                    initViews();
                } else {
                    // A denied read request closes the screen.
                    finish();
                }
                break;
            case 102:
                if (permissionGranted) {
                    launchCamera();
                }
                break;
            case 103:
                if (permissionGranted) {
                    launchVideoCapture();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter stays null until initViews runs, so nothing loads while read permission is
        // pending.
        if (adapter != null) {
            int page = 0;
            // Each resume resets the loader and replaces the adapter's items with page 0; the
            // listener below appends later pages.
            galleryLoader.reset();
            ArrayList<GalleryItem> galleryEntries = "Video".equalsIgnoreCase(mediaType)
                    ? galleryLoader.getVideos(itemHeight, page)
                    : galleryLoader.getImages(itemHeight, page);
            adapter.setItems(galleryEntries);

            EndlessGridScrollListener scrollListener = new EndlessGridScrollListener(layoutManager, itemHeight) {
                private void loadPage(int page) {
                    ArrayList<GalleryItem> entries = "Video".equalsIgnoreCase(mediaType)
                            ? galleryLoader.getVideos(itemHeight, page)
                            : galleryLoader.getImages(itemHeight, page);


                    final int from = adapter.getItemCount();
                    adapter.appendItems(entries, from);
                }

                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // loadPage is posted so the adapter changes run after the current scroll
                    // callback returns; new entries go after the current last item.
                    recyclerView.post(() -> loadPage(page));
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }
}
