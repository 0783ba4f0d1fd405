/*
 * Contract for any component that exposes the NetworkConfig.
 */
package com.melvivik.sdk.channels.base.network.config

interface NetworkConfigProvider {

    val networkConfig: NetworkConfig
}
