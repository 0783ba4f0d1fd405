/*
 * Exposes four optional event location strings, one per activity area; EMPTY is a ready
 * implementation in which all of them are null.
 */
package com.melvivik.sdk.channels.base.providers.eventlaunchlocation

interface AppActivityAreaInfoProvider {

    val authHomeEventLocation: String?
    val highEducationEventLocation: String?
    val madeCraftEventLocation: String?
    val itProEventLocation: String?

    companion object {
        // The Nothing? getters narrow the String? overrides, so each property here always yields
        // null.
        val EMPTY: AppActivityAreaInfoProvider = object : AppActivityAreaInfoProvider {
            override val authHomeEventLocation: Nothing? get() = null
            override val highEducationEventLocation: Nothing? get() = null
            override val madeCraftEventLocation: Nothing? get() = null
            override val itProEventLocation: Nothing? get() = null

        }
    }
}
