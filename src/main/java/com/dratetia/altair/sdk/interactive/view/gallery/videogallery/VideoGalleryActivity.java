/*
 * Shows a list of videos and opens a player for the one the user taps. createIntent packs the
 * gallery ids, the book and page context and an optional preloaded Gallery into extras. onCreate
 * reads them back and either shows the passed gallery at once or asks a retained
 * VideoGalleryFragment to fetch it through VideoGalleryWorker, which calls back onGalleryLoaded or
 * onError3. The retained fragment keeps the loaded items, so a recreated activity can show them
 * again without refetching. An OPEN analytics event goes out when a gallery is shown and a CLOSE
 * event in onDestroy, both carrying the content kept in currentContent.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.videogallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.base.BaseFragment;
import app.content.ActionType;
import app.content.ComponentVersion;
import app.content.view.ContentType2;
import app.content.view.OrientationLock;
import app.di.AppSession;
import app.model2.InteractiveBookPage;
import app.reader.callbacks.BookNavigator;

import analytics2.AnalyticsEvent;

import com.dratetia.altair.mmi.sdk.interactives.VideoGalleryActivity2;
import com.dratetia.altair.sdk.interactive.view.media.VideoPlayerActivity;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryActivity extends VideoGalleryActivity2 implements VideoGalleryView2 {

	/**
	 * Analytics content for the gallery last shown. It is set in onGalleryLoaded and reused by the
	 * CLOSE event in onDestroy, so if no gallery ever loaded, that event gets null and an empty
	 * content id.
	 */
	private AnalyticsEvent currentContent;


	/**
	 * Extra analytics parameters: the current content id, or an empty string before any gallery
	 * has loaded, plus the component version tag and value.
	 */
	private Bundle buildTrackingBundle() {
		Bundle b = new Bundle();
		b.putString("content_id", currentContent != null ? currentContent.id : "");
		b.putString(ComponentVersion.COMPONENT_VERSION.getTag(), ComponentVersion.COMPONENT_VERSION.getValue());
		return b;
	}

	private String      galleryId;
	private String      interactiveId;
	private CITBook     citBook;
	private CITBookPage citBookPage;
	private           VideoGalleryFragment galleryFragment;
	private BookNavigator analytics;
	private String bookId;
	private String bookTitle;
	private String pageUrn;
	private String pageTitle;
	private boolean previewThumbnail;

	/**
	 * The gallery keys go into a separate Bundle that putExtras merges in, while the book and page
	 * context go straight onto the intent, so onCreate reads all of them from one extras Bundle. A
	 * null gallery makes the activity fetch it by interactiveId instead.
	 */
	public static Intent createIntent(
			@NonNull Context context, String id, String title, String interactiveId,
			CITBook citBook, CITBookPage citBookPage,
			String bookId, String bookTitle, String pageUrn, String pageTitle, Gallery<VideoItem> gallery, boolean previewThumbnail) {
		Intent i = new Intent(context, VideoGalleryActivity.class);
		Bundle b = new Bundle();
		b.putString("KEY_TITLE", title);
		b.putString("KEY_ID", id);
		b.putString("KEY_INTERACTIVE_ID", interactiveId);
		b.putParcelable("KEY_GALLERY_ITEMS", gallery);

		i.putExtra("citBook", citBook);
		i.putExtra("citBookPage", citBookPage);

		i.putExtra("bookId", bookId);
		i.putExtra("bookTitle", bookTitle);
		i.putExtra("pageUrn", pageUrn);
		i.putExtra("pageTitle", pageTitle);
		i.putExtra("previewThumbnail", previewThumbnail);

		i.putExtras(b);
		return i;
	}

	/**
	 * Reached both from onCreate with a gallery passed in the intent and from the worker after a
	 * network fetch. It shows the items, reports an OPEN event and stores the items in the
	 * retained fragment for reuse after recreation.
	 */
	@Override public void onGalleryLoaded(@NonNull Gallery<VideoItem> videoGallery) {
		showGallery();
		setItems(videoGallery.items(), null);

		AnalyticsEvent page = AnalyticsEvent.create(videoGallery.id, videoGallery.title);
		currentContent = page;
		if (analytics != null) {
			analytics.openReaderAt(ContentType2.VIDEO_SLIDESHOW, ActionType.OPEN, page, buildTrackingBundle(), new InteractiveBookPage(bookId, bookTitle, pageUrn, pageTitle, null));
		}

		// galleryFragment is assigned in onCreate before either path can reach this line.
		galleryFragment.items = videoGallery.items();
	}

	/**
	 * Only hides the progress indicator; no message is shown and the list stays as it was.
	 */
	@Override public void onError3(@NonNull Throwable throwable) {
		setProgressVisibility(View.GONE);
	}

	/**
	 * Items without a src are ignored. The player title prefers the item's structured displayTitle
	 * and otherwise uses the plain title, replaced by a single space when it is empty.
	 */
	@Override public void onItemClick(int position, @NonNull View view, VideoItem videoItem) {
		if (videoItem != null && videoItem.src != null) {
			List<Content> displayTitle = videoItem.displayTitle();
			Content title    = displayTitle != null
			                   ? Content.from(displayTitle)
			                   : Content.from(TextUtils.isEmpty(videoItem.title()) ? " " : videoItem.title());
			// The gallery id from KEY_ID, not the item's own id, identifies the content to the
			// player.
			String contentId = galleryId;
			String url       = videoItem.src;
			String thumbnail = videoItem.thumbnailUrl();
			startActivity(VideoPlayerActivity.createIntent(
					this, url, title, contentId, thumbnail, citBook, citBookPage, null, null, null, 0L,
					(ArrayList) videoItem.audioDescriptions,
					(ArrayList) videoItem.transcript,
					null,
					videoItem.canAcceptAllCookies,
					previewThumbnail
			));
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrientationLock.applyOrientation(this);
		analytics = AppSession.getInstance().getAnalytics();

		// Extras are read without a null check, relying on createIntent having set them.
		Bundle args = getIntent().getExtras();
		galleryId = args.getString("KEY_ID");

		interactiveId = args.getString("KEY_INTERACTIVE_ID");

		citBook = args.getParcelable("citBook");
		citBookPage = args.getParcelable("citBookPage");

		bookId = args.getString("bookId");
		bookTitle = args.getString("bookTitle");
		pageUrn = args.getString("pageUrn");
		pageTitle = args.getString("pageTitle");
		previewThumbnail = args.getBoolean("previewThumbnail");

		FragmentManager fm = getSupportFragmentManager();
		// On first creation the retained fragment is added under a tag so a later instance can
		// find it. Then either the gallery from the intent is shown, or progress is shown while it
		// is fetched.
		if (savedInstanceState == null) {
			galleryFragment = VideoGalleryFragment.newInstance();
			fm.beginTransaction()
			  .add(galleryFragment, "VIDEO_GALLERY_FRAGMENT")
			  .commit();

			Gallery<VideoItem> gallery = args.getParcelable("KEY_GALLERY_ITEMS");
			if (gallery != null) {
				onGalleryLoaded(gallery);
				setTitle(TextUtils.isEmpty(gallery.title) ? "" : gallery.title);
			} else {
				showProgress();
				galleryFragment.loadGallery(this, interactiveId);
			}
		} else {
			// Recreating the Activity instance -> reconnecting to the already existing fragment
			galleryFragment = (VideoGalleryFragment) fm.findFragmentByTag("VIDEO_GALLERY_FRAGMENT");
			// A fetch started by the previous instance still reports to that instance, so when no
			// items have arrived, a new fetch is started with this activity as the receiver.
			if (galleryFragment.items != null) {
				setItems(galleryFragment.items, null);
			} else {
				galleryFragment.loadGallery(this, interactiveId); // Item data has not been loaded yet
			}
		}
		// The listener is registered on every creation path, after the items are set.
		setListener(this);
	}

	/**
	 * Sends the matching CLOSE event on every destruction, including recreation, with the same
	 * book and page context as the OPEN event.
	 */
	@Override protected void onDestroy() {
		super.onDestroy();
		if (analytics != null) {
			analytics.openReaderAt(ContentType2.VIDEO_SLIDESHOW, ActionType.CLOSE, currentContent, buildTrackingBundle(), new InteractiveBookPage(bookId, bookTitle, pageUrn, pageTitle, null));
		}
	}

	/**
	 * The toolbar home button closes the activity; any other item goes to the superclass.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = item.getItemId() == android.R.id.home;
		if (result) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * A fragment that is responsible for storing gallery items after the initial loading process so that they don't need to
	 * be obtained again after the hosting Activity instance is recreated, for instance, due to rotation.
	 */
	public static class VideoGalleryFragment extends BaseFragment {

		/**
		 * Filled by onGalleryLoaded; null until the first gallery arrives.
		 */
		public List<VideoItem> items;

		public static VideoGalleryFragment newInstance() {
			VideoGalleryFragment result = new VideoGalleryFragment();
			// This tells the Android system not to destroy these via FragmentManager when the hosting Activity is recreated, since we
			// will need a direct access to the Fragment instance after.
			result.setRetainInstance(true);
			return result;
		}

		/**
		 * Each call builds a new worker, so results go to the view passed in that call.
		 */
		public void loadGallery(VideoGalleryView2 view, String interactiveId) {
			VideoGalleryWorker worker = new VideoGalleryWorker(view, interactiveId);
			worker.fetchVideoGallery();
		}
	}
}
