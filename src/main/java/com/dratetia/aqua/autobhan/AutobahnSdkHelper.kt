/*
 * Turns tag-manager parameters into the JSON body sent to the tracker. getPayload walks each
 * parameter and passes its name and string value to getParamValue. getParamValue picks a type from
 * the name's prefix and strips that prefix. getPayload keeps only non-empty results and gathers
 * custom fields into an array. getValue normalizes plain strings and substitutes a UTC timestamp
 * for the AB_DATE marker.
 */
package com.dratetia.aqua.autobhan

import com.dratetia.aqua.autobhan.AutobahnConstants.AB_DATE
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AutobahnSdkHelper {

    /**
     * Returns an object with "param" and "value". Names starting "AB_INT_" lose seven characters
     * and become numbers, "AB_BOOL_" lose eight and become booleans, and "cd_" lose three and
     * become a {fieldName, fieldValue} object under param "cd". For example, "AB_INT_timestamp"
     * with "1700" gives {"param":"timestamp","value":1700}.
     */
    @Throws(JSONException::class)
    fun getParamValue(param: String, value: String?): JSONObject {
        val paramAndValue = JSONObject()
        val customFieldObj = JSONObject()
        if (param.indexOf("AB_INT_") == 0) {
            val paramIntName = param.substring(7)
            if (paramIntName.equals("timestamp", true)) {
                paramAndValue.put("param", paramIntName)
                // An empty value or the text "null" leaves "value" absent; other non-numeric values
                // throw NumberFormatException here.
                paramAndValue.put("value", value?.takeUnless { it.isEmpty() || it.equals("null", true) }?.toLong())
            } else {
                paramAndValue.put("param", paramIntName)
                // Parsed as Double; an empty value or the text "null" leaves "value" absent.
                paramAndValue.put("value", value?.takeUnless { it.isEmpty() || it.equals("null", true) }?.toDouble())
            }
            return paramAndValue
        }
        if (param.indexOf("AB_BOOL_") == 0) {
            val paramBoolName = param.substring(8)
            paramAndValue.put("param", paramBoolName)
            // No empty or "null" check here: "null" becomes false, so a missing boolean is sent as
            // false rather than dropped.
            paramAndValue.put("value", value?.toBoolean())
            return paramAndValue
        }
        if (param.indexOf("cd_") == 0) {
            val paramCDName = param.substring(3)
            customFieldObj.put("fieldName", paramCDName)
            paramAndValue.put("param", "cd")
            // A null passed to put removes the key, so getPayload skips this custom field.
            if (value != "null" && value != "") {
                // Keeps the last 1000 characters; a 1200-character value keeps characters 200 to
                // 1199.
                if (value!!.length > 1000) {
                    val endIndex = value.length
                    var startIndex = endIndex - 1000
                    if (startIndex < 0) {
                        startIndex = 0
                    }
                    val fieldValue = value.substring(startIndex, endIndex)
                    customFieldObj.put("fieldValue", fieldValue)
                } else {
                    customFieldObj.put("fieldValue", value)
                }
                paramAndValue.put("value", customFieldObj)
            } else {
                paramAndValue.put("value", null)
            }
            return paramAndValue
        } else {
            paramAndValue.put("param", param)
        }
        // Anonymous user case
        // Anonymous user means when user is not logged in the site then we will get null values from GTM JSON
        if (param.lowercase() == "personid" || param.lowercase() == "personidtype") {
            // An empty string is stored as is and later dropped by getPayload, so only null or
            // "null" becomes "anonymous".
            if (value != null && value != "null") {
                paramAndValue.put("value", value)
            } else { // replace personId and personIdType value with 'anonymous' keyword if GTM json data has personId null
                paramAndValue.put("value", "anonymous")
            }
        } else {
            // getValue turns null, empty or "null" into "", which getPayload then drops.
            paramAndValue.put("value", getValue(input = value))
        }
        return paramAndValue
    }

    @Throws(JSONException::class)
    fun getPayload(gtmParams: Map<String, Any>): JSONObject {
        val trackerData = JSONObject()
        var cf = JSONArray()
        // Removing through this iterator deletes the "absdk_" entries from the caller's map, so
        // anything that needs them must read them before this call.
        val iterate = gtmParams.keys.iterator() as MutableIterator<String>
        while (iterate.hasNext()) {
            val curKey = iterate.next()
            if (curKey.startsWith("absdk_")) {
                iterate.remove()
                continue
            }
            val obj = getParamValue(param = curKey, value = gtmParams[curKey].toString())
            // Null values were already removed by put, so this keeps only present, non-empty
            // values; custom-field objects always pass.
            if (obj.has("value") && obj.get("value").toString()!="") {
                if (obj.get("param").toString() == "cd") {
                    cf.put(obj.get("value"))
                } else {
                    trackerData.put(obj.getString("param"), obj.get("value"))
                }
            }
            // The same array is put again on each pass, so the key appears only once at least one
            // custom field exists and also carries every later field.
            if(cf.length()!=0){
                trackerData.put("customFields",cf)
            }
        }
        return trackerData
    }

    /**
     * The pattern separates milliseconds with a colon and appends a literal Z; the UTC zone makes
     * the clock fields match that Z.
     */
    fun getValue(input: String?): String {
        if (input == null || input.isEmpty() || input.equals("null", true)) {
            return ""
        }
        if (input == AB_DATE) {
            val ts = Date()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS'Z'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat.format(ts).toString()
        }
        return input.toString()
    }
}
