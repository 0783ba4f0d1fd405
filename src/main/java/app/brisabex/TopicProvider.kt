package app.brisabex

/**
 * Provides topic names for the AI Tutor. Implement and set via [TopicProviderRegistry.setProvider].
 */
interface TopicProvider {
    /**
     * Only one provider is active at a time; see TopicProviderRegistry.
     */
    fun getTopicNames(): List<String>
}
