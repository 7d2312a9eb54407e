package com.ixleria.workspace.window.api;

/**
 * This class represents a panel type whose type class is WorkspacePanel.
 */
public class WorkspacePanelType extends WorkspaceType {

    /**
     * Default constructor.
     */
    public WorkspacePanelType() {
        // Records WorkspacePanel's fully qualified name as this type's class.
        this.typeClass = WorkspacePanel.class.getName();
    }

}
