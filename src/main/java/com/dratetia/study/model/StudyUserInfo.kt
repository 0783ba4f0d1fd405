/*
 * Holds a user's identifiers, published language, environment and tenant credentials as a
 * Parcelable value that Android can pass between components.
 */
package com.dratetia.study.model

import android.os.Parcelable

import com.dratetia.study.model.enums.StudyEnvironmentType

import kotlinx.parcelize.Parcelize

/**
 * Only userId is required; every other field has a default.
 */
@Parcelize
data class StudyUserInfo(
    val userId: String,
    val bookId: String? = null,
    val productId: String? = null,
    val bookOrProductId: String? = null,
    val publishedLanguage: String? = "en-US",
    val environment: StudyEnvironmentType = StudyEnvironmentType.STAGING,
    val tenantId: String = "YOUR_TENANT_ID",
    val tenantKey: String = "YOUR_TENANT_KEY",
): Parcelable
