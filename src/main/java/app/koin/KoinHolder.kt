package app.koin

import org.koin.core.Koin as KoinScope

/**
 * Implemented by types that expose a KoinScope through the koin property.
 */
interface KoinHolder {
    val koin: KoinScope
}
