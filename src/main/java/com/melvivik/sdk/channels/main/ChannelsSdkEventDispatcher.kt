/*
 * Specializes SharedDispatcher for ChannelsSdkEvent values and adds no members of its own.
 */
package com.melvivik.sdk.channels.main

import com.melvivik.sdk.channels.base.utils.coroutines.SharedDispatcher
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

class ChannelsSdkEventDispatcher : SharedDispatcher<ChannelsSdkEvent>()
