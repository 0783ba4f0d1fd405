package app.koin

import koin.KoinScope

/**
 * Implemented by types that expose a KoinScope through the koin property.
 */
interface KoinHolder {
    val koin: KoinScope
}
