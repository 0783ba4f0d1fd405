/*
 * Exposes on StudyPrepViewModel a function that maps a deck category string through
 * getApiCardType.
 */
package com.dratetia.study.model.viewmodels

import com.dratetia.study.model.enums.getApiCardType

internal val StudyPrepViewModel.DeckCategoryTransform:
		(String) -> CharSequence
	inline get() = {
		getApiCardType(it)
	}
