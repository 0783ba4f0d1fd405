package app.brisabex

/**
 * Registry for the topic provider used by AI Tutor.
 */
object TopicProviderRegistry {
    private var provider: TopicProvider? = null

    fun getProvider(): TopicProvider? = provider

    /**
     * Passing null clears the provider, and each call replaces the previous one.
     */
    fun setProvider(topicProvider: TopicProvider?) {
        provider = topicProvider
    }
}
