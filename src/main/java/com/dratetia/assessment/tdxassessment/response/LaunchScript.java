package com.dratetia.assessment.tdxassessment.response;

import json.JsonKey;

/**
 * Public fields are bound by JsonKey to snake_case LTI and OAuth 1.0 parameter names. The key
 * strings, not the field names, must match the incoming data.
 */
public class LaunchScript {

	@JsonKey(value = "resource_link_id")
	public String resourceLinkId;

	@JsonKey(value = "oauth_callback")
	public String oauthCallback;

	@JsonKey(value = "lti_version")
	public String ltiVersion;

	@JsonKey(value = "lti_message_type")
	public String ltiMessageType;

	@JsonKey(value = "ext_basiclti_submit")
	public String extBasicLtiSubmit;

	@JsonKey(value = "oauth_consumer_key")
	public String oauthConsumerKey;

	@JsonKey(value = "oauth_signature_method")
	public String oauthSignatureMethod;

	/**
	 * Under OAuth 1.0 the signature is computed over the other parameters, so any altered value no
	 * longer matches it.
	 */
	@JsonKey(value = "oauth_signature")
	public String oauthSignature;

	@JsonKey(value = "custom_settings")
	public String customSettings;

	@JsonKey(value = "user_id")
	public String userId;

	@JsonKey(value = "custom_source_id")
	public String customSourceId;

	@JsonKey(value = "custom_lock_completed_sequence")
	public String customLockCompletedSequence;

	@JsonKey(value = "custom_sequence_url")
	public String customSequenceUrl;

	@JsonKey(value = "context_id")
	public String contextId;

	@JsonKey(value = "custom_assignment_id")
	public String customAssignmentId;

	@JsonKey(value = "oauth_nonce")
	public String oauthNonce;

	@JsonKey(value = "custom_assignment_settings")
	public String customAssignmentSettings;

	@JsonKey(value = "oauth_timestamp")
	public String oauthTimestamp;

	@JsonKey(value = "custom_assignment_url")
	public String customAssignmentUrl;

	@JsonKey(value = "oauth_version")
	public String oauthVersion;
}
