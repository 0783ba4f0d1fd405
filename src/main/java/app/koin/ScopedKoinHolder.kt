package app.koin

import org.koin.core.scope.Scope as DependencyScope

/**
 * Implementers expose a DependencyScope in addition to the inherited koin scope.
 */
interface ScopedKoinHolder : KoinHolder {
    val scope: DependencyScope
}
