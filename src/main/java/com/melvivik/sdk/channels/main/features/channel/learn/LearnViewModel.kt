/*
 * Exposes asset completion info, keyed by string, to the learn screen by passing through the state
 * flow of the completion interactor.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import kotlinx.coroutines.flow.StateFlow

class LearnViewModel internal constructor(private val completionInteractor: CompletionInteractor) :
  ViewModel(), DefaultLifecycleObserver {

  /**
   * Holds the interactor's own flow instance, so its updates reach collectors here directly.
   */
  internal val assetsCompletionState: StateFlow<Map<String, CompletionAssetInfoDto>> =
    completionInteractor.assetsInfoState
}
