/*
 * Lists the answers the freemium interactor sends back for the requests in
 * FreemiumInteractorInputIntent. Sign-in, download and refusal answers carry no asset or card
 * state and pass null for both. Playback answers override both with the requested asset and an
 * optional card state. A receiver can therefore read asset and cardState from the base type,
 * getting a null asset only for answers not tied to playback.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState

/**
 * @see FreemiumInteractorInputIntent
 * */
sealed class FreemiumInteractorOutputIntent(
  open val asset: ChannelAsset?,
  open val cardState: PracticeCardState? = null
) {
  /**
   * A single shared instance with no payload.
   */
  object RequestSignInIntent : FreemiumInteractorOutputIntent(null, null)

  /**
   * Both download answers carry the same data type and differ only by class, so a receiver must
   * tell them apart by type.
   */
  class StartDownloadingSheetsWithoutRestrictionsIntent(
    val data: FreemiumDownloadWorkSheetData
  ) : FreemiumInteractorOutputIntent(null, null)

  class StartDownloadingSheetsWithRestrictionsIntent(
    val data: FreemiumDownloadWorkSheetData
  ) : FreemiumInteractorOutputIntent(null, null)

  /**
   * Refuses the requested action without doing anything.
   * */
  object JustRefuseTodoAction : FreemiumInteractorOutputIntent(null, null)

  /**
   * These are not data classes, so two instances holding equal values are still unequal.
   */
  class StartPlaybackWithoutRestrictionsIntent(
    override val asset: ChannelAsset,
    override val cardState: PracticeCardState?
  ) : FreemiumInteractorOutputIntent(asset, cardState)

  class StartPlaybackWithPlaybackTimeRestrictionsIntent(
    override val asset: ChannelAsset,
    override val cardState: PracticeCardState?
  ) : FreemiumInteractorOutputIntent(asset, cardState)

  class JustRefuseStartPlaybackIntent(
    override val asset: ChannelAsset,
    override val cardState: PracticeCardState?
  ) : FreemiumInteractorOutputIntent(asset, cardState)

  /**
   * Pauses the playback of [asset] and shows the subscription modal for the given [cause].
   * */
  class PausePlaybackWithSubscriptionModalIntent(
    override val asset: ChannelAsset,
    override val cardState: PracticeCardState?,
    val cause: PauseFreemiumPlaybackCause
  ) : FreemiumInteractorOutputIntent(asset, cardState)
}
