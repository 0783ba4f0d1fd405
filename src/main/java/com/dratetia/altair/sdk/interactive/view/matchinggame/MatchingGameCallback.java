/*
 * Lets MatchingGameWorker hand fetched matching-game items back to the screen.
 */
package com.dratetia.altair.sdk.interactive.view.matchinggame;

import androidx.annotation.NonNull;

import com.dratetia.aquila.common.data.TermDefSet;

interface MatchingGameCallback {

    void onItemsLoaded (@NonNull final TermDefSet items);
}
