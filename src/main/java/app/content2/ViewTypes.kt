/*
 * Maps each listed ContentItem2 subtype to its ResourceViewType by type check, falling back to
 * Unknown.
 */
package app.content2

import resource.search.ResourceViewType

fun ContentItem2.toViewType(): ResourceViewType {
    // Branches are checked top to bottom and the first match wins, so order matters if subtypes
    // overlap.
    return when (this) {
        is ContentItem2.SectionHeaderItem -> ResourceViewType.SectionHeader
        is ContentItem2.DocumentItem -> ResourceViewType.Document
        is ContentItem2.AudioItem -> ResourceViewType.Audio
        is ContentItem2.QuizItem -> ResourceViewType.Quiz
        is ContentItem2.CarouselItem -> ResourceViewType.Carousel
        is ContentItem2.PictureItem -> ResourceViewType.Image
        is ContentItem2.VideoItem2 -> ResourceViewType.Video
        is ContentItem2.WebLinkItem -> ResourceViewType.WebLink
        is ContentItem2.PageItem -> ResourceViewType.Page
        is ContentItem2.InteractiveItem -> ResourceViewType.Interactive
        else -> {
            // Reached for any ContentItem2 subtype not named above.
            ResourceViewType.Unknown
        }
    }
}
