/*
 * Holds the class name, href, offline-support value and text of a glossary link, all of them
 * optional and null by default.
 */
package com.dratetia.ada.glossary.model

data class GlossaryLinkData @JvmOverloads constructor(
        var className: String? = null, var href: String? = null,
        var dataOfflineSupport: String? = null,
        var text: String? = null
)
