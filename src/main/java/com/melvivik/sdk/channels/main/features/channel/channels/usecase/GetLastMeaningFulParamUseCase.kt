/*
 * Maps an activation to last-meaningful launcher params.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.usecase

import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams

internal class GetLastMeaningFulParamUseCase {
  /**
   * Missing topic, flow type or chapter ids become empty strings; the third argument is always
   * null and asset id passes through.
   */
  operator fun invoke(activation: Activation) = BackToSchoolChannelContentLauncherParams.LastMeaningfulLauncherParams(
    activation.topicId ?: "",
    activation.channelFlowType?.name ?: "",
    null,
    activation.assetId,
    activation.chapterId ?: ""
  )
}
