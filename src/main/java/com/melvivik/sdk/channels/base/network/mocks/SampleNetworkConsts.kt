/*
 * Holds a compile-time sample social tenant id as a Long.
 */
package com.melvivik.sdk.channels.base.network.mocks

object SampleNetworkConsts {
    const val SOCIAL_TENANT_ID = 2L
}
