package app.names

import app.reflection.KClassNames
import kotlin.reflect.KClass

private val cache: MutableMap<KClass<*>, String> = KClassNames.createCache()

fun KClass<*>.jvmName(): String = cache[this] ?: computeJvmName()

/**
 * On a cache miss the name is computed and stored, so later calls hit the cache.
 */
fun KClass<*>.computeJvmName(): String = KClassNames.nameOf(this).also { cache[this] = it }
