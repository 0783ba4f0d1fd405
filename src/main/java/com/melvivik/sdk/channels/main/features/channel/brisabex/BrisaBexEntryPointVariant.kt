package com.melvivik.sdk.channels.main.features.channel.brisabex

/**
 * Layout of [BrisaBexEntryPointView]: LEGACY shows one "ask for help" button, MULTI_CTA the type,
 * snap-photo and gallery buttons.
 */
enum class BrisaBexEntryPointVariant {
    LEGACY,
    MULTI_CTA,
}
