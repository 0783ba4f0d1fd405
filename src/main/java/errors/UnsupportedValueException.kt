package errors

/** Thrown for a value that a codec or call has no form for. */
class UnsupportedValueException(message: String? = null) : UnsupportedOperationException(message)
