package com.dratetia.aries.mathlib.latex.exception

import java.util.IllegalFormatConversionException

/**
 * Exception class to be used to indicate any error during rendering the Latex.
 */
class InvalidLatexFormatException(c : Char, arg : Class<*>?) :
    IllegalFormatConversionException(c, arg) {
    /**
     * Replaces the superclass message, so the char and class passed in never appear in it.
     */
    override val message: String
        get() = "Unable to render the character, error in format conversion"
}
