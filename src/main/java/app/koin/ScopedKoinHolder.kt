package app.koin

import org.koin.core.scope.Scope

/**
 * Implementers expose a Scope in addition to the inherited koin scope.
 */
interface ScopedKoinHolder : KoinHolder {
    val scope: Scope
}
