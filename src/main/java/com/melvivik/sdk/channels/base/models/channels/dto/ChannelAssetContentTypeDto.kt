/*
 * Five content categories an asset may carry as its contentType.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

enum class ChannelAssetContentTypeDto { CONCEPT, EXAMPLE, PRACTICE, SOLUTION, INTRO }
