/*
 * Holds the string names used as keys and labels in telemetry data, as public static fields that
 * are read without creating an instance.
 */
package app.offlinecache;

public class TelemetryKeys {

    /**
     * These fields are static but not final, so a reassignment anywhere changes the value that
     * every reader sees for the rest of the process.
     */
    public static String telemetryData="telemetryData";
    public static String actionType="actionType";
    public static String timeStamp="timeStamp";
    public static String online="online";

    public static String pageVisitId="pageVisitId";
    public static String applicationPlatformCode="applicationPlatformCode";

    public static String countryOfOrigin="countryOfOrigin";
    public static String messageTypeCode="messageTypeCode";
    /**
     * This label differs from the camelCase key above only in form, so the two are separate
     * strings and matching one never matches the other.
     */
    public static String messageTypeCodeLabel="Message_Type_Code";

    public static String namespaceCode="namespaceCode";
    public static String namespace="namespace";
    public static String messageVersion="messageVersion";
    public static String environmentCode="environmentCode";
    public static String environment="environment";
    public static String transactionDt="transactionDt";
    public static String messageTransferType="messageTransferType";

    public static String messageId="messageId";
    public static String personId="personId";
    public static String activities="activities";
    public static String loginSessionId="loginSessionId";
    public static String gaClientId="gaClientId";
    public static String originatingSystemCode="originatingSystemCode";
    /**
     * This follows the same label form as messageTypeCodeLabel: capitalized words joined by
     * underscores, distinct from the key before it.
     */
    public static String originatingSystemCodeLabel="Originating_System_Code";

    public static String pageUrl="pageUrl";

    public static String userTelemetryPageActions="userTelemetryPageActions";
    public static String userTelemetryPageErrors="userTelemetryPageErrors";
    /**
     * Unlike most neighbours, this value starts with a capital letter, so a case-sensitive
     * comparison with a lowercase-first spelling fails.
     */
    public static String userTelemetryPageActivity="UserTelemetryPageActivity";
    public static String userTelemetryPageActivityMessageVersion="userTelemetryPageActivityMessageVersion";

    /**
     * This value is capitalized, so it is not the same string as the field's name.
     */
    public static String telemetry="Telemetry";
    public static String events="events";
    public static String event="event";
    public static String data="data";
    public static String payload="payload";
}
