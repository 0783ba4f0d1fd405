/*
 * Audio path and id; Java callers may omit charAt, which defaults to 0.
 */
package com.dratetia.ada.glossary.model

data class GlossaryAudio @JvmOverloads constructor(
        var path: String?, var charAt: Int = 0,
        var id: String?)
