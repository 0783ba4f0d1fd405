/*
 * Reads the A/B feature state of the new AI tutor entry points from the repository and answers
 * whether that state is enabled.
 */
package com.melvivik.sdk.channels.main.features.channel.brisabex

import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureName
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureState

class NewBrisaBexEntryPointsAbTestingEnabledUseCase(private val abTestingFeatureRepository: AbTestingFeatureRepository) {

  /**
   * Any feature state other than Enabled reads as false.
   */
  suspend operator fun invoke(): Boolean {
    // Makes one repository lookup per call, and nothing is cached here.
    return abTestingFeatureRepository.getAbTestingFeature(AbTestingFeatureName.NewBrisaBexEntryPoints).state ==
      AbTestingFeatureState.Enabled
  }
}
