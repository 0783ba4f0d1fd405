package app.uca;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.media.uca.data.UserControlAnimationData;

import app.base.BaseComponent;

import background.BackgroundSchedulers;

import io.reactivex.n_2;
import io.reactivex.observers.DisposableObserver;

import mainthread.MainThreadSchedulers;

public class UserControlAnimationLoader extends BaseComponent {

    protected String ucaId;
    protected n_2<UserControlAnimationData> cachedUca;

    public UserControlAnimationLoader(String ucaId) {
        this.ucaId = ucaId;
    }

    public synchronized void load(@NonNull DisposableObserver<UserControlAnimationData> observer) {
        InteractiveApi interactiveApi = retrofit.create(InteractiveApi.class);
        // The first call stores the result of cache() in cachedUca, so later calls reuse that same
        // object and never call fetchUca again for this loader. Both the check and the store
        // happen inside this synchronized method.
        n_2<UserControlAnimationData> observable = (cachedUca != null ? cachedUca : interactiveApi.fetchUca(ucaId).cache());
        cachedUca = observable;
        observable.subscribeOn(BackgroundSchedulers.io()).observeOn(MainThreadSchedulers.mainThread()).subscribe(observer);
    }

}
