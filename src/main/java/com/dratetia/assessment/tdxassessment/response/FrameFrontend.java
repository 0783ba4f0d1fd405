/*
 * Holds one string that Gson binds to the JSON key frameURI, so the key keeps its upper-case
 * spelling while the field is named frameUri.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class FrameFrontend {

	@SerializedName("frameURI")
	private String frameUri;

	public String getFrameUri() {
		return frameUri;
	}

	public void setFrameUri(String frameUri) {
		this.frameUri = frameUri;
	}

	@NonNull
	@Override
	public String toString() {
		return "FrameFrontend [frameUri = " + frameUri + "]";
	}

}
