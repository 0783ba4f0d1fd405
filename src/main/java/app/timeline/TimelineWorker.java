/*
 * Fetches one timeline by id through the interactive API and hands it to a TimelineCallback. load
 * builds the API from the inherited retrofit instance, runs the request on the IO scheduler and
 * delivers results on the main thread. Each emitted Timeline goes to onTimelineLoaded; an
 * asynchronous failure is logged and passed to onError3.
 */
package app.timeline;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.basics.timeline.data.Timeline;

import app.base.BaseComponent;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import app.content.view.CiteLogger;

import schedulers.IoScheduler;

import mainthread.MainThreadScheduler;

public class TimelineWorker extends BaseComponent {

	private final TimelineCallback callback;
	private String timelineId;

	public TimelineWorker(TimelineCallback callback, String timelineId) {
		this.callback = callback;
		this.timelineId = timelineId;
	}

	/**
	 * Each call issues a new request with the id given to the constructor.
	 */
	public void load() {
		InteractiveApi interactiveApi = retrofit.create(InteractiveApi.class);
		try {
			Observable<Timeline> observable = interactiveApi.getTimelineItems(timelineId);

			observable.subscribeOn(IoScheduler.io())
					.observeOn(MainThreadScheduler.mainThread())
					.subscribe(new DisposableObserver<Timeline>() {
						@Override public void onNext(Timeline timeline) {
							callback.onTimelineLoaded(timeline);
						}

						@Override public void onComplete() {
						}

						@Override public void onError(Throwable error) {
							CiteLogger.logThrowable("TimelineWorker", "Exception", error);
							callback.onError3(error);
						}
					});
		} catch (Exception e) {
			// Exceptions thrown while building or subscribing are only logged here; they do not
			// reach the callback.
			CiteLogger.logThrowable("TimelineWorker", "Exception", e);
		}
	}
}
