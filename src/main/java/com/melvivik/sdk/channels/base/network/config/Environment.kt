/*
 * Wraps a single EnvironmentType value in a data class.
 */
package com.melvivik.sdk.channels.base.network.config

data class Environment(val type: EnvironmentType)
