/*
 * Keeps an AnnotationManager but defines no methods, adding nothing beyond ViewModel.
 */
package com.melvivik.vegareader.viewmodel

import androidx.lifecycle.ViewModel

import app.annotation.sync.AnnotationManager

class VegaReaderViewModel2(
    private val vegaReaderDataRepository: AnnotationManager
) : ViewModel() {
}
