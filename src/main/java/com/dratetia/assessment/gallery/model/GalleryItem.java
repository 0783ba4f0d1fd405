package com.dratetia.assessment.gallery.model;

/**
 * One entry of the media picker: what kind of entry it is (a file of some media type, or the
 * camera, video recorder or YouTube link tiles), its file and thumbnail, and a video's duration.
 */
public class GalleryItem {
    public enum MediaType {
        IMAGE, VIDEO, AUDIO, DOCUMENT, YOU_TUBE, CAMERA, RECORD_VIDEO
    }

    public MediaType type;
    public String filePath;
    public String thumbnailPath;
    public String duration;

    /**
     * The picker type of a media-share item type (Image, Video, Audio, Document or Youtube, in any
     * case); null for any other.
     */
    public static MediaType toMediaType(String type) {
        if ("Image".equalsIgnoreCase(type)) {
            return MediaType.IMAGE;
        } else if ("Video".equalsIgnoreCase(type)) {
            return MediaType.VIDEO;
        } else if ("Audio".equalsIgnoreCase(type)) {
            return MediaType.AUDIO;
        } else if ("Document".equalsIgnoreCase(type)) {
            return MediaType.DOCUMENT;
        } else if ("Youtube".equalsIgnoreCase(type)) {
            return MediaType.YOU_TUBE;
        }
        return null;
    }
}
