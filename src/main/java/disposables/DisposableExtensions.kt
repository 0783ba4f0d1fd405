package disposables

import vz.b_2
import vz.c_2

/**
 * Allows `+=` on b_2; each use calls b once with the disposable.
 */
operator fun b_2.plusAssign(disposable: c_2) {
    b(disposable)
}
