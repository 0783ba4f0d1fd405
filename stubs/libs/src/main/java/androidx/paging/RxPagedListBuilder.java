// Stand-in for paging-rxjava2's androidx.paging.RxPagedListBuilder (paging-rxjava2 is not served here):
// the constructor and buildObservable() that NotebookViewModel calls. Each subscription builds a
// PagedList from a fresh DataSource of the factory (initial load on the fetch thread), emits it, and
// builds and emits a new one whenever that DataSource is invalidated. Page callbacks are delivered on
// the main thread.
package androidx.paging;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import io.reactivex.Observable;

public final class RxPagedListBuilder<Key, Value> {
    private static final Executor FETCH = Executors.newSingleThreadExecutor();

    private final DataSource.Factory<Key, Value> factory;
    private final PagedList.Config config;

    public RxPagedListBuilder(DataSource.Factory<Key, Value> factory, PagedList.Config config) {
        this.factory = factory;
        this.config = config;
    }

    public Observable<PagedList<Value>> buildObservable() {
        return Observable.create(emitter -> {
            final Handler main = new Handler(Looper.getMainLooper());
            final Executor notify = main::post;
            final Object[] current = new Object[1];
            final Runnable[] build = new Runnable[1];
            final DataSource.InvalidatedCallback onInvalid = () -> {
                if (!emitter.isDisposed()) FETCH.execute(build[0]);
            };
            build[0] = () -> {
                if (emitter.isDisposed()) return;
                @SuppressWarnings("unchecked")
                DataSource<Key, Value> old = (DataSource<Key, Value>) current[0];
                if (old != null) old.removeInvalidatedCallback(onInvalid);
                DataSource<Key, Value> source = factory.create();
                current[0] = source;
                source.addInvalidatedCallback(onInvalid);
                PagedList<Value> list = new PagedList.Builder<>(source, config)
                        .setNotifyExecutor(notify)
                        .setFetchExecutor(FETCH)
                        .build();
                emitter.onNext(list);
            };
            emitter.setCancellable(() -> {
                @SuppressWarnings("unchecked")
                DataSource<Key, Value> old = (DataSource<Key, Value>) current[0];
                if (old != null) old.removeInvalidatedCallback(onInvalid);
            });
            FETCH.execute(build[0]);
        });
    }
}
