package app.names

import org.koin.mp.KoinPlatformTools as KClassNames
import kotlin.reflect.KClass

private val cache: MutableMap<KClass<*>, String> = KClassNames.safeHashMap()

fun KClass<*>.jvmName(): String = cache[this] ?: computeJvmName()

/**
 * On a cache miss the name is computed and stored, so later calls hit the cache.
 */
fun KClass<*>.computeJvmName(): String = KClassNames.getClassName(this).also { cache[this] = it }
