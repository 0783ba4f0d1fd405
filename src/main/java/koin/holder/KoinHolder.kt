/*
 * Keeps one process-wide KoinApplication, which setKoinApplication must store before
 * getKoinApplication reads it.
 */
package koin.holder

import org.koin.core.KoinApplication

object KoinHolder {

     private var koinApplication: KoinApplication? = null

    fun setKoinApplication(koinApplication: KoinApplication) {
        this.koinApplication = koinApplication
    }

    /**
     * Throws IllegalStateException if nothing has been stored yet.
     */
    fun getKoinApplication(): KoinApplication =
        koinApplication ?: error("KoinApplication has not been started")

}
