/*
 * Caches Koin-computed class names per KClass in a shared map; the first lookup for a class
 * computes and stores its name.
 */
package app.names

import org.koin.mp.KoinPlatformTools
import kotlin.reflect.KClass

private val cache: MutableMap<KClass<*>, String> = KoinPlatformTools.safeHashMap()

fun KClass<*>.jvmName(): String = cache[this] ?: computeJvmName()

fun KClass<*>.computeJvmName(): String = KoinPlatformTools.getClassName(this).also { cache[this] = it }
