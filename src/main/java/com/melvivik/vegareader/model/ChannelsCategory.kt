/*
 * Lists four channel categories; declaration order sets each ordinal.
 */
package com.melvivik.vegareader.model

enum class ChannelsCategory (){
    STUDY_PREP,
    WATCH_VIDEO,
    VIDEO_LESSON,
    SECTION_VIDEO
}
