package callbacks

/**
 * A callback of four arguments returning [R]; the content selector's highlighter row hands its
 * max-limit info tap on as (view, row width, row's screen x, message).
 */
typealias QuadCallback<A, B, C, D, R> = (A, B, C, D) -> R
