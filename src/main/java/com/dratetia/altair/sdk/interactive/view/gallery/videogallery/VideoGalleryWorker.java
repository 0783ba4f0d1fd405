/*
 * Fetches one video gallery over the network and reports it to a VideoGalleryView2.
 * fetchVideoGallery builds the API from the inherited retrofit instance, runs the request on the
 * io scheduler and delivers results on the Android main thread. Each emitted gallery goes to
 * onGalleryLoaded, and an error goes to onError3 before it is logged.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.videogallery;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.VideoItem;

import app.base.BaseComponent;
import app.content.view.CiteLogger;

import io.reactivex.observers.DisposableObserver;

public class VideoGalleryWorker extends BaseComponent {

	private final VideoGalleryView2 view;
	/**
	 * Passed to the API as the gallery to load; the activity supplies its interactive id here.
	 */
	private          String           galleryId;

	public VideoGalleryWorker(VideoGalleryView2 view, String galleryId) {
		this.galleryId = galleryId;
		this.view = view;
	}

	public void fetchVideoGallery() {
		InteractiveApi api = retrofit.create(InteractiveApi.class);

		try {
			// The observer is not kept anywhere, so this class has no handle to end the request
			// early.
			api.getVideoGalleryItems(galleryId)
			   .subscribeOn(io.reactivex.schedulers.Schedulers.io())
			   .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			   .subscribe(new DisposableObserver<Gallery<VideoItem>>() {
				   @Override public void onNext(Gallery<VideoItem> videoGallery) {
					   view.onGalleryLoaded(videoGallery);
				   }

				   @Override public void onError(Throwable e) {
					   view.onError3(e);
					   CiteLogger.logThrowable("VideoGalleryWorker", "Exception", e);
				   }

				   @Override public void onComplete() {

				   }
			   });
		} catch (Exception e) {
			// Only failures while building the chain land here; they are logged and the view is
			// not told.
			CiteLogger.logThrowable("VideoGalleryWorker", "Exception", e);
		}

	}
}
