package com.ixleria.workspace.window.api;

/**
 * Dialog answers, each carrying an action item id such as "generic.ok".
 */
public enum Option
{

	OK("generic.ok"),

	YES("generic.yes"),

	NO("generic.no"),

	CANCEL("generic.cancel"),

	CLOSED("generic.closed");

	private String actionItemId = null;

	private Option(String actionItemId) {
		this.actionItemId = actionItemId;
	}
	public String getActionItemId() {
		return actionItemId;
	}
}
