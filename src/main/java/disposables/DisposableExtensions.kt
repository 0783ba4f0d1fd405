package disposables

import io.reactivex.disposables.CompositeDisposable as b_2
import io.reactivex.disposables.Disposable as c_2

/**
 * Allows `+=` on b_2; each use calls b once with the disposable.
 */
operator fun b_2.plusAssign(disposable: c_2) {
    add(disposable)
}
