/*
 * Holds one lazily created, process-wide LiveData carrying the favourite recommendation input
 * string.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData

internal val favRecommendationInputLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
