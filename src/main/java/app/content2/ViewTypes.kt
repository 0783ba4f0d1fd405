package app.content2

import resource.search.ResourceViewType2

/**
 * Gives each content item its list view type; the first matching branch wins.
 */
fun ContentItem2.viewType(): ResourceViewType2 {
    return when (this) {
        is ContentItem2.SectionHeaderViewItem -> ResourceViewType2.SectionHeader
        is ContentItem2.DocumentItem -> ResourceViewType2.Document
        is ContentItem2.AudioItem -> ResourceViewType2.Audio
        is ContentItem2.QuizItem -> ResourceViewType2.Quiz
        is ContentItem2.CarouselItem -> ResourceViewType2.Carousel
        is ContentItem2.PictureItem -> ResourceViewType2.Image
        is ContentItem2.VideoItem2 -> ResourceViewType2.Video
        is ContentItem2.WebLinkItem -> ResourceViewType2.WebLink
        is ContentItem2.PageItem -> ResourceViewType2.Page
        is ContentItem2.InteractiveItem -> ResourceViewType2.Interactive
        else -> {
            // Any subclass not listed above, including newly added ones, ends up here as Unknown.
            ResourceViewType2.Unknown
        }
    }
}
