package com.dratetia.aqua.bookShelf.viewmodel

import androidx.lifecycle.Observer
import com.dratetia.aqua.bookShelf.model.BookShelfEntity

/**
 * Forwards each observed list to the view model's bookshelf live data.
 */
internal class BookshelfListObserver(private val model: BookshelfViewModel) : Observer<MutableList<BookShelfEntity>> {
    override fun onChanged(bookshelfData: MutableList<BookShelfEntity>) {
        // Setting value must happen on the main thread, where LiveData delivers observer
        // callbacks.
        model.getBookShelfLiveData().value = bookshelfData
    }
}
