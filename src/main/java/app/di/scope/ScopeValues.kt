package app.di.scope

import platform.KClassNames
import container.KoinScope

class ScopeValues(private val koin: KoinScope) {
    private val values: MutableMap<String, Any> = KClassNames.newMap()

    /**
     * Empties the map in place rather than replacing it.
     */
    fun clearValues() {
        values.clear()
    }
}
