package com.dratetia.aries.mathlib.latex.exception

/**
 * Exception class to be used to indicate an unsupported symbol format.
 */
class UnSupportedSymbolFormatException : IllegalArgumentException() {
    /**
     * The constructor takes no message, so every instance reports this fixed text.
     */
    override val message: String
        get() = "Unsupported input equivalent, error in retrieving data"
}
