/*
 * Four display states that choose what a freemium video slot renders.
 */
package com.melvivik.sdk.channels.main.features.asset.freemium.compose

enum class FreemiumVideoPlayerWrapperState {
    PREPARING, ACTIVE, REFUSED, NONE
}
