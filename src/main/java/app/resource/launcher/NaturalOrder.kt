package app.resource.launcher

/**
 * Only the sign of the result matters. "file2" vs "file10" weighs 2 against 10 and returns -8, or
 * 8 when numbers sort descending. Equal numbers such as "01" and "1" weigh the same. A digit run
 * beyond Int range still compares by its full value, with the result held within Int range.
 */
fun String.compareNatural(other: String, isConsiderNumber: Boolean,  isNumberDescendingOrder: Boolean = false): Int {
    if (!isConsiderNumber) return this.compareTo(other)
    if (this == other) return 0

    var i = 0
    var j = 0
    // Running weights of this string and of the other one; the loop stops once they differ
    var thisWeight = 0
    var otherWeight = 0

    while (i < this.length || j < other.length) {
        if (thisWeight != otherWeight) {
            break
        }
        // When one string runs out, its leftover length goes to the other, so "ab" vs "abc" gives
        // -1.
        if (i < this.length && j >= other.length) {
            thisWeight += this.length - i
            break
        }
        if (j < other.length && i >= this.length) {
            otherWeight += other.length - j
            break
        }

        val a = this[i]
        val b = other[j]

        if (a.isDigit() && b.isDigit()) {
            var numStrA = ""
            var numStrB = ""

            // Collect all consecutive digits for both strings
            while (i < this.length && this[i].isDigit()) {
                numStrA += this[i]
                i++
            }
            while (j < other.length && other[j].isDigit()) {
                numStrB += other[j]
                j++
            }
            val diff = (numStrA.toBigInteger() - numStrB.toBigInteger())
                .coerceIn((-Int.MAX_VALUE).toBigInteger(), Int.MAX_VALUE.toBigInteger()).toInt()
            if (isNumberDescendingOrder) {
                otherWeight += diff
            }else {
                thisWeight += diff
            }

        } else {
            if (a == b) {
                i++
                j++
            } else {
                thisWeight += a.toInt()
                otherWeight += b.toInt()
                break
            }
        }
    }

    return thisWeight - otherWeight
}
