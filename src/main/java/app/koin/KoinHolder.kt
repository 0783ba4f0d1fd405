package app.koin

import org.koin.core.Koin

/**
 * Implemented by types that expose a Koin through the koin property.
 */
interface KoinHolder {
    val koin: Koin
}
