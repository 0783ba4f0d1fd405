package com.dratetia.brisabex.core

/**
 * The streamStatus values of the tutor's server-sent events (compared lowercased).
 */
enum class BrisaBexStreamStatus(val type: String) {
    DONE("done")
}
