package app.di.scope

import org.koin.core.Koin as KoinScope
import org.koin.mp.KoinPlatformTools as KClassNames

class ScopeValues(private val koin: KoinScope) {
    private val values: MutableMap<String, Any> = KClassNames.safeHashMap()

    /**
     * Empties the map in place rather than replacing it.
     */
    fun clearValues() {
        values.clear()
    }
}
