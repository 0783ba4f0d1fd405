package com.dratetia.aqua.bookShelf.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.config.AuthenticationHelper
import app.config.AppConfig
import app.network4.TokenAuthenticator
import app.store.BookShelfRepository
import chatbot.listeners.AuthTokenProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.repo.BookshelfApi
import com.dratetia.aqua.utils.BearerAuthInterceptor
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.SharedPreferenceUtility

/**
 * The bookshelf state that BookshelfViewModel and its screens share: the signed-in user's books
 * from the local store, their refresh from the bookshelf service, and the user's session.
 */
abstract class BookshelfViewModelBase(val app: Application) : AndroidViewModel(app) {

    val context: Context
        get() = app.applicationContext

    val bookShelfRepository: BookShelfRepository by lazy { BookShelfRepository(app) }

    /** The bookshelf store under the name the screens use. */
    fun getBookShelfManager(): BookShelfRepository? = bookShelfRepository

    private val bookShelfLiveData = MutableLiveData<MutableList<BookShelfEntity>>()

    val messageCenterLiveData = MutableLiveData<Boolean>()

    @JvmName("appOf")
    fun getApp(): Application = app

    fun getBookShelfLiveData(): MutableLiveData<MutableList<BookShelfEntity>> = bookShelfLiveData

    /**
     * The books in the local store, updated whenever the store changes.
     */
    fun observeBookshelf(context: Context): LiveData<List<BookShelfEntity>> {
        return bookShelfRepository.observeBookShelf()
    }

    /**
     * The bookshelf service: its methods answer retrofit2.Response, which ServiceFactory's Retrofits
     * refuse (their call adapter takes Result2 alone), so it gets the same bearer auth on a plain one.
     */
    fun bookshelfApi(): BookshelfApi = bearerService(BookshelfApi::class.java)

    /** A bookshelf-service API whose methods answer retrofit2.Response, with the bearer auth of ServiceFactory's. */
    fun <S> bearerService(api: Class<S>): S = Retrofit.Builder()
        .baseUrl(AppConfig.etextBookShelfUrl)
        .client(OkHttpClient.Builder().addInterceptor(BearerAuthInterceptor(app)).authenticator(TokenAuthenticator(app)).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(api)

    /**
     * Fetches the signed-in user's bookshelf and stores it; nothing is stored when there is no user
     * or the service fails.
     */
    suspend fun refreshBookshelfData(context: Context) {
        val userId = AuthenticationHelper.getUserIdentityId() ?: return
        val api = bookshelfApi()
        val response = api.getBooksNew(AppConfig.etextBookShelfUrl + "books/" + userId)
        val models = response.body()
        if (!response.isSuccessful || models == null) return
        val bookshelfError = response.headers().toString().contains("x-bookshelf-error")
        val entities = BookShelfUtility().syncBookShelf(models, userId, bookshelfError, app, false)
        if (!entities.isNullOrEmpty()) {
            bookShelfRepository.saveBooks(entities)
        }
    }

    fun updateBookEntities(entities: List<BookShelfEntity>) {
        bookShelfLiveData.postValue(entities.toMutableList())
    }

    /**
     * The signed-in user's session as the reader's token provider.
     */
    fun getUserSession(): AuthTokenProvider {
        return AuthTokenProvider { AuthenticationHelper.getAuthToken() }
    }

    /**
     * Notes the time the user leaves the app from this screen.
     */
    fun setLastActivity(activity: Activity) {
        SharedPreferenceUtility.setAppKillTime(activity, System.currentTimeMillis())
    }
}
