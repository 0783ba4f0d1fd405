/*
 * Treats a post as owned when its author's username equals currentUsername; with no author and a
 * null name, it also returns true.
 */
@file:JvmName("PostInfoKt")

package com.melvivik.sdk.channels.base.network.models.channels.comments

fun PostInfo.isOwner(currentUsername: String?) = userInfo?.username == currentUsername
