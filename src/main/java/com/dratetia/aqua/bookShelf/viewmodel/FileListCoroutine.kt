/*
 * Returns readBookFileLines's list for path p without further processing.
 */
package com.dratetia.aqua.bookShelf.viewmodel

internal fun BookshelfViewModel.readFileList(p: String): MutableList<String?> = readBookFileLines(p)
