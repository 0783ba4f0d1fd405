/*
 * Builds the reader view models that share one AnnotationManager. create compares the requested
 * class name with each known view model class and builds the match. Only BookHistoryViewModel and
 * StudyFragment.ChapterListViewModel also receive the Application. A class that matches none of
 * them gets a VegaReaderViewModel.
 */
package app.viewmodel3

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.annotation.sync.AnnotationManager
import com.melvivik.vegareader.belvivio.view.StudyFragment
import com.melvivik.vegareader.viewmodel.BookHistoryViewModel
import com.melvivik.vegareader.viewmodel.BookmarkViewModel
import com.melvivik.vegareader.viewmodel.RecentHistoryViewModel
import com.melvivik.vegareader.viewmodel.VegaReaderViewModel
import com.melvivik.vegareader.viewmodel.VegaReaderViewModel2

class VegaReaderViewModelFactory(private val vegaReaderDataRepository: AnnotationManager,
                                 private val application: Application) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
         // Matching uses the fully qualified class name, so a subclass of a listed view model does
         // not match its parent and falls through to the final branch.
         val filesmodelClassName = modelClass.name

        if (filesmodelClassName == VegaReaderViewModel2::class.java.name)
            return VegaReaderViewModel2(vegaReaderDataRepository) as T


        else if (filesmodelClassName == BookmarkViewModel::class.java.name)
            return BookmarkViewModel(vegaReaderDataRepository) as T
        else if (filesmodelClassName == RecentHistoryViewModel::class.java.name)
            return RecentHistoryViewModel(vegaReaderDataRepository) as T
        else if (filesmodelClassName == BookHistoryViewModel::class.java.name)
            return BookHistoryViewModel(application, vegaReaderDataRepository) as T
        else if (filesmodelClassName == StudyFragment.ChapterListViewModel::class.java.name)
            return StudyFragment.ChapterListViewModel(application, vegaReaderDataRepository) as T

        else
            return VegaReaderViewModel(vegaReaderDataRepository) as T
    }
}
