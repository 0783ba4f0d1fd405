package com.dratetia.aqua.mojo

import app.network4.Result2
import okhttp3.ResponseBody
import model.CardItem

//region removeTitleCoRoutines
internal suspend fun removeTitleRequest(
    activity: HomeActivity,
    card: CardItem
): Result2<ResponseBody> =
    activity.bookshelfViewModel.removeEntitlement(card)
