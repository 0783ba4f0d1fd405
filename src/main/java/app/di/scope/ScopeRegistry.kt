/*
 * Tracks dependency scopes for one KoinScope container. It keeps two collections: a set of scope
 * keys gathered from loaded modules, and a map of scopes by id. Both are seeded with the root
 * scope at construction. deleteScope has the container drop a scope's instances before unlisting
 * it. close closes every listed scope and then empties both collections, root included.
 */
package app.di.scope

import app.value.TextValue
import app.value.ValueFactory
import app.value.ValueSource
import platform.KClassNames
import container.KoinScope
import modules.ModuleConfig
import scopes.DependencyScope

class ScopeRegistry(private val koin: KoinScope) {

    companion object {
        val rootQualifier: TextValue = ValueFactory.of("_root_")
    }

    private val scopeKeys: MutableSet<ValueSource> = HashSet<ValueSource>()
    private val scopes: MutableMap<String, DependencyScope> = KClassNames.newMap()

    private val rootScope = DependencyScope(
        qualifier = rootQualifier,
        id = "_root_",
        isRoot = true,
        koinScope = koin,
    )

    init {
        scopeKeys.add(rootScope.key)
        scopes[rootScope.id] = rootScope
    }

    /**
     * Closes scopes in place without removing them. The caller, close, clears the map afterward.
     */
    private fun closeAllScopes() =
        scopes.forEach { (_, scope) -> scope.close() }

    fun deleteScope(scope: DependencyScope) {
        koin.instanceRegistry().dropScopeInstances(scope)
        scopes.remove(scope.id)
    }

    fun getRootScope() = rootScope

    fun loadModules(modules: Set<ModuleConfig>) {
        modules.forEach {
            addModuleScopes(it)
        }
    }

    private fun addModuleScopes(module: ModuleConfig) {
        scopeKeys.addAll(module.scopes)
    }

    fun close() {
        // Closing must come before clearing, because closeAllScopes walks the map. Clearing first
        // would leave every scope open.
        closeAllScopes()
        scopes.clear()
        scopeKeys.clear()
    }
}
