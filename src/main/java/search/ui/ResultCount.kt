package search.ui

/*
 * Extension property to Int to format and show. Counts above 100 are shown as 100+
 * */
val Int.formatCount: String
    get() = this.formatCountCapped

private val Int.formatCountCapped: String
    get() {
        // 100 shows "100" and 101 shows "100+". Negative counts are shown as they are.
        return if (this > 100) "100+" else this.toString()
    }
