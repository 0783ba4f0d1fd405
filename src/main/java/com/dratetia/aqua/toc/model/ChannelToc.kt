/*
 * Groups details, chapters, a string-to-boolean map and a recent topic id, all nullable.
 */
package com.dratetia.aqua.toc.model

data class ChannelToc(val details: Details?, val chapters: List<Chapter>?,val chapterPDFUrls : Map<String,Boolean>?,val userRecentTopicId:String?)
