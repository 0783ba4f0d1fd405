package app.koin.ext

import android.content.ComponentCallbacks
import app.koin.KoinHolder
import app.koin.ScopedKoinHolder
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.context.GlobalContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope

/**
 * Returns the scope of this component, falling back to the root scope when it has none of its own.
 */
@OptIn(KoinInternalApi::class)
fun ComponentCallbacks.getScope(): Scope = when (this) {
    is AndroidScopeComponent -> scope
    is ScopedKoinHolder -> scope
    is KoinHolder -> koin.scopeRegistry.rootScope
    else -> GlobalContext.get().scopeRegistry.rootScope
}
