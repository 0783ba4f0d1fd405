package com.dratetia.aries.mathlib.eqlabel.exception

/**
 * Exception to handle math-eq description retrieval from a label
 */
class UnsupportedEqLabelFormatException(message : String?) : Exception(message)
