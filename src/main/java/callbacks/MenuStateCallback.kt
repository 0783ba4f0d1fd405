package callbacks

/**
 * A callback of nine arguments returning [R]; the content selector's customise menu hands its rows'
 * states on as (highlight, note, flashcard, search, post, audiobook, copy, translate, AI study).
 */
typealias MenuStateCallback<A, B, C, D, E, F, G, H, I, R> = (A, B, C, D, E, F, G, H, I) -> R
