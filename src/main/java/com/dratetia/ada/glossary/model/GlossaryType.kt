package com.dratetia.ada.glossary.model

/** The form a glossary entry came in: the book's XML glossary, or a JSON answer of the glossary service. */
enum class GlossaryType {
    XML, JSON
}
