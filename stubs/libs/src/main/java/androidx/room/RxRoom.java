// Stand-in for room-rxjava2's androidx.room.RxRoom (room-rxjava2 is not served here): the one member
// the DAOs call. The Flowable runs the query once when subscribed and again each time one of the
// named tables changes, on the database's query executor.
package androidx.room;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

public final class RxRoom {
    private RxRoom() {
    }

    public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
            final String[] tableNames, final Callable<T> callable) {
        Scheduler scheduler = Schedulers.from(
                inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor());
        Flowable<Boolean> changes = Flowable.create(emitter -> {
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(Set<String> tables) {
                    emitter.onNext(Boolean.TRUE);
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setDisposable(Disposables.fromAction(
                    () -> database.getInvalidationTracker().removeObserver(observer)));
            emitter.onNext(Boolean.TRUE);
        }, BackpressureStrategy.LATEST);
        // A query that gives no row (null) emits nothing, as a Flowable can't carry null.
        return changes.subscribeOn(scheduler).observeOn(scheduler)
                .concatMapMaybe(changed -> io.reactivex.Maybe.fromCallable(callable));
    }
}
