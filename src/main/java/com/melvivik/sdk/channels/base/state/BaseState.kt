package com.melvivik.sdk.channels.base.state

/**
 * Base state interface.
 */
interface BaseState
