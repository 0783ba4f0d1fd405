package codec.binary

/**
 * Type tags written by [ObjectCodec] before each value; stored as the ordinal.
 *
 */
internal enum class TypeTag {
    /**
     * Tags are stored as ordinals, so reordering or inserting entries breaks existing data.
     */
    TYPE_BOOLEAN,
    TYPE_BYTE,
    TYPE_SHORT,
    TYPE_INT,
    TYPE_LONG,
    TYPE_FLOAT,
    TYPE_DOUBLE,
    TYPE_CHAR,
    TYPE_STRING,
    TYPE_NULL,
}
