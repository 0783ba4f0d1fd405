/*
 * Supplies a BookHistoryViewModel2 built around the given BookHistoryManager; create ignores the
 * requested class and returns that type every time.
 */
package app.viewmodel3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.annotation.sync.BookHistoryManager
import com.melvivik.vegareader.viewmodel.BookHistoryViewModel2

class BookHistoryViewModelFactory(private val bookHistoryDataRepository: BookHistoryManager) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BookHistoryViewModel2(bookHistoryDataRepository) as T
    }
}
