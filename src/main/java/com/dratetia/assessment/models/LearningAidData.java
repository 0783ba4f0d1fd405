/*
 * Shapes a command payload in its constructor from a command name, optional arguments, optional
 * discovery data and an optional interaction JSON element. Arguments come from the caller or,
 * failing that, wrap the discovery data. Inputs hold one entry keyed by commandId, or none at all.
 */
package com.dratetia.assessment.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class LearningAidData {
	public String command;
	private String settings;
	private Arguments arguments;
	private Inputs[] inputs;
	private String state;
	private String clientVersion;

	public LearningAidData(final String commandId, final Arguments arguments,
			final String command, final String discoveryLearningData,
			final JsonElement interactionData) {

		setCommand(command);
		// Caller arguments win. Discovery data is wrapped only when arguments are null and the
		// text is non-empty; otherwise arguments can end up null.
		if (arguments == null && !TextUtils.isEmpty(discoveryLearningData)) {
			Arguments args = new Arguments();
			args.data = discoveryLearningData;
			setArguments(args);
		} else {
			setArguments(arguments);
		}
		// With a null commandId, inputs stays this empty array and is never null.
		Inputs[] inputsArray = new Inputs[0];
		if (commandId != null) {
			final Inputs inputParameters = new Inputs();
			if (interactionData != null) {
				inputParameters.inputData = interactionData;
			} else {
				// Without interaction data, an InputData with an empty objects array is
				// round-tripped through Gson into a JsonElement, giving the JSON object
				// {"objects":[]}.
				final Gson gson = new Gson();
				InputData inputData = new InputData();
				inputData.objects = new Object[0];
				final JsonElement interactions = gson.fromJson(gson.toJson(inputData), JsonElement.class);
				inputParameters.inputData = interactions;
			}
			inputParameters.id = commandId;
			inputsArray = new Inputs[] {inputParameters};
		}
		setInputs(inputsArray);
	}

	public Arguments getArguments() {
		return arguments;
	}

	public String getCommand() {
		return command;
	}

	public Inputs[] getInputs() {
		return inputs;
	}

	public String getSettings() {
		return settings;
	}

	public String getState() {
		return state;
	}

	public void setArguments(final Arguments arguments) {
		this.arguments = arguments;
	}

	public void setCommand(final String command) {
		this.command = command;
	}

	public void setInputs(final Inputs[] inputs) {
		this.inputs = inputs;
	}

	public void setSettings(final String settings) {
		this.settings = settings;
	}

	public void setState(final String state) {
		this.state = state;
	}

	public static class Arguments {
		public String data;
		public Boolean completed;
		public JsonElement interactions;
	}

	public static class Inputs {
		public String id;
		public JsonElement inputData;
	}

	public static class InputData {
		public Object[] objects;

		public InputData () {
			objects = new Object[0];
		}
	}
}
