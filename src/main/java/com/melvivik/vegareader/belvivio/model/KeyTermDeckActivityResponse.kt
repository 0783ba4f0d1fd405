/*
 * Holds the returned deck activity list as one immutable data-class value.
 */
package com.melvivik.vegareader.belvivio.model

import com.dratetia.study.model.prep.DeckActivity

data class KeyTermDeckActivityResponse(val deckActivity: List<DeckActivity>)
