/*
 * Mutable holder for a command string, an array of id-keyed inputs, and settings and state
 * strings; COMMAND_CONTINUE is the only command value defined here.
 */
package com.dratetia.assessment.models;

public class ContinueServiceRequest {

	public static final String COMMAND_CONTINUE = "continue";

	public String command;
	private Inputs[] inputs;
	private String settings;
	private String state;
	private String clientVersion;

	public ContinueServiceRequest() {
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

	private static class InputData {
		public String userResponse;
		public String[] inputData;
		public int selectedIndex = -1;

		/**
		 * A new instance starts with an empty inputData array rather than null, and selectedIndex
		 * at -1.
		 */
		public InputData () {
			inputData = new String[0];
		}
	}

	public static class Inputs {
		public String id;
		public InputData inputData;
	}
}
