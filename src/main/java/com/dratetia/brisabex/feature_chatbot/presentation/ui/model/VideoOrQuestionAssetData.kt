/*
 * Bundles optional concept, practice and solution assets, each null unless supplied.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class VideoOrQuestionAssetData (
    val conceptAsset: ConceptAssetsData?=null,
    val practiceAsset: PracticeAssetsData?=null,
    val solutionAsset: SolutionAssetsData?=null
)
