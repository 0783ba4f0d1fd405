/*
 * Wraps exactly one non-null ChannelToc, so toc itself can never be null.
 */
package com.dratetia.aqua.toc.model

data class ChannelUnAuthToc(val toc: ChannelToc)
