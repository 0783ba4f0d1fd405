package app.koin

import koin.scope.DependencyScope

/**
 * Implementers expose a DependencyScope in addition to the inherited koin scope.
 */
interface ScopedKoinHolder : KoinHolder {
    val scope: DependencyScope
}
