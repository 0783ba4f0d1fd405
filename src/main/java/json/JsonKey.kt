package json

/**
 * The name the DTOs give Gson's field-name annotation: the JSON key a field maps to.
 */
typealias JsonKey = com.google.gson.annotations.SerializedName
