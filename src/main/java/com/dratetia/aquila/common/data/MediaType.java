package com.dratetia.aquila.common.data;

/**
 * The kind of a media item or question, as the content JSON's "type" names it.
 */
public enum MediaType {
    IMAGE("image"),
    VIDEO("video"),
    AUDIO("audio"),
    TEXT("text");

    private final String type;

    MediaType(String type) {
        this.type = type;
    }

    /** The type that the given name stands for, in any letter case, or null for another name. */
    public static MediaType of(String type) {
        for (MediaType mediaType : values()) {
            if (mediaType.type.equalsIgnoreCase(type)) {
                return mediaType;
            }
        }
        return null;
    }
}
