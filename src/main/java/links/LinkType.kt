package links

/**
 * Kinds of link that the reader's web view opens by its content type (VegaReaderWebActivity's
 * content_type extra); such a page loads as it is, without the eText CDN token.
 */
enum class LinkType {
    COMMUNITY_GUIDELINES_URL
}
