/*
 * Holds an optional creator ID, estimated time and untyped asset list, all read-only.
 */
package com.dratetia.aqua.toc.model

data class Guided (
    val creatorID: String?,
    val estimatedTime: String?,
    val assets: List<Any>?
)
