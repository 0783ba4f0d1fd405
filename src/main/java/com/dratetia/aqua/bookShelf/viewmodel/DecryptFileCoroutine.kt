/*
 * Returns buildFileKey's result for the given path and cache-bust value, unchanged.
 */
package com.dratetia.aqua.bookShelf.viewmodel

internal fun BookshelfViewModel.decryptFile(s: String, cacheBust: String): String = buildFileKey(s, cacheBust)
