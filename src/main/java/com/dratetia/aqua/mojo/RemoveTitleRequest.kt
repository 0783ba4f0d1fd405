package com.dratetia.aqua.mojo

import app.network4.Result2
import okhttp3.ResponseBody as e0
import model.CardItem

//region removeTitleCoRoutines
internal suspend fun removeTitleRequest(
    activity: HomeActivity,
    card: CardItem
): Result2<e0> =
    activity.bookshelfViewModel.removeEntitlement(card)
