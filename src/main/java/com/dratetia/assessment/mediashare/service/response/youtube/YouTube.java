package com.dratetia.assessment.mediashare.service.response.youtube;

import java.util.List;

/**
 * The answer of the video-details service for one video id: a list of items whose snippet holds
 * the title, description and thumbnails. The getters read the first item.
 */
public class YouTube {
    private List<Item> items;

    public boolean isYoutubeItemEmpty() {
        return items == null || items.isEmpty() || items.get(0) == null || items.get(0).snippet == null;
    }

    public String getTitle() {
        return isYoutubeItemEmpty() ? null : items.get(0).snippet.title;
    }

    public String getDescription() {
        return isYoutubeItemEmpty() ? null : items.get(0).snippet.description;
    }

    /** The high-resolution thumbnail, else the default one. */
    public String getThumbnailUrl() {
        if (isYoutubeItemEmpty() || items.get(0).snippet.thumbnails == null) {
            return null;
        }
        Thumbnails thumbnails = items.get(0).snippet.thumbnails;
        Thumbnail thumbnail = thumbnails.high != null ? thumbnails.high : thumbnails.defaultThumbnail;
        return thumbnail != null ? thumbnail.url : null;
    }

    static class Item {
        Snippet snippet;
    }

    static class Snippet {
        String title;
        String description;
        Thumbnails thumbnails;
    }

    static class Thumbnails {
        @com.google.gson.annotations.SerializedName("default")
        Thumbnail defaultThumbnail;
        Thumbnail high;
    }

    static class Thumbnail {
        String url;
    }
}
