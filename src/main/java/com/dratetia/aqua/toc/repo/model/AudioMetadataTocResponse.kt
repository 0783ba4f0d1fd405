/*
 * Wraps a single nullable AudioMetadata, the only field of this response type.
 */
package com.dratetia.aqua.toc.repo.model

data class AudioMetadataTocResponse(
    val audioMetadata: AudioMetadata?,

)
