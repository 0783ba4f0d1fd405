/*
 * Shows an image gallery screen and opens a lightbox for a tapped image. The gallery comes from
 * the launching intent when present. Otherwise a retained headless ImageGalleryFragment starts an
 * ImageGalleryWorker, which fetches it by interactive id and calls back onGalleryLoaded or
 * onError3. The current gallery is held in gallery2, which loadGallery returns to the base class
 * and onSaveInstanceState stores, so a recreated activity can show it again without fetching.
 * Analytics events from the base class go through trackEvent, tagged with the book page the
 * gallery belongs to.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.imagegallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dratetia.altair.mmi.sdk.interactives.CiteImageLightboxActivity;
import com.dratetia.aquila.common.UserPreferenceTheme;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import analytics2.AnalyticsEvent;
import app.base.BaseFragment;
import app.screens.GalleryActivity2;
import app.model2.InteractiveBookPage;
import app.reader.callbacks.BookNavigator;
import app.di.AppSession;
import app.content.ActionType;
import app.content.view.ContentType2;
import app.content.view.OrientationLock;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ImageGalleryActivityImpl extends GalleryActivity2
        implements ImageGalleryView2 {
    private String interactiveId;
    private BookNavigator tracker;
    /**
     * Reader theme from the intent, passed on to the lightbox.
     */
    private UserPreferenceTheme theme;
    private ImageGalleryFragment galleryFragment;
    private Gallery<ImageItem> gallery2;
    private String bookId;
    private String pageUrn;
    private String bookTitle;
    private String pageTitle;


    public static Intent createIntent(
            @NonNull Context context,
            String interactiveId,
            String bookId,
            String bookTitle,
            @NonNull String pageUrn,
            String pageTitle,
            Gallery<ImageItem> gallery,
            UserPreferenceTheme theme) {
        Intent intent = new Intent(context, ImageGalleryActivityImpl.class);
        intent.putExtra("KEY_INTERACTIVE_ID", interactiveId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);
        intent.putExtra("KEY_GALLERY_ITEMS", gallery);
        intent.putExtra("theme", theme);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        tracker = AppSession.getInstance().getAnalytics();
        // Intent extras are read on every creation; interactiveId may be replaced below by the
        // saved value.
        Bundle extras = getIntent().getExtras();
        interactiveId = extras.getString("KEY_INTERACTIVE_ID");
        bookId = extras.getString("bookId");
        bookTitle = extras.getString("bookTitle");
        pageUrn = extras.getString("pageUrn");
        pageTitle = extras.getString("pageTitle");
        theme = extras.getParcelable("theme");
        FragmentManager fm = getSupportFragmentManager();
        // First creation adds the headless fragment under the tag that the recreation branch looks
        // up.
        if (savedInstanceState == null) {
            galleryFragment = ImageGalleryFragment.newInstance();
            fm.beginTransaction()
                    .add(galleryFragment, "VIDEO_GALLERY_FRAGMENT")
                    .commit();
            // A gallery in the intent is kept for loadGallery to return. A fetch starts only when
            // it is missing, with the progress view shown until onGalleryLoaded or onError3.
            gallery2 = extras.getParcelable("KEY_GALLERY_ITEMS");
            if (gallery2 == null) {
                showProgress();
                galleryFragment.loadGallery(this, interactiveId);
            }
        } else {
            galleryFragment = (ImageGalleryFragment) fm.findFragmentByTag("VIDEO_GALLERY_FRAGMENT");
            gallery2 = savedInstanceState.getParcelable("KEY_GALLERY_ITEMS");
            interactiveId = savedInstanceState.getString("KEY_INTERACTIVE_ID");
            // A gallery saved before recreation is shown straight away; otherwise it is fetched
            // again through the retained fragment.
            if (gallery2 != null)
                showGallery(gallery2);
            else
                galleryFragment.loadGallery(this, interactiveId);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Read back in onCreate's recreation branch.
        outState.putString("KEY_INTERACTIVE_ID", interactiveId);
        outState.putParcelable("KEY_GALLERY_ITEMS", gallery2);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onImageSelected(final int position) {
        // Opens the lightbox only for a non-empty gallery, passing a new list of its items, the
        // tapped position unchanged and the current landscape flag.
        if (gallery2 != null && gallery2.size() > 0) {
            ArrayList<ImageItem> data = new ArrayList<>();
            data.addAll(gallery2.gallery);
            startActivity(CiteImageLightboxActivity
                    .createIntent(
                            this,
                            data,
                            position,
                            OrientationLock.isLandscape(),
                            theme, false
                    )
            );
        }
    }

    @Override
    protected void trackEvent(@NotNull ActionType actionType, Bundle args, AnalyticsEvent context) {
        // Base-class events go out as IMAGE_SLIDESHOW with the book page fields; they are dropped
        // while tracker is null.
        if (tracker != null) {
            tracker.openReaderAt(ContentType2.IMAGE_SLIDESHOW, actionType, context, args,
                    new InteractiveBookPage(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }

    @Override
    public void onGalleryLoaded(@NonNull final Gallery gallery) {
        // Stored first so that loadGallery and onSaveInstanceState see it; then progress is
        // hidden, the gallery is shown and the fragment gets the same reference.
        gallery2 = gallery;
        showContent();
        showGallery(gallery);
        ImageGalleryFragment.setGallery(galleryFragment, gallery);
    }

    @Override
    public void onError3(@NonNull Throwable t) {
        // Hides progress and shows the error text. gallery2 stays unset, so a later save keeps no
        // gallery and recreation fetches again.
        showContent();
        Toast.makeText(this, t.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Gallery<ImageItem> loadGallery() {
        return gallery2;
    }

    public static class ImageGalleryFragment extends BaseFragment {

        /**
         * Written through setGallery when a gallery loads.
         */
        private Gallery gallery;

        static void setGallery(ImageGalleryFragment fragment, Gallery gallery) {
            fragment.gallery = gallery;
        }

        public static ImageGalleryFragment newInstance() {
            ImageGalleryFragment fragment = new ImageGalleryFragment();
            fragment.setRetainInstance(true);
            return fragment;
        }

        public void loadGallery(ImageGalleryView2 view, String interactiveId) {
            // Each call starts a new fetch whose result goes to the given view.
            new ImageGalleryWorker(view, interactiveId).loadGalleryItems();
        }
    }
}
