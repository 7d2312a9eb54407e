package com.ixleria.workspace.window.api;

/**
 * This class represents a dialog type whose type class is WorkspaceDialog.
 */

public class WorkspaceDialogType extends WorkspaceWindowType {

    /**
     * Default constructor.
     */
    public WorkspaceDialogType() {
        // Records WorkspaceDialog's fully qualified name as this type's class.
        this.typeClass = WorkspaceDialog.class.getName();
    }

}
