/*
 * Lists four possible sources of selected content, including NONE.
 */
package com.dratetia.brisabex.core

enum class ContentSelectionSourceType {
    NONE,
    CONTENT_SELECTION,
    GLOSSARY,
    GLOSSARY_VARIANT
}
