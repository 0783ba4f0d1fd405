/*
 * Formats integer counts as short strings with a k, M or B suffix. It uses DecimalFormat patterns
 * for one decimal place or for whole numbers with digit grouping, following the default locale.
 */
package com.melvivik.sdk.channels.main.helpers

import java.text.DecimalFormat

object NumFormatHelper {

    private fun countDigits(text: CharSequence) =
        text.filter { char -> char.isDigit() }.count()

    private fun toDouble(value: Double, precision: Int) = value.toString().run {
        if (precision < length) StringBuilder(this).apply {
            insert(precision, ".")
        }.toString().toDouble() else 0.0
    }

    /**
     * This function formats numbers in "pretty format"
     *
     * @param number represents any number like 100, 1000, 1, 10
     * @return a formated String (bigNumber) based on k, M and B
     */
    fun prettyNumberFormat(number: Int): String {
        val suffixes = charArrayOf(' ', 'k', 'M', 'B')
        val longNum = number.toLong()
        val value = Math.log10(longNum.toDouble())
        var base = (value / 3).toInt()
        val df = DecimalFormat("#0.0")
        val withSuffix = DecimalFormat("#,##0")
        // Values under 1000 take the grouped branch, and so do zero and negatives, because log10
        // gives negative infinity or NaN for them and the >= 3 test fails. Example: 1234 gives
        // base 1, and 1.234 rounds to 1.2, printed as 1.2k.
        return if (value >= 3 && base < suffixes.size) {
            var resultPreFormat = Math.round(
                longNum / Math.pow(10.0, (base * 3).toDouble()) * 10,
            ) / 10.0
            // Rounding can reach 1000 within a lower tier: 999950 rounds to 1000.0 at base 1, so
            // it moves up to 1.0 and prints as 1M.
            if (resultPreFormat >= 1000 && base + 1 < suffixes.size) {
                base++
                resultPreFormat /= 1000
            }
            "${
                if (resultPreFormat % 1 == 0.0) {
                    withSuffix.format(resultPreFormat.toLong())
                } else {
                    df.format(resultPreFormat)
                }
            }${suffixes[base]}"
        } else {
            withSuffix.format(longNum)
        }
    }
}
