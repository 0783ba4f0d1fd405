/*
 * Only bookId and progress are required; flags default false, message empty.
 */
package com.dratetia.aqua.bookShelf.model

data class Progress(val bookId: String?, val progress: Long, val error: Boolean = false, val update: Boolean = false,val progressMsg: String = "")
