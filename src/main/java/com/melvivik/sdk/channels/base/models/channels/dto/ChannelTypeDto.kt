/*
 * Fixed set of three channel kinds; valueOf throws on any other name.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

enum class ChannelTypeDto { GUIDED, EXPLORE, HYBRID }
