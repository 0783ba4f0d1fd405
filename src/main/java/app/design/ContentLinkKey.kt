/*
 * Four fixed keys naming a content link's URN, thumbnail, href and page.
 */
package app.design

enum class ContentLinkKey {
    CONTENT_URN,
    THUMBNAIL_URL,
    HREF,
    PAGE_NUMBER
}
