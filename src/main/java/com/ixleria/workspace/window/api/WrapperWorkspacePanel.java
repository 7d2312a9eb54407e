package com.ixleria.workspace.window.api;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/** Workspace panel that wraps a component in a grid bag layout when the
 * component is added.  The effect is that the component will always be filled.
 *
 */
public class WrapperWorkspacePanel extends WorkspacePanel
{
    /**
     * @see java.awt.Container#addImpl(java.awt.Component, java.lang.Object, int)
     */
    protected void addImpl(Component comp, Object constraints, int index)
    {
        
        // remove any previous components.
        removeAll();
        
        // grid bag layout all the way.
        GridBagLayout gridBag = new GridBagLayout();
        // Every add first removes any previous child, so the panel only ever holds one component.
        // The caller's constraints and index are ignored.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Non-zero weights give the single cell all extra space, and fill BOTH stretches the child
        // to cover it. With zero weights the child would keep its preferred size.
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        
        // set our new layout.
        setLayout(gridBag);
        
        // add the component.
        super.addImpl(comp, gridBagConstraints, 0);
        
        // validate after re-layout.
        validate();
    }
}
