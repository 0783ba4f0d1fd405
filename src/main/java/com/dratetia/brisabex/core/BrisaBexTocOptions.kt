/*
 * Three scope choices: current section, whole chapter, or one specific topic.
 */
package com.dratetia.brisabex.core

enum class BrisaBexTocOptions {
    CURRENT_SECTION,
    WHOLE_CHAPTER,
    A_SPECIFIC_TOPIC
}
