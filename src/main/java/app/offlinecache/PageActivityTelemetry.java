/*
 * Collects page-visit telemetry as JSON envelopes and either hands them to a sender or keeps them
 * in a per-visit store. initTelemetry must run first: it puts the caller's params into the shared
 * config under pageActivityConfig, picks the visit id and stores a first envelope. saveTelemetry
 * reads that config key and throws JSONException without it, then validates each action or error,
 * routing invalid ones into a separate error record and appending valid ones to the envelope's
 * payload arrays. The load and unload methods pick a stream name from the config and forward both
 * states to the stream handler.
 */
package app.offlinecache;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageActivityTelemetry {
    /**
     * Shared, mutable SDK parameters: initTelemetry adds pageActivityConfig and putConfigValue
     * adds keys, and later methods read the current state.
     */
    public JSONObject config;
    public StreamEventHandler streamEvents;
    private RequestBuilder2 sender;
    public TelemetryStore storage;
    /**
     * Payload kept by initTelemetry; saveTelemetry writes it to storage when it starts a new
     * record, so it is still an empty object if initTelemetry never ran.
     */
    private JSONObject offlineTemplate;
    public String activityId;
    OkHttpClient httpClient;

    public PageActivityTelemetry(JSONObject sdkParams, Context context) throws Exception {
        this.config = sdkParams;
        this.streamEvents = new StreamEventHandler(this.config, context);
        this.sender = new RequestBuilder2(this.config);
        this.storage = new TelemetryStore(context, sdkParams);
        this.offlineTemplate = new JSONObject();
        this.storage.p(sdkParams);
        this.httpClient = new OkHttpClient();
    }

    public String generateId() throws JSONException, IOException {
        // Random UUID in its 36-character text form; the declared exceptions are never thrown
        // here.
        return String.valueOf(UUID.randomUUID());
    }

    public JSONObject fetchConfig() throws JSONException, IOException {

        Request request = new RequestBuilder2(this.config).c();
        // Blocks the calling thread until the response arrives; the status code is not checked, so
        // any body is parsed and a non-JSON body throws JSONException.
        Response response = httpClient.newCall(request).execute();

        return new JSONObject(response.body().string());
    }

    public void initTelemetry(JSONObject params) throws JSONException, IOException {
        JSONObject content = new JSONObject();

        content.put(TelemetryKeys.messageTransferType, "LiveStream");

        if (!this.storage.F())
            content.put(TelemetryKeys.messageTransferType, "OfflineCacheUpload");

        // Saved into the shared config because saveTelemetry reads pageActivityConfig later.
        this.config.put("pageActivityConfig",params);

        Log.d("init",  "initTelemetry: " + params);

        Log.d("sdk",  "initTelemetrysdkParams: " + this.config);

        JSONObject msg = OfflineCachePayloads.mergeJson(OfflineCachePayloads.buildUploadPayload(this.config), params);

        // routingTags is dropped from the merged payload and, if the params carry it, set on the
        // telemetry entry instead.
        if (msg.has("routingTags"))
            msg.remove("routingTags");

        // Uses the caller's pageVisitId when present and non-empty; otherwise a new UUID becomes
        // the visit id and is written into the payload, so the stored and in-memory ids agree.
        if (params.has(TelemetryKeys.pageVisitId)) {
            if (params.getString(TelemetryKeys.pageVisitId).isEmpty() || params.get(TelemetryKeys.pageVisitId) == null) {
                this.activityId = generateId();
                msg.put(TelemetryKeys.pageVisitId, this.activityId);
            } else {
                this.activityId = params.getString(TelemetryKeys.pageVisitId);
            }
        } else {
            this.activityId = generateId();
            msg.put(TelemetryKeys.pageVisitId, this.activityId);
        }
        this.offlineTemplate = msg;

        JSONObject telemetry = new JSONObject();
        // getString throws JSONException if the merged payload lacks the message type, version,
        // namespace or originating system code.
        telemetry.put(TelemetryKeys.messageTypeCode, msg.getString(TelemetryKeys.messageTypeCode));
        telemetry.put(TelemetryKeys.messageVersion, msg.getString(TelemetryKeys.messageVersion));
        telemetry.put(TelemetryKeys.actionType, "create");
        telemetry.put(TelemetryKeys.namespace, msg.getString(TelemetryKeys.namespaceCode));
        telemetry.put(TelemetryKeys.payload, msg);

        if (params.has("routingTags"))
            telemetry.put("routingTags", params.getJSONObject("routingTags"));

        JSONArray telemetryArray = new JSONArray();
        telemetryArray.put(telemetry);

        JSONObject data = new JSONObject();

        if (this.config.has("country"))
            data.put(TelemetryKeys.countryOfOrigin, this.config.getString("country"));

        data.put(TelemetryKeys.originatingSystemCode, msg.getString(TelemetryKeys.originatingSystemCode));
        data.put("telemetry", telemetryArray);

        JSONObject telemetryData = new JSONObject();
        telemetryData.put(TelemetryKeys.data, data);

        // Envelope shape: telemetryData.data holds an optional countryOfOrigin,
        // originatingSystemCode and a one-entry telemetry array wrapping the payload, with
        // timeStamp beside telemetryData; saveTelemetry later digs into telemetry[0].payload.
        JSONObject requestBody = new JSONObject();
        requestBody.put(TelemetryKeys.telemetryData, telemetryData);
        requestBody.put(TelemetryKeys.timeStamp, OfflineCachePayloads.currentUtcTimestamp());

        this.storage.D(this.activityId, requestBody.toString(), OfflineCachePayloads.currentUtcTimestamp());
    }


    /**
     * Requires initTelemetry to have run, since pageActivityConfig is read with getJSONObject;
     * sendNow is unboxed, so passing null throws NullPointerException.
     */
    public void saveTelemetry(String type, JSONObject params, final Boolean sendNow) throws JSONException, IOException {
        JSONObject pageActivityConfig = this.config.getJSONObject("pageActivityConfig");
        // A non-empty pageVisitId in pageActivityConfig wins; otherwise the current id is kept,
        // and only a null id is replaced by a new UUID.
        if (!pageActivityConfig.has(TelemetryKeys.pageVisitId) || pageActivityConfig.getString(TelemetryKeys.pageVisitId).isEmpty()) {
            if (this.activityId == null)
                this.activityId = generateId();
        } else {
            this.activityId = pageActivityConfig.getString(TelemetryKeys.pageVisitId);
        }
        Boolean result = true;
        // Only the first validation entry is inspected: its text is parsed as JSON and its result
        // flag decides validity, so an empty list or an entry without result counts as valid.
        ArrayList error = OfflineCachePayloads.validatePayload(params, type, ValidationDefaults.defaultRules);
        if (error.size() > 0) {
            JSONObject errorResponse = new JSONObject(error.get(0).toString());
            if (errorResponse.has("result")) {
                result = errorResponse.getBoolean("result");
            }
        }

        // pageActivityValidation is read only after a failed validation because of the
        // short-circuit, and getBoolean throws if it is missing then; when it is false, invalid
        // params take the valid path.
        if (result.equals(false) && this.config.getBoolean("pageActivityValidation")) {
            // storage.a is consulted before anything is written, and its result picks between
            // storage.B and the read-append-write path below.
            boolean errorStore = this.storage.a(this.activityId);
            JSONArray jsonStore = new JSONArray();
            JSONObject msg = OfflineCachePayloads.buildUploadPayload(this.config);
            JSONObject jsonData = new JSONObject();
            jsonData.put("trackerID", this.config.getString("trackingID"));
            jsonData.put("originatingSystemCode", this.config.getString("originatingSystemCode"));
            jsonData.put("error", new JSONArray(error));

            if (this.storage.F())
                msg.put(TelemetryKeys.messageTransferType, "LiveStream");

            JSONArray userTelemetryPageActions = msg.getJSONArray(TelemetryKeys.userTelemetryPageActions);
            // Invalid params go into the actions array of a fresh upload payload, whatever the
            // type argument.
            userTelemetryPageActions.put(params);

            Log.i("payload >>>", String.valueOf(msg));
            Log.i("params >>>", String.valueOf(params));

            JSONObject telemetry = new JSONObject();
            telemetry.put(TelemetryKeys.messageTypeCode, msg.getString(TelemetryKeys.messageTypeCode));

            telemetry.put(TelemetryKeys.messageVersion, msg.getString(TelemetryKeys.messageVersion));

            telemetry.put(TelemetryKeys.actionType, "create");

            telemetry.put(TelemetryKeys.namespace, msg.getString(TelemetryKeys.namespaceCode));

            if (msg.has("routingTags")) {
                telemetry.put("routingTags", msg.getJSONObject("routingTags"));
            }
            telemetry.put(TelemetryKeys.payload, msg);
            JSONArray telemetryArray = new JSONArray();
            JSONObject data = new JSONObject();
            JSONObject telemetryData = new JSONObject();
            telemetryArray.put(telemetry);
            if (this.config.has("country"))
                data.put(TelemetryKeys.countryOfOrigin, this.config.getString("country"));

            data.put(TelemetryKeys.originatingSystemCode, msg.getString(TelemetryKeys.originatingSystemCode));

            data.put("telemetry", telemetryArray);
            telemetryData.put(TelemetryKeys.data, data);
            // Unlike initTelemetry's envelope, the timestamp sits inside telemetryData here, and
            // that object becomes the error record's payload.
            telemetryData.put(TelemetryKeys.timeStamp, OfflineCachePayloads.currentUtcTimestamp());

            jsonData.put("payload", telemetryData);

            jsonStore.put(jsonData);

            // An immediate send goes through sender under the error label; otherwise the
            // one-record array is written via storage.B when storage.a returned false, or the
            // array from storage.n gets this record appended and is written back with storage.V.
            if (sendNow) {

                this.sender.d("error", jsonData.toString());
            } else if (!errorStore) {
                this.storage.B(this.activityId, jsonStore.toString(), OfflineCachePayloads.currentUtcTimestamp());
            } else {
                JSONArray jsonStored = this.storage.n(this.activityId);
                jsonStored.put(jsonData);
                this.storage.V(this.activityId, jsonStored.toString());
            }
        } else {
            // storage.b decides between building a fresh envelope here and loading the stored one
            // with storage.o.
            boolean recordStore = this.storage.b(this.activityId);
            JSONObject requestBody = new JSONObject();
            if (!recordStore) {

                JSONObject msg = OfflineCachePayloads.mergeJson(OfflineCachePayloads.buildUploadPayload(this.config), new JSONObject());

                // Built like initTelemetry's envelope but without caller params, so pageVisitId
                // comes from the upload payload or a new UUID, and either can replace the id
                // chosen above.
                if (msg.has(TelemetryKeys.pageVisitId)) {
                    if (msg.getString(TelemetryKeys.pageVisitId).isEmpty() || msg.get(TelemetryKeys.pageVisitId) == null) {
                        this.activityId = generateId();
                        msg.put(TelemetryKeys.pageVisitId, this.activityId);
                    } else {
                        this.activityId = msg.getString(TelemetryKeys.pageVisitId);
                    }
                } else {
                    this.activityId = generateId();
                    msg.put(TelemetryKeys.pageVisitId, this.activityId);
                }

                if (this.storage.F()){
                    msg.put(TelemetryKeys.messageTransferType, "LiveStream");
                }

                JSONObject telemetry = new JSONObject();
                telemetry.put(TelemetryKeys.messageTypeCode, msg.getString(TelemetryKeys.messageTypeCode));

                telemetry.put(TelemetryKeys.messageVersion, msg.getString(TelemetryKeys.messageVersion));

                telemetry.put(TelemetryKeys.actionType, "create");

                telemetry.put(TelemetryKeys.namespace, msg.getString(TelemetryKeys.namespaceCode));
                telemetry.put(TelemetryKeys.payload, msg);

                // This routing object holds only the originating system code and is attached only
                // when pageActivityConfig has routingTags, unlike initTelemetry, which copies the
                // caller's tags.
                JSONObject routingTags = new JSONObject();
                routingTags.put(TelemetryKeys.originatingSystemCode, msg.getString(TelemetryKeys.originatingSystemCode));

                if (this.config.has("pageActivityConfig")) {
                    if (this.config.getJSONObject("pageActivityConfig").has("routingTags"))
                        telemetry.put("routingTags", routingTags);
                }

                JSONArray telemetryArray = new JSONArray();
                telemetryArray.put(telemetry);

                JSONObject data = new JSONObject();
                Log.d("TAGevents",  "saveTelemetryPageActions: " + this.config);

                if (this.config.has("country"))
                    data.put(TelemetryKeys.countryOfOrigin, this.config.getString("country"));

                data.put(TelemetryKeys.originatingSystemCode, msg.getString(TelemetryKeys.originatingSystemCode));
                data.put("telemetry", telemetryArray);
                Log.d("TAGevents",  "saveTelemetryPageActions: " + data);

                JSONObject telemetryData = new JSONObject();
                telemetryData.put(TelemetryKeys.data, data);

                requestBody.put(TelemetryKeys.telemetryData, telemetryData);
                requestBody.put(TelemetryKeys.timeStamp, OfflineCachePayloads.currentUtcTimestamp());

                // When not sending, the template from initTelemetry, not this new envelope, is
                // stored under activityId; the new envelope with the appended params is written
                // afterwards by storage.d0.
                if (!sendNow) {
                    Log.d("get offline", "offline value: " + sendNow);
                    this.storage.D(this.activityId, this.offlineTemplate.toString(), OfflineCachePayloads.currentUtcTimestamp());
                }
            } else {
                requestBody = this.storage.o(this.activityId);
            }
            // Needs the envelope shape built above: getJSONObject and getJSONArray throw
            // JSONException if any level, or either payload array below, is missing.
            JSONObject telemetry = requestBody.getJSONObject(TelemetryKeys.telemetryData).getJSONObject(TelemetryKeys.data)
                    .getJSONArray("telemetry")
                    .getJSONObject(0)
                    .getJSONObject(TelemetryKeys.payload);

            JSONArray telemetryActions = telemetry.getJSONArray(TelemetryKeys.userTelemetryPageActions);
            JSONArray telemetryErrors = telemetry.getJSONArray(TelemetryKeys.userTelemetryPageErrors);

            // Only the event type goes to actions; any other type string is recorded as an error.
            if (type.equals(TelemetryKeys.event)) {
                telemetryActions.put(params);
            } else {
                telemetryErrors.put(params);
            }

            if (this.storage.F()) {
                telemetry.put(TelemetryKeys.messageTransferType, "LiveStream");
            }

            if (sendNow) {
                // Only telemetryData is sent, without the top-level timeStamp; the form written by
                // storage.d0 keeps both.
                JSONObject request = requestBody.getJSONObject("telemetryData");
                this.sender.d("telemetry", request.toString());
            } else {
                this.storage.d0(this.activityId, requestBody.toString());
            }
        }
    }

    /**
     * Example: with streamTypes {a: live, b: vod} and a nextState streamType of live,
     * streamEvents.c receives live once; a value under several keys gives one call per key, and no
     * match gives no call. Without streamTypes or streamType, TelemetryKeys.activities is used.
     */
    public void sendLoadEvent(JSONObject prevState, JSONObject nextState) throws JSONException, IOException {

        if (this.config.has("streamTypes")) {
            if (nextState.has("streamType")) {
                Iterator<?> keys = this.config.getJSONObject("streamTypes").keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    if (nextState.get("streamType").equals(this.config.getJSONObject("streamTypes").getString(key))) {
                        this.streamEvents.c(this.config.getJSONObject("streamTypes").getString(key), prevState, nextState);
                    }
                }
            } else {
                this.streamEvents.c(TelemetryKeys.activities, prevState, nextState);
            }
        } else {
            this.streamEvents.c(TelemetryKeys.activities, prevState, nextState);
        }
    }

    /**
     * Same selection as sendLoadEvent, but the fallback stream is TelemetryKeys.events.
     */
    public void sendUnloadEvent(JSONObject prevState, JSONObject nextState) throws JSONException, IOException {

        if (this.config.has("streamTypes")) {
            if (nextState.has("streamType")) {
                Iterator<?> keys = this.config.getJSONObject("streamTypes").keys();

                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    if (nextState.get("streamType").equals(this.config.getJSONObject("streamTypes").getString(key))) {
                        this.streamEvents.c(this.config.getJSONObject("streamTypes").getString(key), prevState, nextState);
                    }
                }
            } else {
                this.streamEvents.c(TelemetryKeys.events, prevState, nextState);
            }
        } else {
            this.streamEvents.c(TelemetryKeys.events, prevState, nextState);
        }
    }

    public void putConfigValue(String key, String value) throws JSONException {
        // org.json put with a null value removes the key instead of storing null.
        this.config.put(key,value);
    }
}
