/*
 * Gathers a user's decks of several types into one list and publishes it as LiveData. It first
 * builds a list of product, book and combined ids from userInfo. It then makes sequential
 * fetchDecksByUser calls for custom and practice decks and, depending on two flags, for AI
 * practice and AI decks. Each successful response is appended in that order to the caller's list,
 * so that list is both mutated and posted.
 */
package com.dratetia.study.model.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.network.ApiResult
import com.dratetia.study.api.StudyPrepInterface
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.prep.StudyPrepDeck

/**
 * Fetches the custom and practice decks and, when enabled, the AI expert and AI created decks from the server,
 * adds every successful response to [allDeckList] and then stores that list in the supplied [result] variable.
 */
internal suspend fun StudyPrepViewModel.fetchDecksJob(
    service: StudyPrepInterface,
    deckRelativePath: String,
    allDeckList: ArrayList<StudyPrepDeck>,
    result: MutableLiveData<ArrayList<StudyPrepDeck>?>
) {
    // Example: productId "P1", bookId "P1", bookOrProductId "B2" gives ["P1", "B2"], because
    // bookId repeats productId.
    val productIdsList = arrayListOf<String>()

    // productId is added only when it is non-null and non-empty.
    if (userInfo?.productId != null && userInfo?.productId!!.isNotEmpty()) {
        productIdsList.add(userInfo?.productId!!)
    }

    // The book id is only added when it differs from the product id
    if (userInfo?.bookId != null && userInfo?.bookId!!.isNotEmpty()) {
        // The nullable equals is null-safe, so when productId is null a non-empty bookId is still
        // added.
        if (!userInfo?.bookId.equals(userInfo?.productId)) {
            productIdsList.add(userInfo?.bookId!!)
        }
    }

    // bookOrProductId is added when it differs from both ids, even if empty; it is skipped when it
    // is null.
    if (!userInfo?.bookOrProductId.equals(userInfo?.bookId)) {
        if (!userInfo?.bookOrProductId.equals(userInfo?.productId)) {
            userInfo?.bookOrProductId?.let { productIdsList.add(it) }
        }
    }

    // One variable holds each response in turn, and each is handled before the next request
    // overwrites it.
    var result1: ApiResult<ArrayList<StudyPrepDeck>>?

    result1 = service.fetchDecksByUser(
        url = baseUrl + deckRelativePath,
        tenantId = tenantId,
        deckType = DeckType.CUSTOM.APIDeckType,
        tenantKey = tenantKey,
        productId = userInfo?.productId,
        bookId = userInfo?.bookId,
        bookOrProductIds = productIdsList
    )
    // A success with null data adds nothing. A failure adds nothing and logs its data, and the
    // next request still runs.
    when (result1) {
        is ApiResult.Success -> allDeckList.addAll(result1.data ?: arrayListOf())
        is ApiResult.Failure -> {
            allDeckList.addAll(arrayListOf())
            Log.e("Response", "${result1.data}")
        }
    }

    result1 = service.fetchDecksByUser(
        url = baseUrl + deckRelativePath,
        tenantId = tenantId,
        tenantKey = tenantKey,
        productId = userInfo?.productId,
        bookId = userInfo?.bookId,
        bookOrProductIds = productIdsList,
        deckType = DeckType.PRACTICE.APIDeckType
    )
    when (result1) {
        is ApiResult.Success -> allDeckList.addAll(result1.data ?: arrayListOf())
        is ApiResult.Failure -> {
            allDeckList.addAll(arrayListOf())
            Log.e("Response", "${result1.data}")
        }
    }

    // Both AI requests also sort by book chapter ascending and exclude deleted decks.
    if (showAiExpertDecks) {
        result1 = service.fetchDecksByUser(
            url = baseUrl + deckRelativePath,
            tenantId = tenantId,
            tenantKey = tenantKey,
            productId = userInfo?.productId,
            bookId = userInfo?.bookId,
            bookOrProductIds = productIdsList,
            deckType = DeckType.AI_PRACTICE.APIDeckType,
            sortBy = "book.chapter,asc",
            includeDeleted = false
        )
        when (result1) {
            is ApiResult.Success -> allDeckList.addAll(result1.data ?: arrayListOf())
            is ApiResult.Failure -> {
                allDeckList.addAll(arrayListOf())
                Log.e("Response", "${result1.data}")
            }
        }
    } //fi showAiExpertDecks

    if (showAiCreatedDecks) {
        result1 = service.fetchDecksByUser(
            url = baseUrl + deckRelativePath,
            tenantId = tenantId,
            tenantKey = tenantKey,
            productId = userInfo?.productId,
            bookId = userInfo?.bookId,
            bookOrProductIds = productIdsList,
            deckType = DeckType.AI.APIDeckType,
            sortBy = "book.chapter,asc",
            includeDeleted = false
        )
        when (result1) {
            is ApiResult.Success -> allDeckList.addAll(result1.data ?: arrayListOf())
            is ApiResult.Failure -> {
                allDeckList.addAll(arrayListOf())
                Log.e("Response", "${result1.data}")
            }
        }
    } //fi showAiCreatedDecks

    // Posts the same list instance that was passed in, so observers receive it asynchronously
    // after the last request.
    result.postValue(allDeckList)
}// suspend fun StudyPrepViewModel.fetchDecksJob
