package com.melvivik.android.gutenberg.view;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * A helper class for working with the {@link EventBus}. This implementation forces posting and registering to happen on
 * the main thread to allow for proper interaction with Android.
 * 
 * The only functions that can be called from outside of this package are the register, unregister and post functions.
 * 
 */
public class SDKBus {

	/**
	 * The {@link EventBus EventBus} that all communication will happen on.
	 */
	private static final EventBus BUS = new EventBus();

	/**
	 * In order to force communication to happen on the main thread, calls to post and register made from other threads
	 * get launched using this handler
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Private constructor to prevent non static instantiations
	 */
	private SDKBus() {

	}

	/**
	 * This allows for the bus to be obtained by classes in this package.
	 * 
	 */
	static EventBus getBus() {

		// Callers in this package use the bus directly and skip the main-thread hand-off that post
		// and register perform.
		return BUS;
	}

	/**
	 * Post a new event on the message bus. This will handle all necessary threading to ensure that this happens on the main
	 * thread.
	 * 
	 * @param event
	 *            The event to post
	 */
	public static void post(final java.lang.Object event) {

		// myLooper() is null on threads without a Looper, so those callers also take the Handler
		// path. In that case the event is delivered after post() has returned, not during it.
		if (Looper.myLooper() == Looper.getMainLooper()) { // we are already on the UI thread -- just post
			BUS.post(event);
		}
		else { // we are on some other thread -- post it to be done on the main thread
			// Runnables queued on one Handler run in FIFO order, so events posted from a single
			// background thread keep their order.
			handler.post(new Runnable() {

				@Override
				public void run() {
					BUS.post(event);
				}
			});
		}
	}

	/**
	 * Register a new subscriber on the bus to receive events. This will handle all necessary threading to ensure that this
	 * happens on the main thread.
	 * 
	 * @param subscriber
	 *            The subscriber to register
	 */
	public static void register(final java.lang.Object subscriber) {

		if (Looper.myLooper() == Looper.getMainLooper()) { // we are already on the UI thread -- just register
			BUS.register(subscriber);
		}
		else { // we are on some other thread -- post it to be done on the main thread
			// Registration from a background thread is deferred, so events posted before this
			// runnable runs on the main thread do not reach the subscriber.
			handler.post(new Runnable() {

				@Override
				public void run() {
					BUS.register(subscriber);
				}
			});
		}
	}

	/**
	 * Unregister a subscriber from the message bus to stop receiving events. This happens directly on the calling thread.
	 * 
	 * @param subscriber
	 *            The subscriber to remove
	 */
	public static void unregister(final java.lang.Object subscriber) {

		// Unlike post and register, this runs at once on the caller's thread with no hand-off to
		// the main thread.
		BUS.unregister(subscriber);
	}

}
