/*
 * Reports whether the new L2 screen A/B test is turned on by reading its feature state from the
 * repository on each call.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.usecase

import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureName
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureState

class L2NewScreenAbTestingEnabledUseCase(private val abTestingFeatureRepository: AbTestingFeatureRepository) {

  suspend operator fun invoke(): Boolean {
    // Any state other than Enabled yields false.
    return abTestingFeatureRepository.getAbTestingFeature(AbTestingFeatureName.NewL2Screen).state ==
      AbTestingFeatureState.Enabled
  }
}
