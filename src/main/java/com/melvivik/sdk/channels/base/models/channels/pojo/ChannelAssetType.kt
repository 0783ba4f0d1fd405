package com.melvivik.sdk.channels.base.models.channels.pojo

/**
 * Declaration order sets each constant's ordinal, so inserting or reordering entries shifts
 * ordinal() for later constants.
 */
enum class ChannelAssetType {
    MULTIPLE_CHOICE,    // Multiple choice
    PEARSON_VIDEOS,     // Pearson videos
    FLASHCARD_SET,      // Flashcards
    WORKSHEET,          // Worksheet
    YOUTUBE,            // Youtube
    BOCLIPS,            // Boclips
    VIDEO_STREAM,        // Video stream
    TEXT_BLOCK,         // Text block
    IMAGE,              // Image
    SIMPLE_QUESTIONS,
    AI_TUTOR,           // AI tutor block type
    AUDIO,              // Audio block type
    CONCEPT             // Concept block type
}
