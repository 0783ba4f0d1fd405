/*
 * Keeps process-wide base URLs for two services, both starting at the PROD values to match the
 * default environment, and switches them together through the environment property or
 * setEnvironment.
 */
package com.dratetia.brisabex.core

object BrisaBexEnv {
    private const val BASE_URL_PROD = "https://api-prod.example/"
    private const val BASE_URL_PRE_PROD = "https://api-prod.example:8443/"
    private const val BASE_URL_STG = "https://api-stg.example/"
    private const val BASE_URL_QA = "https://api-dev.example/"
    private const val BASE_URL_DEV = "https://api-dev.example/"

    private const val BASE_URL_STUDY_CHANNEL_PROD = "https://channel-prod.example/"
    private const val BASE_URL_STUDY_CHANNEL_PRE_PROD = "https://channel-prod.example/"
    private const val BASE_URL_STUDY_CHANNEL_STG = "https://channel-dev.example/"
    private const val BASE_URL_STUDY_CHANNEL_QA = "https://channel-dev.example/"
    private const val BASE_URL_STUDY_CHANNEL_DEV = "https://channel-dev.example/"

    /**
     * Public and mutable, so any caller can overwrite it; the next setEnvironment call replaces it
     * again.
     */
    var BASE_URL: String = BASE_URL_PROD

    var BASE_URL_STUDY_CHANNEL: String = BASE_URL_STUDY_CHANNEL_PROD

    /**
     * The environment in use. Setting another one switches both base URLs to it; setting the one in
     * use keeps the URLs as they are.
     */
    @set:JvmName("selectEnvironment")
    var environment: Environment = Environment.PROD
        set(value) {
            // The guard ends recursion: setEnvironment assigns this property back, and that inner
            // assignment finds the value already stored and returns.
            if (value != field) {
                field = value
                setEnvironment(value)
            }
        }

    enum class Environment {
        PROD, PRE_PROD, STG, QA, DEV
    }

    fun setEnvironment(environment: Environment) {
        // For a new value the setter stores it and runs this method once more from inside; for the
        // stored value it does nothing.
        this.environment = environment
        // Example: DEV gives BASE_URL_DEV here and BASE_URL_STUDY_CHANNEL_DEV below; QA yields the
        // same two URLs.
        BASE_URL = when (environment) {
            Environment.PROD -> BASE_URL_PROD
            Environment.PRE_PROD -> BASE_URL_PRE_PROD
            Environment.STG -> BASE_URL_STG
            Environment.QA -> BASE_URL_QA
            Environment.DEV -> BASE_URL_DEV
        }

        BASE_URL_STUDY_CHANNEL = when (environment) {
            Environment.PROD -> BASE_URL_STUDY_CHANNEL_PROD
            Environment.PRE_PROD -> BASE_URL_STUDY_CHANNEL_PRE_PROD
            Environment.STG -> BASE_URL_STUDY_CHANNEL_STG
            Environment.QA -> BASE_URL_STUDY_CHANNEL_QA
            Environment.DEV -> BASE_URL_STUDY_CHANNEL_DEV
        }
    }
}
