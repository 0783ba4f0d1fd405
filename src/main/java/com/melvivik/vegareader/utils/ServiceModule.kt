/*
 * Wires data access objects from the VegaReaderDataBase instance into manager objects taken from
 * their getInstance methods. Each method returns either the manager itself or a view model factory
 * built around it. Every call sets the DAOs again on whatever instance getInstance returns, so the
 * instance holds the DAOs from the most recent call.
 */
package com.melvivik.vegareader.utils

import android.app.Application
import android.content.Context
import app.annotation.sync.AnnotationManager
import app.annotation.sync.BookHistoryManager
import app.annotation.sync.SearchManager
import app.viewmodel3.BookHistoryViewModelFactory
import app.viewmodel3.VegaReaderViewModelFactory
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.melvivik.vegareader.translations.TranslationRepository

object ServiceModule {
    /**
     * Returns the SearchManager instance after giving it the database's search DAO.
     */
    fun provideDownloadManager(applicationContext: Context): SearchManager {
        return SearchManager.getInstance().apply {
            setSearchDao(
                VegaReaderDataBase.getInstance(applicationContext).searchDao)
        }
    }

    /**
     * Returns the TranslationRepository instance with the translation language DAO set.
     */
    fun provideTranslations(context: Context): TranslationRepository {
        return TranslationRepository.getInstance().apply {
            setDaoTranslationLanguage(
                VegaReaderDataBase.getInstance(context).translationLanguageDao)

        }
    }

    /**
     * Builds a new BookHistoryViewModelFactory on each call around the BookHistoryManager
     * instance, after giving it the book history DAO.
     */
    fun provideAuthRepository(application: Application): BookHistoryViewModelFactory {
        return BookHistoryViewModelFactory(BookHistoryManager.getInstance().apply {
            setBookHistoryDao(
                VegaReaderDataBase.getInstance(application).bookHistoryDao)
        })
    }

    /**
     * This uses the same getInstance source as provideContentRepository. Both set annotationDao,
     * bookSyncInfoDao and lannoZaDao, so the call that runs last decides their values.
     */
    fun provideAquilaRepository(application: Application): VegaReaderViewModelFactory {
        // apply returns the AnnotationManager itself, so the factory receives it with six DAOs
        // set, including search, book history and recent history, which provideContentRepository
        // does not set.
        return VegaReaderViewModelFactory(AnnotationManager.getInstance().apply {
            VegaReaderDataBase.getInstance(application)
                .also {
                    setSearchDao(
                        it.searchDao)
                    setAnnotationDao(
                        it.annotationDao)
                    setBookSyncInfoDao(
                        it.bookSyncInfoDao)
                    setLannoZaDao(
                        it.studyToolDao)
                    setBookHistoryDao(
                        it.bookHistoryDao)
                    setRecentHistoryDao(
                        it.recentHistoryDao)
                }
        }, application)
    }

    /**
     * Sets only three DAOs, so the search, book history and recent history DAOs keep whatever an
     * earlier provideAquilaRepository call gave them.
     */
    fun provideContentRepository(applicationContext: Context): AnnotationManager {
        return AnnotationManager.getInstance().apply {
            VegaReaderDataBase.getInstance(applicationContext)
                .also {
                    setAnnotationDao(
                        it.annotationDao)
                    setBookSyncInfoDao(
                        it.bookSyncInfoDao)
                    setLannoZaDao(
                        it.studyToolDao)
                }
        }
    }
}
