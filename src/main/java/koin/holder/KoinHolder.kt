package koin.holder

import org.koin.core.KoinApplication as a_2

object KoinHolder {

     private var koinApplication: a_2? = null
    /**
     * Throws IllegalStateException while koinApplication is still null.
     */
    fun getKoinApplication(): a_2 =
        koinApplication ?: error("KoinApplication has not been started")

}
