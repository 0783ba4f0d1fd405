package app.koin.ext

import android.content.ComponentCallbacks
import app.koin.KoinHolder
import app.koin.ScopedKoinHolder
import org.koin.android.scope.AndroidScopeComponent as ScopeOwner
import org.koin.core.context.GlobalContext as KoinContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope as DependencyScope

/**
 * Returns the scope of this component, falling back to the root scope when it has none of its own.
 */
@OptIn(KoinInternalApi::class)
fun ComponentCallbacks.getScope(): DependencyScope = when (this) {
    is ScopeOwner -> scope
    is ScopedKoinHolder -> scope
    is KoinHolder -> koin.scopeRegistry.rootScope
    else -> KoinContext.get().scopeRegistry.rootScope
}
