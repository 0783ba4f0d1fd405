/*
 * Lists four activation kinds, and each boolean property is true only for its own constant.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

enum class ActivationType {

    NO_ACTIVATION,
    PRACTICE,
    VIDEO,
    AUDIO_CONCEPT;

    val isAudioConcept:Boolean
        get() = this == AUDIO_CONCEPT
    val isNoActivation:Boolean
        get() = this == NO_ACTIVATION
    val isPractice:Boolean
        get() = this == PRACTICE
    val isVideo:Boolean
        get() = this == VIDEO
}
