package app.practice

import androidx.lifecycle.LifecycleOwner
import internalapi.InternalApiViewModel

/** Tells the practice view to load the deck's cards through the practice API instead of a card list. */
class InternalApiCardSource(
    val deckId: String,
    val enableSpaceRepetition: Boolean,
    val apiViewModel: InternalApiViewModel,
    val lifecycleOwner: LifecycleOwner
)
