package com.ixleria.workspace.window.api;

/**
 * This enum contains a set of general option groups that can be used by the
 * OptionDialog.
 *
 */
public enum OptionGroup {
    /** Group with just an option of OK */
    OK_GROUP("generic.ok"),

    /** Group with just an option of Yes */
    YES_GROUP("generic.yes"),

    /** Group with just an option of No */
    NO_GROUP("generic.no"),

    /** Group with just an option of Cancel */
    CANCEL_GROUP("generic.cancel"),

    /** Group with Yes and No options */
    YES_NO_GROUP("generic.yesNo"),

    /** Group with Yes, No, and Cancel options */
    YES_NO_CANCEL_GROUP("generic.yesNoCancel"),

    /** Group with OK and Cancel options */
    OK_CANCEL_GROUP("generic.okCancel");

    /**
     * The id of the action group that OptionDialog looks up in the action item manager to build
     * the buttons.
     */
    private String actionGroupId = null;

    /**
     * Each constant maps to one fixed action group id.
     */
    OptionGroup(String actionGroupId) {
        this.actionGroupId = actionGroupId;
    }

    /**
     * @return Returns the actionGroupId.
     */
    public String getActionGroupId() {
        return this.actionGroupId;
    }

}
