/*
 * Converts tracking parameters between a map and a flat string array of alternating keys and
 * values so they fit in a Bundle; convertToParcelable writes the layout that convertArrayToMap
 * reads back.
 */
package com.melvivik.sdk.channels.main.features

interface AdditionalTrackingParametersProvider {
    fun convertArrayToMap(array: Array<String>): Map<String, String>
    fun convertToParcelable(parameters: Map<String, String>): Array<String>

    class Impl : AdditionalTrackingParametersProvider {
        override fun convertArrayToMap(array: Array<String>): Map<String, String> {
            val map = mutableMapOf<String, String>()
            array.forEachIndexed { index, s ->
                if (index % 2 == 0) {
                    map[s] = array[index + 1]
                }
            }
            return map
        }

        override fun convertToParcelable(parameters: Map<String, String>): Array<String> {
            val array = Array(parameters.size * 2) { "" }
            var index = 0
            parameters.forEach { (key, value) ->
                array[index++] = key
                array[index++] = value
            }
            return array
        }
    }
}
