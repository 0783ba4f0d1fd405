/*
 * Shows images in the lightbox from CiteImageLightboxActivity and reports opening, closing and
 * zoom actions to analytics. createIntent extends the base intent with book, page and image
 * details. onCreate reads them back, builds an AnalyticsEvent from the image id and title, hands
 * itself to the base screen as listener and sends OPEN. Every report goes through sendEvent, which
 * tags it as IMAGE and adds a book page only when both the book and the page are known.
 */
package com.dratetia.altair.sdk.interactive.view.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import analytics2.AnalyticsEvent;

import app.content.ActionType;
import app.content.ComponentVersion;
import app.content.view.ContentType2;
import app.content.view.OrientationLock;
import app.di.AppSession;
import app.listeners.ImageLightboxListener;
import app.model2.InteractiveBookPage;
import app.reader.callbacks.BookNavigator;

import com.dratetia.altair.mmi.sdk.interactives.CiteImageLightboxActivity;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.aquila.common.UserPreferenceTheme;
import com.dratetia.aquila.common.data.AiStudyToolInfo;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import java.util.ArrayList;

public class ImageLightboxActivity extends CiteImageLightboxActivity implements ImageLightboxListener {
    private BookNavigator presenter;
    private AnalyticsEvent analyticsSession;
    private CITBook citBook;
    private CITBookPage citBookPage;
    private String imageUrl;
    private String imageId;
    private String imageTitle;

    public static Intent createIntent(@NonNull Context context, @NonNull ArrayList<ImageItem> imagesList, int imagePosition, CITBook citBook, CITBookPage citBookPage, UserPreferenceTheme userPreferenceTheme, boolean isEnableBackgroundForZoom, Integer placeholderImageResId, boolean enableAutomaticFocus, AiStudyToolInfo brisaBexData) {
        // The base intent carries the image list and display options. setClass only retargets it,
        // so those extras stay.
        Intent intent = CiteImageLightboxActivity.createIntentWithAiStudyTool(context, imagesList, imagePosition, OrientationLock.isLandscape(), userPreferenceTheme, isEnableBackgroundForZoom, placeholderImageResId, enableAutomaticFocus, brisaBexData);

        intent.setClass(context, ImageLightboxActivity.class);

        intent.putExtra( "citBook", citBook);
        intent.putExtra( "citBookPage", citBookPage);
        // imagePosition must be a valid index into imagesList, or get throws
        // IndexOutOfBoundsException.
        intent.putExtra( "imageUrl", imagesList.get(imagePosition).thumbnailUrl());


        // Null or empty ids and titles become empty strings, so the values stored here are never
        // null.
        String id = TextUtils.isEmpty(imagesList.get(imagePosition).id()) ? "" : imagesList.get(imagePosition).id();
        String title = !TextUtils.isEmpty(imagesList.get(imagePosition).title()) ? imagesList.get(imagePosition).title() : "";

        intent.putExtra("imageId", id);
        intent.putExtra("imageTitle", title);
        intent.putExtra("imageTheme", userPreferenceTheme);

        return intent;
    }

    private void sendEvent(ActionType actionType) {

        // Without a presenter, nothing is built or sent.
        if ( presenter != null ) {
            Bundle subfields = new Bundle();

            subfields.putString("content_title", imageTitle);
            subfields.putString("content_id", imageId);
            subfields.putString("screen_name", "Image");
            ComponentVersion v = ComponentVersion.COMPONENT_VERSION;
            // Each event also carries the component version, under the tag and value given by
            // ComponentVersion.
            subfields.putString(v.getTag(),v.getValue());

            if ( citBook != null && citBookPage != null) {
                presenter.openReaderAt(ContentType2.IMAGE, actionType, analyticsSession, subfields, new InteractiveBookPage(citBook.getId(), citBook.getTitle(), citBookPage.getUrn(), citBookPage.getTitle(), imageUrl));
            } else {
                presenter.openReaderAt(ContentType2.IMAGE, actionType, analyticsSession, subfields, null);
            }
        }
    }

    @Override
    public void onZoomIn() {
        sendEvent(ActionType.ZOOM_OUT);
    }

    @Override
    public void onZoomOut() {
        sendEvent(ActionType.ZOOM_IN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        presenter = AppSession.getInstance().getAnalytics();

        // This assumes the activity was started with extras, which createIntent always sets. A
        // null bundle would throw on the next line.
        Bundle args = this.getIntent().getExtras();

        citBook = args.getParcelable("citBook");
        citBookPage = args.getParcelable("citBookPage");
        imageUrl = args.getString("imageUrl");
        imageId = args.getString("imageId");
        imageTitle = args.getString("imageTitle");
        analyticsSession = AnalyticsEvent.create(imageId,imageTitle);

        // Hands this activity, as the ImageLightboxListener, to the base screen.
        setPendingCallback(this);
        sendEvent(ActionType.OPEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CLOSE is sent after super.onDestroy, using the fields read in onCreate.
        sendEvent(ActionType.CLOSE);
    }
}
