/*
 * Fetches the animation data for one id through the Retrofit-created service and keeps the request
 * as a cached Observable. Later load calls reuse it, so the fetch runs once and later observers
 * get the stored result.
 */
package app.uca;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.media.uca.data.UserControlAnimationData;

import app.base.BaseComponent;

import schedulers.IoScheduler;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import mainthread.MainThreadScheduler;

public class UserControlAnimationLoader extends BaseComponent {

    protected String ucaId;
    protected Observable<UserControlAnimationData> cachedUca;

    public UserControlAnimationLoader(String ucaId) {
        this.ucaId = ucaId;
    }

    public synchronized void load(@NonNull DisposableObserver<UserControlAnimationData> observer) {
        InteractiveApi interactiveApi = retrofit.create(InteractiveApi.class);
        // Under the lock, only the first call builds the request; later calls reuse cachedUca.
        Observable<UserControlAnimationData> observable = (cachedUca != null ? cachedUca : interactiveApi.fetchUca(ucaId).cache());
        cachedUca = observable;
        // Work runs on the I/O scheduler and results reach the observer on the main thread.
        observable.subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(observer);
    }

}
