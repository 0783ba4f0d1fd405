package com.dratetia.study.model.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.network.ApiResult
import com.dratetia.study.api.StudyPrepInterface
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.prep.StudyPrepDeck
import kotlin.jvm.internal.Ref

/**
 * Fetches the custom and practice decks and, when enabled, the AI expert and AI created decks from the server,
 * adds every successful response to [allDeckList] and then stores that list in the supplied [result] variable.
 */
internal suspend fun StudyPrepViewModel.fetchDecksJob(
    service: StudyPrepInterface,
    deckRelativePath: Ref.ObjectRef<String>,
    allDeckList: ArrayList<StudyPrepDeck>,
    result: MutableLiveData<ArrayList<StudyPrepDeck>>
) {
    // Builds the productIds query list: product id, then book id, then bookOrProductId, each
    // skipped when it repeats an earlier one.
    val productIdsList = arrayListOf<String>()

    if (getUserInfo()?.productId != null && getUserInfo()?.productId!!.isNotEmpty()) {
        productIdsList.add(getUserInfo()?.productId!!)
    }

    // The book id is only added when it differs from the product id
    if (getUserInfo()?.bookId != null && getUserInfo()?.bookId!!.isNotEmpty()) {
        if (!getUserInfo()?.bookId.equals(getUserInfo()?.productId)) {
            productIdsList.add(getUserInfo()?.bookId!!)
        }
    }

    // bookOrProductId is added when it differs from both ids, even if empty; the !! throws when it
    // is null while bookId and productId are not.
    if (!getUserInfo()?.bookOrProductId.equals(getUserInfo()?.bookId)) {
        if (!getUserInfo()?.bookOrProductId.equals(getUserInfo()?.productId)) {
            productIdsList.add(getUserInfo()?.bookOrProductId!!)
        }
    }

    // One variable is reused for every request; each result is consumed before the next call
    // overwrites it.
    var result1: ApiResult<ArrayList<StudyPrepDeck>>

    result1 = service.fetchDecksByUser2(
        baseUrl = baseUrl + deckRelativePath.element,
        id = tenantId,
        apiDeckType = DeckType.CUSTOM.apiDeckType,
        key = tenantKey,
        productId = getUserInfo()?.productId,
        bookId = getUserInfo()?.bookId,
        productIds = productIdsList
    )
    // A failed request adds nothing, so the list keeps only the successful deck types, in request
    // order.
    when (result1) {
        is ApiResult.Success -> allDeckList.addAll(result1.data ?: arrayListOf())
        is ApiResult.Failure -> {
            allDeckList.addAll(arrayListOf())
            Log.e("Response", "${result1.data}")
        }
    }

    result1 = service.fetchDecksByUser2(
        baseUrl = baseUrl + deckRelativePath.element,
        id = tenantId,
        key = tenantKey,
        productId = getUserInfo()?.productId,
        bookId = getUserInfo()?.bookId,
        productIds = productIdsList,
        apiDeckType = DeckType.PRACTICE.apiDeckType
    )
    when (result1) {
        is ApiResult.Success -> allDeckList.addAll(result1.data ?: arrayListOf())
        is ApiResult.Failure -> {
            allDeckList.addAll(arrayListOf())
            Log.e("Response", "${result1.data}")
        }
    }

    // The AI requests also sort by chapter ascending and exclude deleted decks.
    if (showAiExpertDecks) {
        result1 = service.fetchDecksByUser2(
            baseUrl = baseUrl + deckRelativePath.element,
            id = tenantId,
            key = tenantKey,
            productId = getUserInfo()?.productId,
            bookId = getUserInfo()?.bookId,
            productIds = productIdsList,
            apiDeckType = DeckType.AI_PRACTICE.apiDeckType,
            sort = "book.chapter,asc",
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
        result1 = service.fetchDecksByUser2(
            baseUrl = baseUrl + deckRelativePath.element,
            id = tenantId,
            key = tenantKey,
            productId = getUserInfo()?.productId,
            bookId = getUserInfo()?.bookId,
            productIds = productIdsList,
            apiDeckType = DeckType.AI.apiDeckType,
            sort = "book.chapter,asc",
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

    // Set only after every request returns; a thrown exception leaves result unchanged.
    // allDeckList is appended to, never cleared.
    result.value = allDeckList
}// suspend fun StudyPrepViewModel.fetchDecksJob
