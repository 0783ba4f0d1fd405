/*
 * Normalises `PostContentV2` by cutting every `<img>` tag out of its html. Tags whose src has an
 * image extension are turned into `Attachment` entries placed ahead of the existing attachments.
 * `map` also rebuilds the link context through `AnnotationLinkMapper`, so that floating-point
 * range values become integers. `postContentToPostContentV2` lifts older content, keeping only the
 * highlight of its link context. `getAttachment` derives the file name and MIME type from the src
 * URL alone.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments.helpers

import com.melvivik.sdk.channels.base.network.models.channels.comments.Attachment
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostContent
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostContentV2
import com.melvivik.sdk.channels.base.utils.mapping.Mapper
import java.util.regex.Pattern

object PostContentV2Mapper : Mapper<PostContentV2, PostContentV2> {
    private const val INLINE_VIDEO_TAG = "<a class=\"ql-video"
    private val EXTENSION_END = listOf('&', '?')
    private const val EXTENSION_START = '.'
    private const val NAME_DELIMITER = '/'
    private val IMAGE_EXTENSIONS = listOf("jpeg", "jpg", "png", "gif")

    /**
     * True when the string starts with "image" in any case, or when its text after the last '/' is
     * exactly one of the extensions. For example, "image/gif" and "x/png" are both true.
     */
    fun String.isImage(): Boolean {
        val name = this.substring(this.lastIndexOf('/') + 1)
        return startsWith("image", true) || IMAGE_EXTENSIONS.contains(name)
    }

    /**
     * Same test as `isImage`, using "pdf" as both the prefix and the exact last segment.
     */
    fun String.isPdf(): Boolean {
        val name = this.substring(this.lastIndexOf('/') + 1)
        return startsWith("pdf", true) || name.lowercase() == "pdf"
    }

    fun getAttachment(path: String?): Attachment? {
        if (path == null) {
            return null
        }

        // Takes the text after the last '.', then cuts it at the first '&' and then at the first
        // '?'. For "h/a/photo.JPG?w=1" this gives "JPG", which matches "jpg" and yields
        // "image/jpeg".
        val extension = path.substringAfterLast(EXTENSION_START).trimAfter(EXTENSION_END[0]).trimAfter(EXTENSION_END[1])
        val extInd = IMAGE_EXTENSIONS.indexOf(extension.lowercase())
        val mimeType = if (extInd != -1) {
            "image/${IMAGE_EXTENSIONS[extInd].replace("jpg", "jpeg")}"
        } else null

        // The name is the last path segment with any query removed, so the example above gives
        // "photo.JPG".
        val name = path.substringAfterLast(NAME_DELIMITER).trimAfter(EXTENSION_END[0]).trimAfter(EXTENSION_END[1])
        // Returns null for a blank path or for any extension outside `IMAGE_EXTENSIONS`.
        return if (path.isNotBlank() && !mimeType.isNullOrBlank()) {
            Attachment(name, mimeType, path)
        } else null
    }

    fun mapAttachments(from: List<Attachment>, to: PostContentV2?): PostContentV2? {
        return to?.copy(attachments = from)
    }

    fun mapText(from: String, to: PostContentV2?): PostContentV2? {
        return to?.copy(html = from)
    }

    fun postContentToPostContentV2(from: PostContent) = PostContentV2(
            from.html,
            AnnotationLinkMapper.linkContextToLinkContextV2(from.linkContext),
            from.mentions,
            from.attachments
    )

    // Moves inline images out of the html into the attachment list
    override fun map(from: PostContentV2): PostContentV2 {
        // When the html is null, the content is returned untouched and its link context is not
        // remapped.
        var newHtml = from.html ?: return from
        val files = mutableListOf<String>()
        val attachments = mutableListOf<Attachment>()
        // Group 2 is the lazily matched src value. The whole match, recorded next, is the full tag
        // text.
        val pattern = Pattern.compile("<img(.*?)src=\"(.*?)\"(.*?)/?>", Pattern.MULTILINE)
        val matcher = pattern.matcher(newHtml)
        while (matcher.find()) {
            val wholeImgSrc = matcher.group()
            val imgSrc = matcher.group(2)
            // Every matched tag is recorded for removal, even when no attachment is created for
            // it.
            files.add(wholeImgSrc)
            val attachment = getAttachment(imgSrc)
            if (attachment != null) {
                attachments.add(attachment)
            }
        }
        // `replace` removes every occurrence of each tag's exact text.
        files.forEach { src ->
            newHtml = newHtml.replace(src, "")
        }
        val newAttachments = attachments + from.attachments

        return from.copy(
                html = newHtml,
                linkContext = AnnotationLinkMapper.mapLinkContextV2(from.linkContext),
                attachments = newAttachments
        )
    }
}
