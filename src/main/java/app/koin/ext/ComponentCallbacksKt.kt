package app.koin.ext

import android.content.ComponentCallbacks
import app.koin.KoinHolder
import app.koin.ScopedKoinHolder
import koinandroid.ScopeOwner
import koincontext.KoinContext
import koinscope.DependencyScope

/**
 * Returns the scope of this component, falling back to the root scope when it has none of its own.
 */
fun ComponentCallbacks.getScope(): DependencyScope = when (this) {
    is ScopeOwner -> scope
    is ScopedKoinHolder -> scope
    is KoinHolder -> koin.scopeRegistry.rootScope
    else -> KoinContext.get().scopeRegistry.rootScope
}
