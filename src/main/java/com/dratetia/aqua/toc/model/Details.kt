/*
 * Holds a nullable id and title, compared by value as a data class.
 */
package com.dratetia.aqua.toc.model

data class Details(val id: String?, val title: String?)
