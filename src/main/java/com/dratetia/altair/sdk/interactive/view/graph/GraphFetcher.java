/*
 * Loads a graph by id and shares one request among observers. observeGraph reuses a cached
 * Observable while one exists, so later subscribers replay the first response instead of
 * refetching, and an error clears the cache so the next call starts a new request. Each delivered
 * graph is also kept in the graph field, which callers read to skip fetching.
 */
package com.dratetia.altair.sdk.interactive.view.graph;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.basics.graph.data.Graph;

import app.base.BaseComponent;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

public class GraphFetcher extends BaseComponent {

	private Observable<Graph> cachedGraph;
	/**
	 * The last graph delivered to any observer; null until the first response arrives.
	 */
	protected Graph graph;
	private String graphId;

	public GraphFetcher(String graphId) {
		super();
		this.graphId = graphId;
	}

	private void setGraph(Graph graph) throws Exception {
		this.graph = graph;
	}

	private synchronized void clearCachedGraph() {
		cachedGraph = null;
	}

	public synchronized void observeGraph(@NonNull DisposableObserver<Graph> observer) {
		InteractiveApi api = retrofit.create(InteractiveApi.class);
		// cache() replays the stored result to each new subscriber. doOnError sits before it, so a
		// failed request clears the cache instead of replaying the error forever.
		Observable<Graph> graphResponseObservable = (cachedGraph != null) ? cachedGraph : api.fetchGraph(graphId).doOnError(e -> clearCachedGraph()).cache();
		cachedGraph = graphResponseObservable;
		// doOnNext comes before observeOn, so graph is written on the io thread before the
		// observer receives the value on the main thread.
		graphResponseObservable
			.doOnNext(graph -> setGraph(graph))
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(observer);
	}
}
