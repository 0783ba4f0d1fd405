/*
 * Builds and checks JSON telemetry messages for offline cache uploads. buildUploadPayload
 * assembles a message from fixed defaults, required input fields and an optional
 * "pageActivityConfig" override object, stamping a UTC time and a random message id.
 * validatePayload walks a payload against a schema's "properties" map and hands each rule of each
 * matching field to validateRule, collecting the failures. mergeJson copies values from one object
 * into another as strings. All methods are static and share no state, so they can be called in any
 * order.
 */
package app.offlinecache;

import android.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineCachePayloads {

    /**
     * Produces millisecond-precision ISO-8601 style text; the literal 'Z' is only correct because
     * the zone is set to UTC before formatting. A new formatter is created per call, so no
     * SimpleDateFormat instance is shared between threads.
     */
    public static String currentUtcTimestamp() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The input must carry environment and originatingSystemCode, or getString throws
     * JSONException. For loginSessionId, personId, applicationPlatformCode and gaClientId, each
     * branch below either takes the config value or the input value, and throws when input lacks
     * the key. So the defaults set for those four keys never survive a successful return; only the
     * pageUrl "NA" default does.
     */
    public static JSONObject buildUploadPayload(JSONObject input) throws JSONException {
        JSONArray errors = new JSONArray();
        JSONArray actions = new JSONArray();
        JSONObject config = new JSONObject();
        JSONObject payload = new JSONObject();
        payload.put(TelemetryKeys.messageTypeCode, TelemetryKeys.userTelemetryPageActivity);
        payload.put(TelemetryKeys.namespaceCode, TelemetryKeys.telemetry);
        payload.put(TelemetryKeys.environmentCode, input.getString(TelemetryKeys.environment));
        payload.put(TelemetryKeys.originatingSystemCode, input.getString(TelemetryKeys.originatingSystemCode));
        payload.put(TelemetryKeys.transactionDt, currentUtcTimestamp());
        payload.put(TelemetryKeys.messageTransferType, "OfflineCacheUpload");
        payload.put(TelemetryKeys.messageId, String.valueOf(UUID.randomUUID()));
        payload.put(TelemetryKeys.personId, "anonymous");
        payload.put(TelemetryKeys.loginSessionId, "NA");
        payload.put(TelemetryKeys.gaClientId, "NA");
        payload.put(TelemetryKeys.pageUrl, "NA");
        // org.json removes a key when put with null, so pageVisitId is absent unless the config
        // supplies it below.
        payload.put(TelemetryKeys.pageVisitId,null);
        payload.put(TelemetryKeys.messageVersion, "1.2.0");
        payload.put(TelemetryKeys.applicationPlatformCode, "Android");
        // The message version stays "1.2.0" unless the input provides its own version under this
        // key.
        if (input.has(TelemetryKeys.userTelemetryPageActivityMessageVersion)) {
            payload.put(TelemetryKeys.messageVersion,
                    input.getString(TelemetryKeys.userTelemetryPageActivityMessageVersion));
        }
        // Without an override, config remains an empty object, so every has() check below fails
        // and the value is taken from input.
        if (input.has("pageActivityConfig")) {
            config = input.getJSONObject("pageActivityConfig");
        }
        if (config.has(TelemetryKeys.loginSessionId)) {
            payload.put(TelemetryKeys.loginSessionId, config.getString(TelemetryKeys.loginSessionId));
        } else {
            payload.put(TelemetryKeys.loginSessionId, input.getString(TelemetryKeys.loginSessionId));
        }
        if (config.has(TelemetryKeys.personId)) {
            payload.put(TelemetryKeys.personId, config.getString(TelemetryKeys.personId));
        } else {
            payload.put(TelemetryKeys.personId, input.getString(TelemetryKeys.personId));
        }
        if (config.has(TelemetryKeys.applicationPlatformCode)) {
            payload.put(TelemetryKeys.applicationPlatformCode,
                    config.getString(TelemetryKeys.applicationPlatformCode));
        } else {
            payload.put(TelemetryKeys.applicationPlatformCode, input.getString(TelemetryKeys.applicationPlatformCode));
        }
        if (config.has(TelemetryKeys.gaClientId)) {
            payload.put(TelemetryKeys.gaClientId, config.getString(TelemetryKeys.gaClientId));
        } else {
            payload.put(TelemetryKeys.gaClientId, input.getString(TelemetryKeys.gaClientId));
        }
        // Unlike the keys above, pageVisitId has no input fallback and is only set from config.
        if (config.has(TelemetryKeys.pageVisitId)) {
            payload.put(TelemetryKeys.pageVisitId, config.getString(TelemetryKeys.pageVisitId));
        }
        // Errors and actions always start as empty arrays; callers fill them later.
        payload.put(TelemetryKeys.userTelemetryPageErrors, errors);
        payload.put(TelemetryKeys.userTelemetryPageActions, actions);
        return payload;
    }

    /**
     * Mutates and returns source. Keys present in both objects take update's value, and keys only
     * in source are kept. Values are read with getString, so a number in update is stored in
     * source as its string form.
     */
    public static JSONObject mergeJson(JSONObject source, JSONObject update) throws JSONException, IOException {
        Iterator<String> iterator = update.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            source.put(key, update.getString(key));
        }
        return source;
    }

    /**
     * Returns the failing rule results, each tagged with a fieldName; an empty list means every
     * checked rule passed. The schema text is parsed on each call, and it must contain schemaType
     * with a "properties" object, otherwise JSONException is thrown.
     */
    public static ArrayList validatePayload(JSONObject payload, String schemaType, String schemaText) throws JSONException, IOException {
        JSONObject result = new JSONObject();
        result.put("result", true);
        result.put("message", "valid data");
        JSONObject schema = new JSONObject(schemaText);
        JSONObject properties = schema.getJSONObject(schemaType).getJSONObject("properties");
        Iterator payloadKeys = payload.keys();
        ArrayList errors = new ArrayList();
        Log.i("ans payload >>>", String.valueOf(payload));
        while (payloadKeys.hasNext()) {
            String payloadKey = (String) payloadKeys.next();
            // Every array element must be a JSON object, or getJSONObject throws. The element's
            // keys are looked up in the same top-level properties map, not in a nested schema. For
            // example, {"items":[{"code":"x"}]} checks "code" with the rules for code, and an
            // error reports fieldName "code" without any array index.
            if (payload.get(payloadKey) instanceof JSONArray) {
                for (int i = 0; i < payload.getJSONArray(payloadKey).length(); i++) {
                    JSONObject arrayItem = payload.getJSONArray(payloadKey).getJSONObject(i);
                    Iterator arrayItemKeys = arrayItem.keys();
                    while (arrayItemKeys.hasNext()) {
                        String arrayItemKey = (String) arrayItemKeys.next();
                        // Keys without an entry in properties are skipped, so unknown fields
                        // always pass.
                        if (properties.has(arrayItemKey)) {
                            JSONObject rules = properties.getJSONObject(arrayItemKey);
                            Iterator ruleKeys = rules.keys();
                            // Each rule of a field is checked separately, so one field can add
                            // several errors, such as one for type and one for maxLength.
                            while (ruleKeys.hasNext()) {
                                JSONObject ruleInput = new JSONObject();
                                String ruleKey = (String) ruleKeys.next();
                                ruleInput.put("type", ruleKey);
                                ruleInput.put("typevalue", rules.get(ruleKey));
                                ruleInput.put("payloadvalue", arrayItem.get(arrayItemKey));
                                String.valueOf(rules.get(ruleKey));
                                JSONObject ruleResult = validateRule(ruleInput);
                                // validateRule stores result as a boolean, and getString turns it
                                // into the text "false" for this comparison.
                                if (ruleResult.getString("result").equals("false")) {
                                    ruleResult.put("fieldName", arrayItemKey);
                                    errors.add(ruleResult);
                                }
                            }
                        }
                    }
                }
            } else {
                // Non-array values, including nested objects, are checked directly against the
                // rules for their own key.
                if (properties.has(payloadKey)) {
                    JSONObject rules = properties.getJSONObject(payloadKey);
                    Iterator ruleKeys = rules.keys();
                    while (ruleKeys.hasNext()) {
                        JSONObject ruleInput = new JSONObject();
                        String ruleKey = (String) ruleKeys.next();
                        ruleInput.put("type", ruleKey);
                        ruleInput.put("typevalue", rules.get(ruleKey));
                        ruleInput.put("payloadvalue", payload.get(payloadKey));
                        String.valueOf(rules.get(ruleKey));
                        JSONObject ruleResult = validateRule(ruleInput);
                        if (ruleResult.getString("result").equals("false")) {
                            ruleResult.put("fieldName", payloadKey);
                            errors.add(ruleResult);
                        }
                    }
                }
            }
        }
        return errors;
    }

    /**
     * Expects "type" to hold the rule name, "typevalue" the rule's parameter and "payloadvalue"
     * the field value. It returns a result boolean and an error text. For example, maxLength 5
     * with "abcdef" gives 6 > 5, so the result is false with the error "Expecting less than 5
     * characters, Got 6".
     */
    public static JSONObject validateRule(JSONObject input) throws JSONException, IOException {
        JSONObject result = new JSONObject();
        String ruleType = input.getString("type");
        switch (ruleType) {
            // Only the names string, number, object and boolean are matched as types.
            case "type":
                if (input.getString("typevalue").equals("string")) {
                    if (input.get("payloadvalue") instanceof String) {
                        result.put("result", true);
                        result.put("error", "");
                    } else {
                        result.put("result", false);
                        result.put("error", "Expecting " + input.get("typevalue") + ", Got " + input.get("payloadvalue").getClass());
                    }
                } else if (input.getString("typevalue").equals("number")) {
                    // Number accepts Integer, Long and Double alike, so 3 and 3.5 both pass.
                    if (input.get("payloadvalue") instanceof Number) {
                        result.put("result", true);
                        result.put("error", "");
                    } else {
                        result.put("result", false);
                        result.put("error", "Expecting " + input.get("typevalue") + ", Got " + input.get("payloadvalue").getClass());
                    }
                } else if (input.getString("typevalue").equals("object")) {
                    // Only JSONObject counts as an object; a JSONArray value fails this check.
                    if (input.get("payloadvalue") instanceof JSONObject) {
                        result.put("result", true);
                        result.put("error", "");
                    } else {
                        result.put("result", false);
                        result.put("error", "Expecting " + input.get("typevalue") + ", Got " + input.get("payloadvalue").getClass());
                    }
                } else if (input.getString("typevalue").equals("boolean")) {
                    if (input.get("payloadvalue") instanceof Boolean) {
                        result.put("result", true);
                        result.put("error", "");
                    } else {
                        result.put("result", false);
                        result.put("error", "Expecting " + input.get("typevalue") + ", Got " + input.get("payloadvalue").getClass());
                    }
                }
                break;
            case "maxLength":
                // The value is read through getString, so a number is measured by its text, and
                // 12345 has length 5. A length equal to the limit passes.
                if (Integer.valueOf(input.getString("payloadvalue").length()) > input.getInt("typevalue")) {
                    result.put("result", false);
                    result.put("error", "Expecting less than " + input.get("typevalue") + " characters, Got " + input.getString("payloadvalue").length());
                } else {
                    result.put("result", true);
                    result.put("error", "");
                }
                break;
            case "minLength":
                // Fails only when the value is strictly shorter than the limit, so with minLength
                // 3 the string "abc" passes.
                if (Integer.valueOf(input.getString("payloadvalue").length()) < input.getInt("typevalue")) {
                    result.put("result", false);
                    result.put("error", "Expecting more than " + input.get("typevalue") + " characters, Got " + input.getString("payloadvalue").length());
                } else {
                    result.put("result", true);
                    result.put("error", "");
                }
                break;
            // Rule names not handled above, such as a schema "description", always pass.
            default:
                result.put("result", true);
                result.put("error", "");
                break;
        }
        return result;
    }
}
