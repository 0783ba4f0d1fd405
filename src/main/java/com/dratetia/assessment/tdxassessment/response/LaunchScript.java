/*
 * Carries the parameters of one launch request as twenty public strings and contains no logic. A
 * field stays null when its key is absent from the input, and no value is parsed, so the timestamp
 * and both settings fields remain text.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.annotations.SerializedName;

/**
 * Public fields are bound by SerializedName to snake_case LTI and OAuth 1.0 parameter names. The key
 * strings, not the field names, must match the incoming data.
 */
public class LaunchScript {

	@SerializedName(value = "resource_link_id")
	public String resourceLinkId;

	@SerializedName(value = "oauth_callback")
	public String oauthCallback;

	@SerializedName(value = "lti_version")
	public String ltiVersion;

	@SerializedName(value = "lti_message_type")
	public String ltiMessageType;

	/**
	 * The key spells basiclti as one word, while the field splits it into BasicLti. Renaming the
	 * field does no harm, but changing the key string breaks the binding.
	 */
	@SerializedName(value = "ext_basiclti_submit")
	public String extBasicLtiSubmit;

	@SerializedName(value = "oauth_consumer_key")
	public String oauthConsumerKey;

	@SerializedName(value = "oauth_signature_method")
	public String oauthSignatureMethod;

	@SerializedName(value = "oauth_signature")
	public String oauthSignature;

	@SerializedName(value = "custom_settings")
	public String customSettings;

	@SerializedName(value = "user_id")
	public String userId;

	@SerializedName(value = "custom_source_id")
	public String customSourceId;

	@SerializedName(value = "custom_lock_completed_sequence")
	public String customLockCompletedSequence;

	@SerializedName(value = "custom_sequence_url")
	public String customSequenceUrl;

	@SerializedName(value = "context_id")
	public String contextId;

	@SerializedName(value = "custom_assignment_id")
	public String customAssignmentId;

	@SerializedName(value = "oauth_nonce")
	public String oauthNonce;

	@SerializedName(value = "custom_assignment_settings")
	public String customAssignmentSettings;

	/**
	 * Kept as a string like every other field here, so using it as a time requires parsing it
	 * first.
	 */
	@SerializedName(value = "oauth_timestamp")
	public String oauthTimestamp;

	@SerializedName(value = "custom_assignment_url")
	public String customAssignmentUrl;

	@SerializedName(value = "oauth_version")
	public String oauthVersion;
}
