/*
 * Holds a string-keyed map of values for one Koin instance, emptied by clearValues.
 */
package app.di.scope

import org.koin.core.Koin
import org.koin.mp.KoinPlatformTools

class ScopeValues(private val koin: Koin) {
    private val values: MutableMap<String, Any> = KoinPlatformTools.safeHashMap()

    fun clearValues() {
        values.clear()
    }
}
