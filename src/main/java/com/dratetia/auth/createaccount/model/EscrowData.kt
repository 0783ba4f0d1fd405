/*
 * Parcelable record made entirely of nullable strings, where only userName and password are var
 * and can be set after construction.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The data-class equals and hashCode include userName and password, so setting either one changes
 * equality and hash.
 */
@Parcelize
data class EscrowData(var userName: String?, var password: String?, val id: String?, val updateAt: String?, val status: String?, val ticket: String?, val ownerId: String?, val createdAt: String?, val value: String?,
                      val resource: String?) : Parcelable
