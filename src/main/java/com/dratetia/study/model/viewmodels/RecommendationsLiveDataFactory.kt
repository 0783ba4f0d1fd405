/*
 * Holds one lazily created, process-wide LiveData for publishing a StudyRecommendation to
 * observers.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import com.dratetia.study.model.StudyRecommendation

internal val recommendationsLiveData: MutableLiveData<StudyRecommendation> by lazy { MutableLiveData<StudyRecommendation>() }
