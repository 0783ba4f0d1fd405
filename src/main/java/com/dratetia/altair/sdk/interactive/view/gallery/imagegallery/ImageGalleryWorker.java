/*
 * Fetches an image gallery by interactive id and delivers it to an ImageGalleryView2.
 * loadGalleryItems subscribes to the API's reactive call on the IO scheduler and observes on the
 * main thread, so onGalleryLoaded and onError3 both run on the main thread. An exception thrown
 * while building or subscribing is only logged, and the view is not notified.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.imagegallery;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import schedulers.IoScheduler;
import app.base.BaseComponent;

import io.reactivex.observers.DisposableObserver;

import mainthread.MainThreadScheduler;
import app.content.view.CiteLogger;

public class ImageGalleryWorker extends BaseComponent {
    private final ImageGalleryView2 view;
    private String interactiveId;

    public ImageGalleryWorker(ImageGalleryView2 view, String interactiveId) {
        this.view = view;
        this.interactiveId = interactiveId;
    }

    public void loadGalleryItems() {
        InteractiveApi api = retrofit.create(InteractiveApi.class);
        try {
            api.getImageGalleryItems(interactiveId)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new DisposableObserver<Gallery<ImageItem>>() {
                        @Override
                        public void onNext(Gallery<ImageItem> value) {
                            view.onGalleryLoaded(value);
                        }

                        @Override
                        public void onError(Throwable t) {
                            CiteLogger.logThrowable(ImageGalleryWorker.class.getSimpleName(), Exception.class.getSimpleName(), t);
                            // Forwarded after logging so the screen can hide its progress view and
                            // show the error.
                            view.onError3(t);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            CiteLogger.logThrowable(ImageGalleryWorker.class.getSimpleName(), Exception.class.getSimpleName(), e);
        }

    }
}
