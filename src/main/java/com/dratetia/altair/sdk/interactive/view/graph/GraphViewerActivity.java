/*
 * Displays a graph that is either passed in the intent or fetched by id, and reports viewer events
 * to analytics with the book and page context. When no graph comes in the intent, onCreate adds a
 * retained GraphDataFragment whose GraphFetcher survives recreation. loadGraph then returns the
 * passed graph or the fetcher's stored graph, or it starts an asynchronous request, returns null
 * and later hands the result to applyGraph. A passed-in graph is kept in graph2 and saved in
 * instance state, and the observer of a pending request is disposed in onDestroy.
 */
package com.dratetia.altair.sdk.interactive.view.graph;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.base.BaseFragment;
import app.content.ActionType;
import app.content.view.ContentType2;
import app.content.view.CiteLogger;
import app.content.view.OrientationLock;
import app.di.AppSession;
import app.model2.InteractiveBookPage;
import app.reader.callbacks.BookNavigator;
import app.screens.GraphActivity;

import analytics2.AnalyticsEvent;

import com.dratetia.aquila.basics.graph.data.Graph;

import io.reactivex.observers.DisposableObserver;

public class GraphViewerActivity extends GraphActivity {

	/**
	 * Retained fragment that carries the fetcher, and with it the cached request and the fetched
	 * graph, across activity recreation.
	 */
	public static class GraphDataFragment extends BaseFragment {

		protected String graphId;
		protected GraphFetcher fetcher;

		public static GraphDataFragment newInstance(String graphId) {
			GraphDataFragment fragment = new GraphDataFragment();
			fragment.setRetainInstance(true);
			fragment.fetcher = new GraphFetcher(graphId);
			fragment.graphId = graphId;
			return fragment;
		}

		/**
		 * Delegates to the fetcher, which shares an in-flight or completed request among
		 * observers.
		 */
		public synchronized void requestGraph(DisposableObserver<Graph> observer) {
			fetcher.observeGraph(observer);
		}
	}

	private Graph graph2;
	private String graphId = null;
	private String bookId;
	private String bookTitle;
	private String pageUrn;
	private String pageTitle;
	private GraphDataFragment dataFragment;
	private BookNavigator analytics;
	private DisposableObserver<Graph> graphObserver;

	/**
	 * bookId goes into the Bundle while bookTitle, pageUrn and pageTitle go straight onto the
	 * intent; putExtras merges them, so onCreate reads all of them from one extras Bundle. A null
	 * graph makes the activity fetch by id.
	 */
	public static Intent createIntent(
			@NonNull Context context, String title, String id,
			String bookId, String bookTitle, String pageUrn, String pageTitle,
			Graph graph) {
		Intent i = new Intent(context, GraphViewerActivity.class);
		Bundle b = new Bundle();
		b.putString("TITLE", title);
		b.putString("ID", id);

		b.putString("bookId", bookId);
		i.putExtra("bookTitle", bookTitle);
		i.putExtra("pageUrn", pageUrn);
		i.putExtra("pageTitle", pageTitle);

		b.putParcelable("GRAPH_DATA", graph);
		i.putExtras(b);
		return i;
	}

	/**
	 * Returns null while a fetch is pending; the graph arrives later through applyGraph, or
	 * applyGraph(null) on failure.
	 */
	@Override public Graph loadGraph() {
		if (graph2 != null) {
			return graph2;
		} else if (dataFragment.fetcher.graph != null) {
			return dataFragment.fetcher.graph;
		} else {
			// The observer is kept so onDestroy can dispose it; each pass through this branch
			// replaces it.
			dataFragment.requestGraph(graphObserver = new DisposableObserver<Graph>() {
					@Override public void onNext(Graph graph) {
						// A null value takes the same path as an error: it is logged and null is
						// applied.
						if (graph != null) {
							applyGraph(graph);
						} else {
							onError(null);
						}
					}

					@Override public void onError(Throwable e) {
						CiteLogger.logThrowable("GraphViewerActivity", "Exception", e);
						applyGraph(null);
					}

					@Override public void onComplete() {

					}
				});
			return null;
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrientationLock.applyOrientation(this);
		analytics = AppSession.getInstance().getAnalytics();

		// Without extras, the id, the title and the page context stay null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String title = bundle.getString("TITLE");
			graphId = bundle.getString("ID");

			bookId = bundle.getString("bookId");
			bookTitle = bundle.getString("bookTitle");
			pageUrn = bundle.getString("pageUrn");
			pageTitle = bundle.getString("pageTitle");

			this.setTitle(title);
		}

		FragmentManager fm = this.getSupportFragmentManager();
		if (savedInstanceState == null) {
			if (bundle != null) {
				graph2 = bundle.getParcelable("GRAPH_DATA");
			}
			// No graph was passed in: fetch it by its id
			if (graph2 == null) {
				// The fragment is created only when no graph came in, so dataFragment stays null
				// when graph2 is set; loadGraph returns graph2 first and does not use it in that
				// case.
				this.dataFragment = GraphDataFragment.newInstance(this.graphId);
				fm.beginTransaction().add(dataFragment, "DATA_FETCHER").commit();
			}
		} else {
			// Recreating the Activity instance -> reconnecting to the already existing fragment
			this.dataFragment = (GraphDataFragment) fm.findFragmentByTag("DATA_FETCHER");
			// Restores a passed-in graph saved by onSaveInstanceState. It is null when the graph
			// was fetched, and then the retained fetcher supplies it.
			this.graph2 = savedInstanceState.getParcelable("GRAPH_DATA");
		}
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		// Only graph2 is saved, because a fetched graph is kept by the retained fragment instead.
		outState.putParcelable("GRAPH_DATA", graph2);
		super.onSaveInstanceState(outState);
	}

	@Override protected void onDestroy() {
		if (graphObserver != null) {
			// Stops a late result from being delivered to this destroyed instance.
			graphObserver.dispose();
		}
		super.onDestroy();
	}

	@Override public void logEvent(@NonNull ActionType action, Bundle bundle, @NonNull AnalyticsEvent content) {
		if (analytics != null) {
			// Sends the event as GRAPH content with this screen's book and page context added, and
			// only when an analytics navigator is available.
			analytics.openReaderAt(ContentType2.GRAPH, action, content, bundle, new InteractiveBookPage(bookId, bookTitle, pageUrn, pageTitle, null));
		}
	}
}
