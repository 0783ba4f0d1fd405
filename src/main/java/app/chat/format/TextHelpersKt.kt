package app.chat.format

import kotlin.text.Regex

fun String.capitalize(): String {
    return if (isNotEmpty()) this[0].uppercaseChar().toString() + substring(1) else this
}

// Returns the trimmed body of a leading fenced code block, or the text unchanged.
fun extractCodeBlock(text: String): String {
    // MULTILINE lets ^ match after any newline, so the fence may follow other lines.
    val regex = Regex("^```\\w*\\s*([\\s\\S]*?)\\s*```[\\s\\S]*$", RegexOption.MULTILINE)
    return regex.find(text)?.groups?.get(1)?.value?.trim() ?: text
}

/** A chat title as the history lists it: without surrounding blanks, its first letter capital. */
fun String.formatTitle(): String = trim().capitalize()
