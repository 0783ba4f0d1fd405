package com.melvivik.sdk.channels.base.event

/**
 * Marks a type as an event that EventBus carries.
 */
interface BaseEvent
