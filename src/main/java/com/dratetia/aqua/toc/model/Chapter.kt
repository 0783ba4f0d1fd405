/*
 * Describes a chapter with a nullable id, title, SEO URL, time strings and topics.
 */
package com.dratetia.aqua.toc.model

data class Chapter(val id: String?, val title: String?, val seoURL:String?, val estimatedTime:String?, val uiEstimatedTime:String?, val topics: List<Topic>?)
