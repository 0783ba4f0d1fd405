/*
 * Defines a composable lambda that draws the MCQ solution screen from hard-coded sample data with
 * a no-op close action. Nothing is taken from an intent or a view model. The state is built
 * directly with McqSolutionState, using positional arguments.
 */
package com.melvivik.sdk.channels.main.features.asset.mcqSolution

import androidx.compose.runtime.Composable

import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData

/**
 * As an object, it builds the lambda once and every caller that references mcqSolutionPreview gets
 * the same instance.
 */
object ComposableSingletons {

  // Shows the MCQ solution screen filled with static sample data.
  internal val mcqSolutionPreview: @Composable () -> Unit = {
    val mcqAsset = AiMcqData(
      assetId = "dfd3dv",
      question = "Two unknown liquids, A and B, were reacted and produced a solid C and liquid D.  The products of the reaction are the same when acid is neutralized with a base.  Can we tell with these observations whether liquid A, liquid B, solid C, and liquid D are elements or compounds?",
      answer = "Beef broth is homogenous: chicken noodle soup is heterogeneous.",
      explanation = "A physical change involves a change in the phases of matter, whereas a chemical change involves a change in chemical bonds." + "A physical change involves a change in the phases of matter, whereas a chemical change involves a change in chemical bonds." + "A physical change involves a change in the phases of matter, whereas a chemical change involves a change in chemical bonds." + "A physical change involves a change in the phases of matter, whereas a chemical change involves a change in chemical bonds.",
    )

    McqSolutionAssetScreen(
      state = McqSolutionState(
        false,
        mcqAsset,
        null
      ),
      onClose = {}
    )
  }
}
